/*
 * Shows the splash screen, checks for an active network and fetches five wallpaper lists from the
 * server before opening HomeActivity with them as extras. onResume and the warning button both go
 * through internetEnabled and then loadData, and the isLoadStarted flag lets the fetch run once
 * per instance. Without a network the warning layout stays visible until a later resume or a tap
 * finds one. The static _this lets this screen finish SplashGAActivity from its onCreate, and
 * OnSomeCrash sends any given activity back to this screen.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperCollection;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.model.WallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCollection;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class SplashActivity extends Activity {

    /**
     * Becomes true in nextActivity just before HomeActivity is started; this class never reads it
     * or sets it back to false.
     */
    public static boolean IsInit = false;
    /**
     * Set in each onCreate to the newest instance; this class never clears it.
     */
    public static Activity _this;
    /**
     * Warning panel with the retry button, shown while no network is active.
     */
    private LinearLayout linearLayout;
    private LinearLayout linearSplash;

    /**
     * Each list starts empty and is replaced only by a successful parse in loadData, so a failed
     * request hands an empty list on to HomeActivity.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList = new ArrayList<>();
    private List<WallpaperRating> allWallpaperRatingList = new ArrayList<>();
    private List<WallpaperUpdated> allWallpaperUpdatedList = new ArrayList<>();
    /**
     * Downloads share the WallpaperUpdated type and parser with the updated list.
     */
    private List<WallpaperUpdated> allWallpaperDownloadsList = new ArrayList<>();
    private List<WallpaperCollection> allWallpaperCollectionList = new ArrayList<>();
    /**
     * Set when loadData starts the five requests, so that this splash starts them only once.
     */
    private boolean isLoadStarted = false;

    /**
     * Language code of the default locale, read once in onCreate and used only to choose the
     * categories language.
     */
    private String language;

    private SharedPreferencesFile sharedPreferencesFile;

    /**
     * Logs the given activity, opens a new splash from it and finishes it, so the data is fetched
     * again from scratch.
     */
    public static void OnSomeCrash(Activity activity) {
        Log.d("SIZEMAFAKAHOME", activity.toString() + " Create FAIL");
        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;
        // SplashGAActivity starts this screen from its onResume; finishing it here keeps it from
        // launching another splash when this one goes away.
        if(SplashGAActivity._this != null) {
            SplashGAActivity._this.finish();
        }

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash_layout);

        language = Locale.getDefault().getLanguage();

        linearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        linearSplash = (LinearLayout) findViewById(R.id.linearSplash);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Integer ratio of height to width, times 100 and truncated: 1920 by 1080 gives 192000 /
        // 1080 = 177, and 1024 by 768 gives 133.
        int proportion = height * 100 / width;

        switch (proportion) {
            case 177:
                linearSplash.setBackgroundResource(R.drawable.splash_16_9);
            case 133:
                linearSplash.setBackgroundResource(R.drawable.splash_4_3);
        }

        linearSplash.setBackgroundResource(R.drawable.splash_16_9);

        sharedPreferencesFile = new SharedPreferencesFile(SplashActivity.this.getApplicationContext());
        sharedPreferencesFile.setPackageName("");
    }

    @Override
    protected void onResume() {
        // Runs on every resume. The five requests start on the first one that finds the network;
        // a later resume starts them no second time.
        if (internetEnabled()) {
            linearLayout.setVisibility(View.GONE);

            loadData();
        } else {
            linearLayout.setVisibility(View.VISIBLE);

        }
        // The listener is attached again on each resume; a tap repeats the network check and, if
        // it passes, calls loadData, which does nothing once a fetch has started.
        Button warning_button = (Button) findViewById(R.id.warning_button);
        warning_button.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                internetConnection(linearLayout);
            }
        });

        super.onResume();
    }

    /**
     * Starts HomeActivity without finishing this screen.
     */
    private void nextActivity(Intent i) {
        IsInit = true;
        startActivity(i);


    }

    @Override
    public void onBackPressed() {
        // не даёт уйти назад
    }

    /**
     * Returns false when no network is active; otherwise the active network must be both connected
     * and available.
     */
    private boolean internetEnabled() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        if (active == null) {
            return false;
        }
        return active.isConnected() && active.isAvailable();
    }

    /**
     * Same check as in onResume, run from the warning button so the user can retry without leaving
     * the screen.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            linearLayout.setVisibility(View.GONE);

            loadData();
        } else {
            linearLayout.setVisibility(View.VISIBLE);

        }
    }

    //json parse
    private void loadData() {
        if (isLoadStarted) return;
        isLoadStarted = true;
        String url_categories;
        // Uses contains rather than equals: "ru" gives ?lang=ru, and any other code, such as "en"
        // or "de", gives ?lang=en.
        if (language.contains("ru")) {
            url_categories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
        } else {
            url_categories = getString(R.string.url_wallpaper_categories) + "?lang=en";
        }
        // Apart from categories, the query string limits each list: the ranked lists to the 22 items
        // that their tabs take as the first page, the collections to 10.
        final String url_rating = getString(R.string.url_wallpaper_rating) + "?limit=22";
        final String url_updated = getString(R.string.url_wallpaper_updated) + "?limit=22";
        final String url_collection = getString(R.string.url_collection_viewed) + "?limit=10";
        final String url_download = getString(R.string.url_wallpaper_downloads) + "?limit=22";

        // Five AQuery instances, one for each request in the chain below.
        final AQuery aq_categories = new AQuery(this);
        final AQuery aq_rating = new AQuery(this);
        final AQuery aq_updated = new AQuery(this);
        final AQuery aq_collection = new AQuery(this);
        final AQuery aq_download = new AQuery(this);

        // The requests are chained. Each one starts inside the previous callback, so they run in
        // the fixed order categories, rating, updated, downloads, collection. HomeActivity starts
        // only after the last one returns. A null response or a parse exception leaves the field
        // unchanged (empty on first load), and the chain still continues.
        aq_categories.ajax(url_categories, JSONArray.class, new AjaxCallback<JSONArray>() {

            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {

                if (json != null) {
                    try {
                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                aq_rating.ajax(url_rating, JSONArray.class, new AjaxCallback<JSONArray>() {

                    @Override
                    public void callback(String url, JSONArray json, AjaxStatus status) {

                        if (json != null) {
                            try {
                                allWallpaperRatingList = JsonParserWallpaperRating.parseJSON(json);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        aq_updated.ajax(url_updated, JSONArray.class, new AjaxCallback<JSONArray>() {

                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                if (json != null) {
                                    try {
                                        allWallpaperUpdatedList = JsonParserWallpaperUpdated.parseJSON(json);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                aq_download.ajax(url_download, JSONArray.class, new AjaxCallback<JSONArray>() {

                                    @Override
                                    public void callback(String url, JSONArray json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                // Downloads reuse the updated parser, so both lists
                                                // hold WallpaperUpdated items.
                                                allWallpaperDownloadsList = JsonParserWallpaperUpdated.parseJSON(json);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        aq_collection.ajax(url_collection, JSONArray.class, new AjaxCallback<JSONArray>() {

                                            @Override
                                            public void callback(String url, JSONArray json, AjaxStatus status) {

                                                if (json != null) {
                                                    try {
                                                        allWallpaperCollectionList = JsonParserWallpaperCollection.parseJSON(json);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Reached only after all five callbacks have run,
                                                // whatever their results.
                                                Intent i = new Intent(SplashActivity.this, HomeActivity.class);

                                                // The lists are copied into ArrayList, which is
                                                // Serializable, so the putExtra overload that takes
                                                // a Serializable accepts them; the List type alone
                                                // does not.
                                                ArrayList<WallpaperCategories> allWallpaperCategoriesArrayList = new ArrayList<>(allWallpaperCategoriesList);
                                                ArrayList<WallpaperRating> allWallpaperRatingArrayList = new ArrayList<>(allWallpaperRatingList);
                                                ArrayList<WallpaperUpdated> allWallpaperUpdatedArrayList = new ArrayList<>(allWallpaperUpdatedList);
                                                ArrayList<WallpaperUpdated> allWallpaperDownloadsArrayList = new ArrayList<>(allWallpaperDownloadsList);
                                                ArrayList<WallpaperCollection> allWallpaperCollectionArrayList = new ArrayList<>(allWallpaperCollectionList);


                                                // HomeActivity finds each list under these keys.
                                                i.putExtra("wallpaper_categories_list", allWallpaperCategoriesArrayList);
                                                i.putExtra("wallpaper_rating_list", allWallpaperRatingArrayList);
                                                i.putExtra("wallpaper_update_list", allWallpaperUpdatedArrayList);
                                                i.putExtra("wallpaper_downloads_list", allWallpaperDownloadsArrayList);
                                                i.putExtra("wallpaper_collection_list", allWallpaperCollectionArrayList);
                                                nextActivity(i);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }


}
