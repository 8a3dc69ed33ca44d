package com.tallelio.wallpapers.hd.dialogs;

import android.content.Context;

import com.tallelio.wallpapers.hd.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the feedback form to the backend.
 */
public class API {
    private final Context context;

    public API(Context context) {
        this.context = context;
    }

    /**
     * Posts email, name and message as a form to url_feedback. Blocks, so it runs off the main
     * thread. True only for a 200 reply.
     */
    public boolean sendMessage(String email, String name, String message) {
        HttpURLConnection connection = null;
        try {
            String body = "email=" + URLEncoder.encode(email, "UTF-8")
                    + "&name=" + URLEncoder.encode(name, "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8");
            connection = (HttpURLConnection) new URL(context.getString(R.string.url_feedback)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
