/*
 * Fetches native ads from the Pubnative endpoint and caches the latest batch in a static list that
 * getAds hands out. sendRequest asks for 20 ads with 200x200 icons. When a response is empty or
 * the request fails, it calls itself again with countQuery lowered by one, so countQuery = 2
 * allows at most three requests.
 */
package com.tallelio.wallpapers.hd.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.pubnative.library.model.NativeAdModel;
import net.pubnative.library.request.AdRequest;
import net.pubnative.library.request.AdRequestListener;

public class NativePubHelper {

    /**
     * Each finished request replaces this reference entirely. Callers of getAds receive this same
     * list object, not a copy made here.
     */
    private static List<? extends NativeAdModel> nativeAds = new ArrayList<>();
    public static String APP_TOKEN = "";

    public static void sendRequest(final Context context, final int countQuery) {
        Log.d("NATIVE_MY", "REQUEST");
        AdRequest request = new AdRequest(context);
        request.setParameter("app_token", APP_TOKEN);
        request.setParameter("ad_count", "20");
        request.setParameter("icon_size", "200x200");
        request.start(AdRequest.Endpoint.NATIVE, new AdRequestListener() {


            @Override
            public void onAdRequestStarted(AdRequest pRequest) {

            }

            @Override
            public void onAdRequestFinished(AdRequest pRequest, ArrayList<? extends NativeAdModel> ads) {
                nativeAds = ads;
                Log.d("NATIVE_MY", String.valueOf(nativeAds));
                // An empty batch still overwrites the earlier ads before the retry starts.
                if (nativeAds.size() == 0 && countQuery > 0){
                    sendRequest(context, countQuery - 1);
                }
            }

            @Override
            public void onAdRequestFailed(AdRequest pRequest, Exception ex) {
                if (ex!=null)
                    Log.d("NATIVE_MY", "FAILED " + ex.toString());
                if (pRequest != null)
                    Log.d("NATIVE_MY", "FAILED " + pRequest.toString());
                Log.d("NATIVE_MY", "FAILED111");

                if (countQuery > 0) {
                    sendRequest(context, countQuery - 1);
                }
            }
        });
    }

    /**
     * Falls back to a new empty list when the stored reference is null, so callers can iterate
     * without a null check.
     */
    public static List<? extends NativeAdModel> getAds(){
        if (nativeAds == null) return new ArrayList<>();
        return nativeAds;
    }
}
