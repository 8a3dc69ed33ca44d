package com.tallelio.wallpapers.hd.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad's click URL through its HTTP redirects on a background thread. resultUrl holds
 * the latest hop, so a caller can poll it (NativeAdHelper.showDialogLoading) until it is a store
 * link.
 */
public class RedirectURL {
    private static final int MAX_REDIRECTS = 10;

    private volatile String resultUrl;

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    /**
     * Returns at once. Stops at a market:// or play.google.com link, at a reply that is not a
     * redirect, or on an error, leaving resultUrl at the last URL reached.
     */
    public void exec(Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String current = url;
                try {
                    for (int i = 0; i < MAX_REDIRECTS && !isStoreUrl(current); i++) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                        connection.setInstanceFollowRedirects(false);
                        int code = connection.getResponseCode();
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (code < 300 || code >= 400 || location == null) {
                            break;
                        }
                        // A relative Location is resolved against the URL that sent it. java.net.URL
                        // knows no market: scheme, so a full URL is taken as it is.
                        current = location.contains("://") ? location : new URL(new URL(current), location).toString();
                        resultUrl = current;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static boolean isStoreUrl(String url) {
        return url.contains("market://") || url.contains("https://play.google.com/");
    }
}
