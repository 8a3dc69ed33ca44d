/*
 * Runs one GET request off the main thread, to the version URL read from resources when the task
 * is constructed. It reports the outcome through OnTaskListener: onSuccess with the body text, or
 * onError when doInBackground returned null. As with any AsyncTask, an instance can be executed
 * only once.
 */
package com.tallelio.wallpapers.hd.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.appwall.Close;
import com.tallelio.wallpapers.hd.appwall.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the version information, an object such as {"version": 1.2}, and hands the reply's
 * text to the listener on the main thread.
 */
public class RequestTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final OnTaskListener listener;

    public interface OnTaskListener {
        void onError();

        void onSuccess(String response);
    }

    public RequestTask(Context context, OnTaskListener listener) {
        // The URL string is read here, so the task holds on to no Context.
        this.url = context.getString(R.string.url_version);
        this.listener = listener;
    }

    /**
     * Null when the request fails or the reply is not 200.
     */
    @Override
    protected String doInBackground(Void... params) {
        InputStream is = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, such as 404 or 500, returns null without reading the
            // body, and that leads to onError.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = connection.getInputStream();
            return StreamUtils.streamToString(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns while is is still null.
            Close.safeClose(is);
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // An empty body is "" rather than null, so it goes to onSuccess.
        if (response == null) {
            listener.onError();
        } else {
            listener.onSuccess(response);
        }
    }
}
