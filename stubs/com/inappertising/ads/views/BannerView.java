package com.inappertising.ads.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.inappertising.ads.ad.AdParameters;

/**
 * Stand-in for the inappertising ad service's banner (not served here). It shows nothing: every
 * load ends in onAdLoadFailed, posted so that a listener set after loadAd still hears it.
 */
public class BannerView extends FrameLayout {

    private Listener listener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }
}
