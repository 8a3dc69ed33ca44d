package com.inappertising.ads.ad.models;

/**
 * Stand-in for the inappertising ad service's interstitial ad (not served here).
 */
public class InterstitialAd {

    /**
     * Seconds between fullscreen ads.
     */
    private final int refreshRate;

    public InterstitialAd(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public int getRefreshRate() {
        return refreshRate;
    }
}
