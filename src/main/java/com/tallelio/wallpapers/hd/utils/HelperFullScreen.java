package com.tallelio.wallpapers.hd.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.models.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Loads an interstitial and shows it as soon as the SDK reports it ready.
 */
public class HelperFullScreen {

    /**
     * True from onAdReady until the ad is dismissed or a later load or ready failure; while true,
     * initFullScreen does not request another preload.
     */
    public static boolean isFullScreen;

    private static Handler handler;
    private static Runnable runnable;

    private static Interstitial.InterstitialListener interstitialListener = null;

    private static boolean isStarted = false;

    // The Activity of the latest call, which shows the ads; held weakly so that a closed one goes.
    private static WeakReference<Activity> activity;

    /**
     * The listener and Interstitial are set up only on the first call. The listener shows each ad
     * on the Activity of the latest call. context must be an Activity, or the casts throw
     * ClassCastException.
     */
    public static synchronized void initFullScreen(final Context context){
        activity = new WeakReference<Activity>((Activity) context);

        if (interstitialListener == null) {
            isFullScreen = false;

            interstitialListener = new Interstitial.InterstitialListener() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    Log.d("FullScreen", "FullScreen is showing");
                }

                @Override
                public void onAdLoadFailed(Interstitial.ErrorCode errorCode) {
                    isFullScreen = false;
                }

                @Override
                public void onAdReady(InterstitialAd interstitialAd) {
                    Log.d("FullScreen", "FullScreen is ready");
                    Activity shown = activity.get();
                    // Shows immediately on ready, on the Activity of the latest call, unless that
                    // one has closed since; then the next call preloads again.
                    if (shown != null && !shown.isFinishing()) {
                        isFullScreen = true;
                        SDKManager.get().showFullscreenAd(shown);
                    }
                }

                @Override
                public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
                    isFullScreen = false;
                    Log.d("FullScreen", "Failed FullScreen" + errorCode);
                }

                @Override
                public void onDismiss(InterstitialAd interstitialAd) {
                    isFullScreen = false;
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {

                }
            };

            // The parameters use the application context; the Interstitial itself gets the passed
            // context.
            AdParameters interstitialParams = AdParametersBuilder.createTypicalBuilder(context.getApplicationContext()).setPlacementKey("ir_game").setMarket("market").build();
            Interstitial interstitial = Interstitial.get(context, interstitialParams);
            interstitial.setListener(interstitialListener);
        }

        if (!isFullScreen) {
            Log.d("FullScreen", "preloadFullscreenAd isFullScreen = " + isFullScreen);
            SDKManager.get().preloadFullscreenAd((Activity) context);
        }
    }

    public static synchronized void showFullscreenAd(Context context, SharedPreferencesFile preferencesFile) {
    }
}
