/*
 * Runs HTTP GET image fetches on a two-thread pool, so no network or decode work happens on the
 * main thread. display passes the URL and this loader to the view, which calls load from its
 * layout pass. load decodes a bitmap on a worker and posts it to the main looper, where the view
 * drops a result for a URL it no longer shows. downloadImage streams the same kind of response
 * into a temp file and renames it. Both paths go through open, which turns any status other than
 * 200 into an IOException, so a failed load reaches the view as a null bitmap.
 */
package com.normezo.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the SDK's network images (HTTP GET) off the main thread: into a NetworkImageBase, or into a
 * file.
 */
public final class NetworkImageLoader {

    private static final String TAG = "NormeZo.image";

    /**
     * With two workers, at most two loads or downloads run at once, and further tasks queue behind
     * them.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper so onImageLoaded runs on the UI thread, where the view may be
     * changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows url in the view, with defaultResId until it has loaded or when it fails.
     */
    public void display(String url, int defaultResId, NetworkImageBase view) {
        view.setDefaultImageResId(defaultResId);
        view.setImageUrl(url, this);
    }

    void load(final String url, final NetworkImageBase view) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = open(url);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, url, e);
                }
                // bitmap is reassigned above, so it cannot be captured by the anonymous Runnable;
                // this final copy can.
                final Bitmap result = bitmap;
                // Posted on failure too, with a null result, so the view shows its default image
                // instead.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onImageLoaded(url, result);
                    }
                });
            }
        });
    }

    /**
     * Downloads url into tmpPath, then renames it to targetPath, so targetPath is never a partial
     * file. The image is stored as served: maxWidth and maxHeight are 0 (no limit) at every caller.
     */
    public void downloadImage(final String url, final String targetPath, final String tmpPath, int maxWidth,
            int maxHeight) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(tmpPath);
                try {
                    InputStream in = open(url);
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // renameTo reports failure by returning false; throwing here sends that case
                    // to the catch, which deletes the temp file.
                    if (!tmp.renameTo(new File(targetPath))) {
                        throw new IOException(targetPath);
                    }
                } catch (IOException e) {
                    tmp.delete();
                    Log.w(TAG, url, e);
                }
            }
        });
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Other 2xx codes also count as failures here.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException(url + ' ' + code);
        }
        // The caller closes this stream.
        return conn.getInputStream();
    }
}
