/*
 * Downloads a ringtone file to external storage as an AsyncTask, reflecting progress in a
 * notification and in the caller's views. The constructor posts an ongoing notification with id 0
 * at 0%. doInBackground streams the file from strUrl and returns null on success or an error text
 * on failure. onPostExecute then gives the button its set-ringtone look, or restores the download
 * look after a failure. setImageView must be called before the other setters, and all five views
 * must be set before execution, because later steps use them without null checks.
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
import com.tallelio.wallpapers.hd.activities.RingtoneInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RingtoneDownloader extends AsyncTask<String, Integer, String> {
    private SharedPreferencesFile sharedPreferencesFile;

    private final Context context;
    private final NotificationManager mNotifyManager;
    private final String strUrl;
    /**
     * Highest percentage shown so far. onProgressUpdate ignores values that are not above it, so
     * the notification is rebuilt only when the percentage grows.
     */
    private int progress;
    private final String name;
    private ProgressBar progressBar;
    private ProgressBar progressBarPlay;
    private TextView button;
    private android.support.v4.app.NotificationCompat.Builder mBuilder;
    private File file;
    private ImageView imageView;
    private LinearLayout linearLayout;
    private Boolean check;
    private int number;

    public RingtoneDownloader(Context context, String strUrl, String name) {
        this.strUrl = strUrl;
        this.name = name;
        this.context = context;
        // Preferences use the application context, while views, resources and toasts use the
        // context that was passed in.
        sharedPreferencesFile = new SharedPreferencesFile(context.getApplicationContext());
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download).setProgress(100, 0, false).setContentTitle(name).setContentText("Downloaded 0%").setOngoing(true);
        mNotifyManager.notify(0, mBuilder.build());
    }


    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;

        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // Files are saved under MobiArt/Ringtones at the external storage root with the name
            // given to the constructor. A later download with the same name overwrites the earlier
            // file.
            File directory = new File(Environment.getExternalStorageDirectory().toString(), "MobiArt/Ringtones");
            if (!directory.exists())
                directory.mkdirs();
            file = new File(directory, name);
            fileOutputStream = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // The task was cancelled, so AsyncTask delivers this null to onCancelled
                    // instead of onPostExecute.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                fileOutputStream.write(data, 0, count);

            }

        } catch (Exception e) {
            // The exception text is returned, and onPostExecute treats any non-null result as a
            // failed download.
            return e.toString();
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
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
        // Marks the download as running on every update, even when the percentage has not grown.
        // onPostExecute clears the mark for both outcomes.
        SharedPreferencesFile.setIsDownloading(true);
        if (progress[0] > this.progress) {
            this.progress = progress[0];
            mBuilder.setProgress(100, this.progress, false).setContentText("Downloaded " + this.progress + "%");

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
                progressBarPlay.setVisibility(View.GONE);
            }

            mNotifyManager.notify(0, mBuilder.build());

            // At 100% the notification briefly shows completion. cancelAll then removes it, along
            // with any other notification this app has posted.
            if (this.progress >= 100) {
                mBuilder.setContentText("Download complete").setSmallIcon(R.drawable.ic_launcher).setProgress(0, 0, false);
                mBuilder.setOngoing(false);
                mNotifyManager.notify(0, mBuilder.build());
                mNotifyManager.cancelAll();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The name is saved before the result is checked, so it is stored for both success and
        // failure.
        sharedPreferencesFile.setAppName(name);
        SharedPreferencesFile.setIsDownloading(false);
        progressBar.setVisibility(View.GONE);
        progressBarPlay.setVisibility(View.VISIBLE);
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
        button.setText(" " + context.getString(R.string.set_ring));
        // Theme 0 and theme 1 each get their own color and icon. Any other theme number keeps the
        // color and icon set while downloading.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            button.setTextColor(context.getResources().getColor(R.color.progressBar_color));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_red));
        }
        else if (sharedPreferencesFile.getThemeNumber() == 1){
            button.setTextColor(context.getResources().getColor(R.color.progressBar_color_theme_christmas));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_red_christmas));
        }
        linearLayout.setClickable(true);

        Toast.makeText(context, context.getString(R.string.toastSetImage), Toast.LENGTH_SHORT).show();
        // This static flag is set only on the success path.
        RingtoneInfoActivity.isDownloaded = true;
    }

    @Override
    protected void onCancelled(String result) {
        // A cancelled download ends here instead of in onPostExecute, so its notification goes here.
        mNotifyManager.cancel(0);
    }

    /**
     * This setter and setProgressBarPlay both set the dark download icon right away, so
     * setImageView must be called before them.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_dark));
    }

    public void setProgressBarPlay(ProgressBar progressBarPlay) {
        this.progressBarPlay = progressBarPlay;
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_download_dark));
    }

    public void setButton(TextView button) {
        this.button = button;
        button.setTextColor(context.getResources().getColor(R.color.info_download_color));
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The row stays unclickable until onPostExecute turns it back on, which happens for both
     * outcomes.
     */
    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
        linearLayout.setClickable(false);
    }

    private int getProgressValue() {
        return progress;
    }

}
