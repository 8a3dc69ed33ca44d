/*
 * On a network change with the device online, runs a RequestTask whose JSON response carries a
 * version number, then may post two notifications. When the day and hour checks pass, it fetches
 * the newest wallpapers, loads two previews one after the other with ImageLoader and passes both
 * bitmaps to NotificationImg for a picture notification. Separately, if the response's version is
 * higher than the installed versionName, it posts a notice linking to the store page. The context,
 * preview paths and first bitmap sit in fields so the nested callbacks can reach them.
 */
package com.tallelio.wallpapers.hd.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.SplashGAActivity;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.model.WallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.InternetUtils;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.RequestTask;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.tracking.ModernTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver implements RequestTask.OnTaskListener {
    /**
     * Filled by the wallpaper request and read only for the two preview paths.
     */
    private List<WallpaperUpdated> allWallpaperUpdatedList;
    /**
     * Set in onReceive before the task starts and used by every later callback.
     */
    private Context context;
    private String pathLeft = "";
    private String pathRight = "";
    /**
     * First preview bitmap, held until the second one finishes loading.
     */
    private Bitmap leftBitmap;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Network changes while offline are ignored.
        if (InternetUtils.isOnline(context)) {
            this.context = context;
            RequestTask requestTask = new RequestTask(context, this);
            requestTask.execute();
        }
    }

    /**
     * A failed request posts no notification.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject data = new JSONObject(response);
            // getDouble throws when version is missing or not numeric; the outer catch then ends
            // the method with neither notification posted.
            final Double version = data.getDouble("version");

            // Asks the same endpoint the wallpaper grid pages through, limited to two items.
            final String urlUpdated = context.getString(R.string.url_wallpaper_updated) + "?limit=2";
            AQuery aqUpdated = new AQuery(context);
            final SharedPreferencesFile sharedPreferencesFile = new SharedPreferencesFile(context);
            // Whole days since the epoch: milliseconds divided by 86,400,000, so every moment of
            // one UTC day gives the same number.
            long date = new Date().getTime() / (24 * 60 * 60 * 1000);
            Time today = new Time(Time.getCurrentTimezone());
            today.setToNow();
            // %k formats the hour from 0 to 23 with a leading space for one digit, which trim
            // removes before parsing.
            int timeNow = Integer.parseInt(today.format("%k").trim());
            Log.d("DataEpta", "Hour = " + timeNow);

            // At most one wallpaper notification per day, only during daytime hours
            if (!sharedPreferencesFile.isNotificationCancel() && SharedPreferencesFile.getPhoneDate() + 1 < date && timeNow > 9 && timeNow < 22) {
                // The day is stored before the request is sent, so a failed fetch still counts.
                // Example: stored day 100 lets a notification through on day 102, since 101 < 102,
                // but not on day 101; the hour must be 10 through 21.
                SharedPreferencesFile.setPhoneDate(date);

                AjaxCallback<JSONArray> callback = new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String url, final JSONArray json, AjaxStatus status) {
                        try {

                            if (json != null) {

                                allWallpaperUpdatedList = JsonParserWallpaperUpdated.parseJSON(json);
                                // If the first item is an ad, items 1 and 2 are used instead of
                                // items 0 and 1, which takes at least three parsed items rather
                                // than two.
                                if (!allWallpaperUpdatedList.get(0).isAd()) {
                                    pathLeft = allWallpaperUpdatedList.get(0).getPreview();
                                    pathRight = allWallpaperUpdatedList.get(1).getPreview();
                                } else {
                                    pathLeft = allWallpaperUpdatedList.get(1).getPreview();
                                    pathRight = allWallpaperUpdatedList.get(2).getPreview();
                                }

                                // The right image is requested only after the left one completes,
                                // so both bitmaps exist when NotificationImg runs; a failed or
                                // cancelled load on either side posts nothing.
                                ImageLoader.getInstance().loadImage(pathLeft, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        leftBitmap = loadedImage;

                                        ImageLoader.getInstance().loadImage(pathRight, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                NotificationImg(leftBitmap, loadedImage);

                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                };
                aqUpdated.ajax(urlUpdated, JSONArray.class, callback);
            }

            // versionName must parse as a number, or parseDouble throws and the outer catch skips
            // the update notice. Example: response version 2.1 against versionName 2.0 posts it;
            // 2.0 against 2.0 does not.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (version > Double.parseDouble(pInfo.versionName)) {
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Opens the app's own store page through the market: scheme.
                Intent resultIntent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(resultIntent);
                // FLAG_UPDATE_CURRENT makes a repeated notice reuse request code 0 and update the
                // pending intent's extras.
                PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle("Wallpapers HD")
                        .setContentText(context.getString(R.string.newVersion) + " " + version + " " + context.getString(R.string.available));

                mBuilder.setContentIntent(resultPendingIntent);

                // Fixed id 110, so a newer update notice replaces the previous one instead of
                // stacking.
                int mNotificationId = 110;
                mNotificationManager.notify(mNotificationId, mBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the picture notification; tapping it starts SplashGAActivity with
     * push_wallpapers_check set to true.
     */
    public void NotificationImg(Bitmap leftBitmap, Bitmap rightBitmap) {

        Intent intent = new Intent(context, SplashGAActivity.class);
        intent.putExtra("push_wallpapers_check", true);
        PendingIntent resultPendingIntentApp = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The tracking event is sent on every call, whichever branch below builds the
        // notification.
        ModernTracker.getInstance(context.getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_PUSH[0], AnalyticsHelper.constructParams(context));

        // The Lollipop and Jelly Bean branches build the same notification with the two bitmaps in
        // the expanded view; below Jelly Bean only the text notification is posted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_four_layout);

            view.setImageViewBitmap(R.id.left_img, leftBitmap);
            view.setImageViewBitmap(R.id.right_img, rightBitmap);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon_five)
                    .setContentTitle("Wallpapers HD")
                    .setContentText("New Backgrounds have arrived")
                    .setContentIntent(resultPendingIntentApp)
                    .setOngoing(false)
                    .build();

            // bigContentView swaps the expanded layout for the two-image view.
            notification.bigContentView = view;
            NotificationManager mNotificationManagerApp;

            mNotificationManagerApp = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Fixed id 150, apart from the update notice's 110, so both can show together and each
            // replaces only its own kind.
            int mNotificationIdApp = 150;
            mNotificationManagerApp.notify(mNotificationIdApp, notification);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_four_layout);

            view.setImageViewBitmap(R.id.left_img, leftBitmap);
            view.setImageViewBitmap(R.id.right_img, rightBitmap);

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon_five)
                    .setContentTitle("Wallpapers HD")
                    .setContentText("New Backgrounds have arrived")
                    .setContentIntent(resultPendingIntentApp)
                    .setOngoing(false)
                    .build();

            notification.bigContentView = view;
            NotificationManager mNotificationManagerApp;

            mNotificationManagerApp = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int mNotificationIdApp = 150;
            mNotificationManagerApp.notify(mNotificationIdApp, notification);
        } else {
            // Without expanded layout support, the two bitmaps go unused.
            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon_five)
                    .setContentTitle("Wallpapers HD")
                    .setContentText("New Backgrounds have arrived")
                    .setContentIntent(resultPendingIntentApp)
                    .setOngoing(false)
                    .build();
            NotificationManager mNotificationManagerApp;

            mNotificationManagerApp = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int mNotificationIdApp = 150;
            mNotificationManagerApp.notify(mNotificationIdApp, notification);
        }
    }
}
