/*
 * Downloads one wallpaper URL to a file on external storage on a background thread, and mirrors
 * its progress both in a notification with id 0 and on views the caller passes in. The constructor
 * posts that notification at 0%. The caller must then hand over the views through setImageView,
 * setProgressBar, setButton and setLinearLayout before the task ends, calling setImageView before
 * setProgressBar. doInBackground streams the response in 4096-byte chunks and publishes whole
 * percentages, and onProgressUpdate moves the notification and views forward only when the
 * percentage rises. onPostExecute treats a null result as success and any string as error text,
 * and either restores the button or turns it into the set action.
 */
package com.tallelio.wallpapers.hd.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.WallpaperInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The String result carries an error message on failure, and is null both on success and on
 * cancellation.
 */
public class WallpaperDownloader extends AsyncTask<String, Integer, String> {
    private final Context context;
    private final String strUrl;
    private final String name;
    private final NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Holds the highest percentage shown so far; onProgressUpdate compares each new value with it,
     * so repeated or lower values cause no update.
     */
    private int progress;
    private ImageView imageView;
    private LinearLayout linearLayout;
    private int number;
    private Boolean check;
    private SharedPreferencesFile sharedPreferencesFile;
    private  TextView button;
    private ProgressBar progressBar;

    public WallpaperDownloader(Context context, String url, String name) {
        this.strUrl = url;
        this.name = name;
        this.context = context;
        // Building this instance also sets the static sPref that getThemeNumber in onPostExecute
        // relies on.
        sharedPreferencesFile = new SharedPreferencesFile(context.getApplicationContext());
        mNotifyManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false)
                .setContentTitle(name)
                .setContentText("Downloaded 0%")
                .setOngoing(true);
        // Posted during construction, before execute(), so the notification shows even if the task
        // is never started.
        mNotifyManager.notify(0, mBuilder.build());
    }

    private File file;

    @Override
    protected String doInBackground(String... aurl) {
        int count;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // The URL comes from the constructor; the arguments passed to execute() are never
            // read.
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // A non-200 status returns a message instead of null, which onPostExecute handles as a
            // failure; no file has been created yet at this point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // getContentLength() is -1 when the server sends no length. Then no progress is
            // published and the notification stays at 0% until the download ends.
            int fileLength = connection.getContentLength();

            input = connection.getInputStream();

            File folder = new File(Environment.getExternalStorageDirectory()
                    .toString(), "MobiArt/Wallpapers");
            // The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream
            // below throws, and the exception text becomes the result.
            if (!folder.exists()) folder.mkdirs();
            file = new File(folder, name);
            // Any existing file with the same name is overwritten from its start.
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;

            while ((count = input.read(data)) != -1) {

                // On cancellation, whatever was written so far stays on disk, and onCancelled runs
                // instead of onPostExecute.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                total += count;

                // total is a long, so total * 100 doesn't overflow for large files; for example,
                // 2048 of 8192 bytes gives 204800 / 8192 = 25. Progress is published before the
                // chunk is written, so 100% can be reported just ahead of the last write.
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a storage error, becomes the result
            // string; if file was already created, onPostExecute deletes it.
            return e.toString();
        } finally {
            // This block runs on every return path, including the HTTP error return and the
            // cancellation return.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // This runs on the UI thread for every published value, including those that the check
        // below ignores.
        sharedPreferencesFile.setIsDownloading(true);
        // With a 1,000,000-byte file, each 4096-byte chunk adds about 0.4%, so two or three chunks
        // publish the same percentage; only the first value above the stored progress rebuilds and
        // reposts the notification.
        if (progress[0] > getProgressValue()){
            mBuilder.setProgress(100,progress[0],false).setContentText("Downloaded " + progress[0] + "%");
            this.progress = progress[0];
            if (button != null) {
                button.setTextColor(context.getResources().getColor(R.color.info_download_color));
            }
            if (imageView != null) {
                imageView.setClickable(false);
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_dark));
            }
            if (linearLayout != null) {
                linearLayout.setClickable(false);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            mNotifyManager.notify(0, mBuilder.build());
            // At 100% the notification is switched to its finished form and then removed by
            // cancelAll, which clears every notification this app has posted, not only id 0.
            if (getProgressValue() >=100) {
                mBuilder.setContentText("Download complete").setSmallIcon(R.drawable.ic_launcher)
                        .setProgress(0, 0, false);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(0, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        sharedPreferencesFile.setAppName(name);
        sharedPreferencesFile.setIsDownloading(false);
        // The view fields are used here without null checks, so all four setters must have been
        // called before the download ends.
        progressBar.setVisibility(View.GONE);
        if (result != null) {
            // A failed download takes its notification and any part of the file away and gives
            // the button its Download look back, so that a later tap downloads again.
            mNotifyManager.cancel(0);
            if (file != null) file.delete();
            button.setTextColor(context.getResources().getColor(R.color.info_button_text_color));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download));
            linearLayout.setClickable(true);
            Toast.makeText(context, context.getString(R.string.toastDownloadError), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a content length the progress never reached 100%, so the notification goes here.
        mNotifyManager.cancel(0);
        // On success the button becomes the set-wallpaper action, and its look depends on the
        // stored theme number; any value other than 0 or 1 keeps the colour and dark icon set
        // during the download.
        button.setText(" " + context.getString(R.string.set));
        if (sharedPreferencesFile.getThemeNumber() == 0){
            button.setTextColor(context.getResources().getColor(R.color.progressBar_color));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_red));
        } else {
            if (sharedPreferencesFile.getThemeNumber() == 1){
                button.setTextColor(context.getResources().getColor(R.color.progressBar_color_theme_christmas));
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_red_christmas));
            }
        }
        linearLayout.setClickable(true);
        Toast.makeText(context, context.getString(R.string.toastSetImage), Toast.LENGTH_SHORT).show();
        // This is reached only on success; the failure path returns above without setting the
        // flag.
        WallpaperInfoActivity.isDownloaded = true;

    }

    @Override
    protected void onCancelled(String result) {
        // A cancelled download ends here instead of in onPostExecute, so its notification goes here.
        mNotifyManager.cancel(0);
    }

    public void setProgressBar(ProgressBar progressBar){
        this.progressBar = progressBar;
        // setImageView must have run first, because this method changes the image right away.
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_dark));
    }

    public void setButton(TextView button){
        this.button = button;
        // Gives the button its in-progress colour as soon as it is attached, before any progress
        // arrives.
        button.setTextColor(context.getResources().getColor(R.color.info_download_color));
    }

    public void setImageView(ImageView imageView){
        this.imageView = imageView;
    }

    public void setLinearLayout(LinearLayout linearLayout){
        this.linearLayout = linearLayout;
        // Taps on the layout are blocked for the whole download; onPostExecute makes it clickable
        // again whether the download succeeds or fails.
        linearLayout.setClickable(false);
    }

    private int getProgressValue() {
        return progress;
    }
}
