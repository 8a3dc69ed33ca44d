package com.gameanalytics.sdk;

import android.content.Context;

/**
 * Stand-in for the GameAnalytics analytics service's platform hook (not served here). It does
 * nothing.
 */
public class GAPlatform {

    public static void initializeWithContext(Context context) {
    }
}
