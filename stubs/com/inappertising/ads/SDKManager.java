package com.inappertising.ads;

import android.app.Activity;
import android.content.Context;

import com.inappertising.ads.net.tasks.NativeAdOptTask;

/**
 * Stand-in for the inappertising ad service's SDK (not served here). It shows no ads: the app wall
 * and fullscreen ads never appear, and the native-ad config always fails.
 */
public class SDKManager {

    private static final SDKManager instance = new SDKManager();

    public static SDKManager get() {
        return instance;
    }

    public void init(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void showAppWall(Activity activity, boolean fullscreen, String title, boolean closeOnClick) {
    }

    public void showFullscreenAd(Activity activity) {
    }

    /**
     * No ad is ever loaded, so the listener is never called.
     */
    public void preloadFullscreenAd(Activity activity) {
    }

    public void setInterstitialListener(Activity activity, Interstitial.InterstitialListener listener) {
    }

    public void loadNativeConfig(Context context, NativeAdOptTask.NativeConfigListener listener) {
        listener.onOptionLoadFailed("no native config");
    }
}
