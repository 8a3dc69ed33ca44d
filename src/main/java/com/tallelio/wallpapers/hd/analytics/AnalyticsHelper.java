package com.tallelio.wallpapers.hd.analytics;

import android.content.Context;

import com.tallelio.wallpapers.hd.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters sent with every tracker event: the same set that SplashGAActivity sends with
 * its conversion event.
 */
public class AnalyticsHelper {

    public static Map<String, String> constructParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("aff", context.getString(R.string.aff_id));
        params.put("pub", context.getString(R.string.user_id));
        params.put("app", context.getString(R.string.user_id));
        params.put("market", context.getString(R.string.market));
        params.put("created_date", context.getString(R.string.created_date));
        return params;
    }
}
