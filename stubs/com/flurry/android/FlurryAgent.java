package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics service's agent (no served version has init(Context, String)).
 * It sends nothing.
 */
public class FlurryAgent {

    public static void init(Context context, String apiKey) {
    }
}
