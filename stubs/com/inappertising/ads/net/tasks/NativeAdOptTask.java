package com.inappertising.ads.net.tasks;

import com.inappertising.ads.ad.models.Ad;

/**
 * Stand-in for the inappertising ad service's native-ad config task (not served here). Only its
 * listener type is used.
 */
public class NativeAdOptTask {

    public interface NativeConfigListener {
        void onOptionLoaded(Ad ad);

        void onOptionLoadFailed(String message);
    }
}
