package com.inappertising.ads;

import android.content.Context;

import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.models.InterstitialAd;

/**
 * Stand-in for the inappertising ad service's interstitial (not served here). It never becomes
 * ready, so its listener is never called.
 */
public class Interstitial {

    public static Interstitial get(Context context, AdParameters parameters) {
        return new Interstitial();
    }

    public void setListener(InterstitialListener listener) {
    }

    public enum ErrorCode {
    }

    public interface InterstitialListener {
        void onAdLoaded(InterstitialAd ad);

        void onAdLoadFailed(ErrorCode errorCode);

        void onAdReady(InterstitialAd ad);

        void onAdReadyFailed(ErrorCode errorCode);

        void onDismiss(InterstitialAd ad);

        void onAdClick(InterstitialAd ad);
    }
}
