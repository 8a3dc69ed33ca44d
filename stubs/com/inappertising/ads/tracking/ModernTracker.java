package com.inappertising.ads.tracking;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the inappertising ad service's event tracker (not served here). It accepts events
 * and sends nothing.
 */
public class ModernTracker {

    private static final ModernTracker instance = new ModernTracker();

    public enum TrackEvent {
        CONVERSION, CLICK
    }

    public static ModernTracker getInstance(Context context) {
        return instance;
    }

    public void sendEvent(String event, Map<String, String> params) {
    }

    public void sendEvent(TrackEvent event, Map<String, String> params) {
    }
}
