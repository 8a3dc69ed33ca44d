package net.pubnative.library.model;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the PubNative native-ad library's ad model (not served here): the fields the app
 * shows. The stand-in request never delivers one.
 */
public class NativeAdModel {

    public String title;
    public String description;
    public String bannerUrl;
    public String click_url;
    public float store_rating;

    /**
     * Sends no impression.
     */
    public void confirmImpressionAutomatically(Context context, View view) {
    }
}
