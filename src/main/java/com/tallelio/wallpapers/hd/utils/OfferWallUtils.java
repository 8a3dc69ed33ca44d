/*
 * Downloads the app-wall offer list on a background thread and keeps it in a static list shared
 * across the app. loadOfferWall runs a fetch on a new single-thread executor and parses the JSON
 * through getAppWallList. Afterwards, on the UI thread, it clears the running flag and calls back
 * the display element. getAppWallList also saves the raw JSON and the offer count in the
 * "PREFERENCE" preferences, and it drops offers whose package is already installed.
 * getLongRunningTaskFutureDestroy cancels a pending fetch and resets the flag.
 */
package com.tallelio.wallpapers.hd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tallelio.wallpapers.hd.appwall.AppwallItem;
import com.tallelio.wallpapers.hd.appwall.Close;
import com.tallelio.wallpapers.hd.appwall.PackageHelper;
import com.tallelio.wallpapers.hd.appwall.StorageUtils;
import com.tallelio.wallpapers.hd.appwall.StreamUtils;
import com.tallelio.wallpapers.hd.interfaces.IDisplayElement;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class OfferWallUtils {


    private static List<AppwallItem> appwallItemList;
    private static Future longRunningTaskFuture;
    private static Runnable runnablePool;
    /**
     * Set while a fetch runs, and loadOfferWall returns early while it is true. It is cleared on a
     * failed download, on completion and by getLongRunningTaskFutureDestroy.
     */
    private static boolean isStartedPollThread = false;


    /**
     * Returns the shared list itself. It stays null until loadOfferWall is first called, and each
     * fetch with a non-empty response clears and refills it in place.
     */
    public static List<AppwallItem> getAppwallItemList() {
        return appwallItemList;
    }


    public static void getLongRunningTaskFutureDestroy() {
        if (longRunningTaskFuture != null) {
            // Passing true interrupts the worker thread if the fetch is still running. The flag is
            // reset only when a future exists.
            longRunningTaskFuture.cancel(true);
            isStartedPollThread = false;
        }
    }


    public static void loadOfferWall(final Context context, final IDisplayElement iDisplayElement) {

        if (appwallItemList == null) {
            appwallItemList = new ArrayList<>();
        }

        // The list is created before this early return, so getAppwallItemList is non-null after
        // any call, even when offline.
        if (isStartedPollThread || !InternetUtils.isOnline(context))
            return;

        ExecutorService threadPoolExecutor = Executors.newSingleThreadExecutor();

        runnablePool = new Runnable() {
            @Override
            public void run() {
                isStartedPollThread = true;

                InputStream is = null;
                String url = "http://offers.example:1628/appwall?type=app&incent=false";
                // The builder keeps the query already in the base URL and appends type and incent
                // after it, so the request carries both sets of parameters.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                builder.appendQueryParameter("type", "app");
                builder.appendQueryParameter("incent", "true");
                String result = "";
                try {
                    is = new URL(builder.build().toString()).openStream();

                    result = StreamUtils.streamToString(is);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                    isStartedPollThread = false;
                    longRunningTaskFuture.cancel(true);
                } finally {

                    Close.safeClose(is);

                }

                // An empty result leaves the previous list untouched. A non-empty one replaces the
                // list contents with the parsed items, even if parsing yielded none.
                if (!TextUtils.isEmpty(result)) {
                    appwallItemList.clear();
                    appwallItemList.addAll(getAppWallList(result, context));
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isStartedPollThread = false;
                        longRunningTaskFuture.cancel(true);
                        if(iDisplayElement!=null)
                        iDisplayElement.displayElement();

                    }
                });
            }
        };

        longRunningTaskFuture = threadPoolExecutor.submit(runnablePool);

    }


    /**
     * Parses the campaign JSON into items. An exception from malformed JSON, a missing global_opt
     * object or a non-numeric payout is caught, and the method returns the items gathered before
     * it. In that case the stored offer count is not updated.
     */
    private static List<AppwallItem> getAppWallList(String json, Context mContext) {
        List<AppwallItem> appwalls = new ArrayList<AppwallItem> ();
        try {

            JSONParser parser = new JSONParser();
            JSONObject jsonObj = (JSONObject) parser.parse(json);

            JSONObject globalObject = (JSONObject) jsonObj.get("global_opt");
            String title = getString(globalObject, "title");
            SharedPreferences pref = mContext.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("json", json);
            editor.commit();


            StorageUtils.getInstance().getDataStorage().setAppwallTitle(title);

            // Without a "campaings" array the result is empty and the stored counts are left as
            // they were.
            JSONArray ja = (JSONArray) jsonObj.get("campaings");

            if (ja != null) {

                for (Object object : ja) {

                    AppwallItem appwall = new AppwallItem();
                    appwall.setTitle(getString(object, "title"));
                    appwall.setIcon(getString(object, "icon"));
                    appwall.setLink(getString(object, "link"));
                    appwall.setPackageName(getString(object, "packagename"));
                    appwall.setDescription(getString(object, "description"));
                    appwall.setType(getString(object, "type"));
                    appwall.setPayout(getDouble(object, "payout"));

                    // Offers for packages that are already installed on the device are left out.
                    if (!PackageHelper.isPackageExists(appwall.getPackageName(), mContext)) {

                        appwalls.add(appwall);

                    }


                }
                SharedPreferences.Editor edit = pref.edit();
                // A drop in available offers since the last fetch is treated as an install. For
                // example, if 5 were stored and 4 remain now, "install" is set to "allow" before
                // the count becomes 4.
                if (pref.getInt("apps", 0) > appwalls.size()) {

                    edit.putString("install", "allow");
                    edit.commit();

                }
                edit.putInt("apps", appwalls.size());
                edit.commit();

            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return appwalls;
    }


    private static String getString(Object object, String key) {
        Object value = ((JSONObject) object).get(key);
        // A missing key reads as an empty string; any other value is converted with toString.
        return value == null ? "" : value.toString();
    }

    private static double getDouble(Object object, String key) {
        Object value = ((JSONObject) object).get(key);
        // A missing key reads as 0. Text that is not a number throws NumberFormatException, which
        // ends parsing in getAppWallList.
        return value == null ? 0 : Double.valueOf(value.toString());
    }

}
