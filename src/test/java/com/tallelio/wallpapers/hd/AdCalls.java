package com.tallelio.wallpapers.hd;

import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the app asked of the ad and analytics stand-ins (tracker events, app walls, fullscreen-ad
 * preloads and shows) since this object was made.
 */
public class AdCalls {

    private final List<String> before = all();

    /** How many times the call was made since. */
    public int count(String call) {
        return Collections.frequency(all(), call) - Collections.frequency(before, call);
    }

    private static List<String> all() {
        List<String> all = new ArrayList<>(ModernTracker.getInstance(null).getEvents());
        all.addAll(SDKManager.get().getCalls());
        return all;
    }
}
