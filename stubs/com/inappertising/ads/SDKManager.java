package com.inappertising.ads;

import android.app.Activity;
import android.content.Context;

import com.inappertising.ads.net.tasks.NativeAdOptTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the inappertising ad service's SDK (not served here). It shows no ads: the app wall
 * and fullscreen ads never appear, and the native-ad config always fails. It keeps what it was
 * asked to show or preload for the process's life.
 */
public class SDKManager {

    private static final SDKManager instance = new SDKManager();
    private final List<String> calls = new ArrayList<>();

    public static SDKManager get() {
        return instance;
    }

    public void init(Context context) {
    }

    public void onStart(Context context) {
    }

    public void onStop(Context context) {
    }

    public synchronized void showAppWall(Activity activity, boolean fullscreen, String title, boolean closeOnClick) {
        calls.add("showAppWall " + title);
    }

    public synchronized void showFullscreenAd(Activity activity) {
        calls.add("showFullscreenAd " + activity);
    }

    /**
     * No ad is ever loaded, so the listener is never called.
     */
    public synchronized void preloadFullscreenAd(Activity activity) {
        calls.add("preloadFullscreenAd");
    }

    /** "showAppWall <title>", "showFullscreenAd <activity>" and "preloadFullscreenAd" as they were asked, oldest first. */
    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public void setInterstitialListener(Activity activity, Interstitial.InterstitialListener listener) {
    }

    public void loadNativeConfig(Context context, NativeAdOptTask.NativeConfigListener listener) {
        listener.onOptionLoadFailed("no native config");
    }
}
