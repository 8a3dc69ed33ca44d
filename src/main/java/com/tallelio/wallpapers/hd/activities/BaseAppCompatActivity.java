/*
 * Runs the interstitial ad loop for AppCompatActivity screens, including the downloads and
 * favourites menus. onResume calls startInter, which registers one static ad listener on first
 * use, marks the activity as resumed and starts a 10-second preload loop through SDKManager.
 * onPause stops that loop and clears the resumed activity. When an ad becomes ready, the listener
 * stores the refresh rate and shows the ad on whichever activity is resumed at that moment,
 * delaying only the first ad.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.models.InterstitialAd;

public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * These are overwritten on each startInter call. onPause uses them, so it depends on onResume
     * having run before it.
     */
    static Handler handler;
    static Runnable runnable;
    private static  Interstitial.InterstitialListener interstitialListener = null;
    private static boolean  isFlag  =false;
    // The activity between onResume and onPause, which shows the ads; null while none is.
    private static Activity resumed = null;

    /**
     * The class lock stops two concurrent first calls from each creating and registering a
     * listener.
     */
    public  static synchronized void startInter (final  Context context){
        // The listener is created and registered only on the first call in the process. Later
        // calls reuse it, so its callbacks show the ad on the activity resumed at that time, if any.
        if (interstitialListener == null) {
            interstitialListener = new Interstitial.InterstitialListener() {

                @Override
                public void onDismiss(InterstitialAd ad) {
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Log.d("TestTimer","FullScreen is showing");
                    // The refresh rate is converted from seconds to milliseconds; for example, 20
                    // becomes 20000.
                    SharedPreferencesFile.setRefreshRate(ad.getRefreshRate() * 1000);
                }

                @Override
                public void onAdReady(InterstitialAd ad) {

                    Log.d("TestTimer",  "FullScreen is ready + "+ ad.getRefreshRate() + " "+SharedPreferencesFile.getFullscreenFirst());
                    SharedPreferencesFile.setRefreshRate(ad.getRefreshRate() * 1000);
                    // The stored first flag is turned off before scheduling, so only one delayed
                    // show ever happens. At 20000 ms, that first show comes 10000 ms later.
                    if (SharedPreferencesFile.getFullscreenFirst()){
                        Log.d("TestTimer",  "FullScreen is ready First + "+ ad.getRefreshRate() );
                        SharedPreferencesFile.setFullscreenFirst(false);
                        Handler firstAdHandler = new Handler();
                        Runnable showFirstAd = new Runnable() {
                            @Override
                            public void run() {
                                Log.d("TestTimer", "TestTimer1 + " + SharedPreferencesFile.getRefreshRate());
                                // If the activity paused while the delay ran, resumed is null and
                                // nothing is shown.
                                if (resumed != null) {
                                    SDKManager.get().showFullscreenAd(resumed);
                                }
                            }
                        };
                        // The first ad is shown after half of the refresh interval
                        firstAdHandler.postDelayed(showFirstAd, SharedPreferencesFile.getRefreshRate()/2);
                    } else {
                        Log.d("TestTimer",  "FullScreen is ready Second + "+ ad.getRefreshRate() + " "+ SharedPreferencesFile.getFullscreenFirst() );
                        if (resumed != null) {
                            SDKManager.get().showFullscreenAd(resumed);
                        }
                    }
                }

                @Override
                public void onAdReadyFailed(Interstitial.ErrorCode e) {
                    Log.d("TestTimer",  "Failed FullScreen" + e);
                }

                @Override
                public void onAdLoadFailed(Interstitial.ErrorCode e) {
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                }

            };
            SDKManager.get().setInterstitialListener((Activity) context, interstitialListener);
        }
        // This is updated on every call, so ads follow the most recently resumed screen even
        // though the listener is created once.
        resumed = (Activity) context;
        handler = new Handler();
        runnable = new Runnable(){
            @Override
            public void run() {
                Log.d("TestTimer", "TestTimer + "+SharedPreferencesFile.getRefreshRate());
                // The runnable posts itself again every 10 seconds and preloads using the activity
                // captured when it was made.
                SDKManager.get().preloadFullscreenAd((Activity) context);
                handler.postDelayed(this, 10 * 1000);
            }
        };
        handler.postDelayed(runnable, 10 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        startInter(this);
    }

    @Override
    protected void onPause() {
        // Removing the callbacks ends the preload loop. Nulling resumed prevents ready callbacks
        // and the pending first ad from showing on a screen that is no longer in front.
        handler.removeCallbacks(runnable);
        resumed = null;
        super.onPause();
    }

}
