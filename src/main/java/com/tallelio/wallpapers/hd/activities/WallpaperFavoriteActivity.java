/*
 * Shows the user's favourite wallpapers in a two-column grid and hosts the navigation drawer that
 * leads to the app's other screens. onCreate applies one of two themes chosen by
 * SharedPreferencesFile, then initializationUI wires the grid, the offline warning and the drawer.
 * Each onResume rebuilds the adapter, reads saved Items from the database and, when online,
 * requests details for each item with a positive wallpaper id, passing parsed results to the
 * adapter through the static wallpaperFavoriteList. Tapping a tile opens WallpaperInfoActivity,
 * and the static _this field lets onCreate finish any earlier instance of this screen.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.WallpaperFavoriteAdapter;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.App;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperInfo;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter calls back into onClick(WallpaperInfo) below when a grid tile is tapped, because the
 * adapter is constructed with this activity as its listener.
 */
public class WallpaperFavoriteActivity extends BaseAppCompatActivity implements WallpaperFavoriteAdapter.OnClickListener {

    /**
     * Holds the most recently tapped wallpaper; it is set only in onClick, and only when the
     * device is online.
     */
    private WallpaperInfo wallpaperInfo;

    /**
     * Static handle to the live instance, so a newly created instance can finish the previous one
     * in onCreate. It is public and static, so it outlives the activity that set it.
     */
    public static Activity _this = null;

    private WallpaperFavoriteAdapter wallpaperFavoriteAdapter;
    /**
     * Static, so it is shared by every instance. Each network callback in onResume writes into it
     * and then hands it to the adapter through setLists.
     */
    private static List<WallpaperInfo> wallpaperFavoriteList;

    private List<Categories> allCategoriesList;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private List<App> appList;

    private App app;
    private WallpaperInfo allWallpaperInfo;
    private List<WallpaperCategories> allWallpaperCategoriesList;

    private ListView sortCotegories;
    private String language;

    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();

    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();

    private List<WallpaperCategories> onlyWallpaperCategoriesList;

    private SharedPreferencesFile sharedPreferencesFile;

    private RecyclerView recyclerView;

    /**
     * Zero-based index of the drawer menu item that represents this screen. It is checked in
     * initializationUI and in onResume, and passed on to WallpaperInfoActivity as "number_NV".
     */
    private final int numberNV = 4;

    private boolean canLoad = true;

    private LinearLayout warningLinearLayout;

    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;

    private int offset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing the earlier instance before replacing the reference keeps only the newest copy
        // of this screen running.
        if (_this != null)
            _this.finish();
        _this = this;
        CrashReportHandler.attach(this);

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        // setTheme must run before setContentView, because the layout is inflated with the active
        // theme. Theme 0 is the default and theme 1 is the Christmas variant; any other number
        // skips setTheme and keeps the manifest theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);

        // The view colours are applied by hand for the same two theme numbers. With any other
        // number none of these views are recoloured and navigationView stays unset here;
        // initializationUI assigns it again.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            // The drawer header is inflated only inside these two branches, so its layout also
            // follows the theme number.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView1.setTextColor(getResources().getColor(R.color.not_found_text_color));
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView2.setTextColor(getResources().getColor(R.color.not_found_text_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView1.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView2.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
        }

        setSupportActionBar((Toolbar)findViewById(R.id.my_awesome_toolbar));

        getSupportActionBar().setTitle(getString(R.string.favorite));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the language code is kept. The ringtones branch of the drawer uses it to request
        // categories in Russian when it contains "ru", and in English otherwise.
        language = Locale.getDefault().getLanguage();

        initializationUI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }


    /**
     * Must run after setContentView, because every view it touches is looked up by id. It must
     * also run before onResume, which relies on recyclerView, warningLinearLayout and
     * navigationView being set here.
     */
    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        // Two columns, so favourites are laid out in pairs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

        });


        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);

        // Retrying rechecks connectivity and toggles the warning; online, it recreates the
        // screen, whose onResume reloads favourites.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each branch below that flips the check state sees it already true. For example,
                // after this line isChecked() returns true, so the branch calls setChecked(false)
                // and the item ends up unchecked.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_ringtones:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // All three ringtone lists are requested with a limit of 10 entries.
                        String urlRating = getString(R.string.url_ringtones_rating) + "?limit=" + "10";
                        String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=" + "10";
                        String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=" + "10";

                        AQuery aq = new AQuery(WallpaperFavoriteActivity.this);
                        final AQuery aqDownload = new AQuery(WallpaperFavoriteActivity.this);
                        final AQuery aqUpdated = new AQuery(WallpaperFavoriteActivity.this);
                        String urlCategories;
                        if (language.contains("ru")) {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                        } else {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                        }

                        final String categoriesUrl = urlCategories;

                        final AQuery aqCategories = new AQuery(WallpaperFavoriteActivity.this);

                        // Load rating, downloads, updated and categories one after another, then open the ringtones screen
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // A null response, or a parse exception, leaves the previous list
                                // in place. Because the list fields start as empty ArrayLists, a
                                // failed first load passes empty lists along, and the chain still
                                // moves on to the next request.
                                if (json != null) {
                                    try {
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Each request is started only from inside the previous callback,
                                // so the four loads run strictly in sequence and the final step
                                // sees all earlier results.
                                aqDownload.ajax(urlDownload, JSONArray.class, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        aqUpdated.ajax(urlUpdated, JSONArray.class, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                if (json != null) {
                                                    try {
                                                        allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                aqCategories.ajax(categoriesUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        // Only a non-null categories response opens the
                                                        // ringtones screen. If it is null, nothing further
                                                        // happens and this screen stays open.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                // The list is reset before filtering, so categories
                                                                // from an earlier tap of this item are not carried
                                                                // into the new result.
                                                                onlyRingtonesCategoriesList = new ArrayList<>();

                                                                // Keeps only the categories whose getType() equals
                                                                // 2. If parsing throws partway through, the
                                                                // categories gathered so far are still sent.
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++)
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2)
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            Intent intent = RingtonesHomeActivity.CreateNewInstance(WallpaperFavoriteActivity.this);
                                                            // Each list is copied into a new ArrayList because
                                                            // putExtra needs a Serializable type, and the
                                                            // declared List field type does not guarantee one.
                                                            intent.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                            intent.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                            intent.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                            intent.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                            // With CLEAR_TOP, if RingtonesHomeActivity is
                                                            // already in the task, the activities above it are
                                                            // removed instead of a second copy being stacked.
                                                            // finish() then removes this screen as well.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });

                        break;

                    case R.id.action_wallpaper:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // HomeActivity is reached with CLEAR_TOP, and this screen is finished, so
                        // going back from it does not return here.
                        Intent intentWallpaper = new Intent(WallpaperFavoriteActivity.this, HomeActivity.class);
                        intentWallpaper.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentWallpaper);
                        finish();

                        break;

                    case R.id.action_live_wallpaper:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Live wallpapers, themes and settings are opened on top of this screen
                        // without finishing it, so going back returns here and onResume reloads
                        // the favourites.
                        Intent intentLiveWallpaper = new Intent(WallpaperFavoriteActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);

                        break;

                    case R.id.action_game:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Opens the ad SDK's app wall, titled with the game_and_apps string.
                        SDKManager.get().showAppWall(WallpaperFavoriteActivity.this, true, getString(R.string.game_and_apps), false);

                        break;

                    case R.id.favorite:

                        // This screen is already the favourites destination, so selecting it only
                        // closes the drawer.
                        mDrawerLayout.closeDrawer(navigationView);

                        break;

                    case R.id.downloads:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Downloads replaces this screen: it is started without CLEAR_TOP and this
                        // activity finishes.
                        Intent intentD = new Intent(WallpaperFavoriteActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        finish();

                        break;

                    case R.id.themes:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentT = new Intent(WallpaperFavoriteActivity.this, ThemesActivity.class);
                        startActivity(intentT);

                        break;

                    case R.id.feedback:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        final SupportDialog supportDialog = new SupportDialog();
                        // The button roles are swapped from their labels. The negative button is
                        // labelled "send" and hands the dialog to SupportDialog.send, while the
                        // positive "cancel" button has an empty handler, so the dialog is simply
                        // dismissed.
                        AlertDialog supportDialogFeedback = new AlertDialog.Builder(WallpaperFavoriteActivity.this)
                                .setView(supportDialog.getView(WallpaperFavoriteActivity.this))
                                .setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                })
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();

                        supportDialogFeedback.show();

                        break;

                    case R.id.settings:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentS = new Intent(WallpaperFavoriteActivity.this, SettingsActivity.class);
                        startActivity(intentS);

                        break;
                }
                // Returning true marks every selection as handled, including ids that match no
                // case.
                return true;
            }
        });

        // Marks this screen's entry as current when the drawer is first built. onResume repeats
        // this, because other selections change the checked state.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any toolbar item, including the up arrow enabled in onCreate, closes this screen before
        // the superclass handles the item.
        finish();
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available. With no active network, getActiveNetworkInfo returns null and the method returns
     * false.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                if (networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * When online, the warning is hidden and recreate() rebuilds the activity, which runs onCreate
     * and onResume again. When offline, only the warning is shown.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            recreate();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(WallpaperInfo wallpaperInfo) {
        // The detail screen is opened only while online. Otherwise the warning banner is shown and
        // the tap is ignored.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            this.wallpaperInfo = wallpaperInfo;
            Intent intent = new Intent(this, WallpaperInfoActivity.class);
            // Only the wallpaper id and this screen's drawer index are passed, so
            // WallpaperInfoActivity works from the id rather than the WallpaperInfo object.
            intent.putExtra("image_id",wallpaperInfo.getId());
            intent.putExtra("number_NV", numberNV);

            startActivity(intent);
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before leaving the app. As in the feedback dialog, the "OK" action
     * sits on the negative button and "Cancel" on the positive one.
     */
    public void closeApp(){

        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Finishes this screen, then brings the launcher to the front with a HOME
                        // intent. NEW_TASK is set so the home activity starts in its own task.
                        finish();
                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentF);

                    }
                }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        alert.show();
    }


    @Override
    public void onResume() {
        // Re-checks this screen's drawer entry in case another selection changed it while the
        // screen was away.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        // A fresh adapter is attached on every resume, so the grid starts empty and is filled only
        // by the network callbacks below.
        wallpaperFavoriteAdapter = new WallpaperFavoriteAdapter(this, WallpaperFavoriteActivity.this);
        recyclerView.setAdapter(wallpaperFavoriteAdapter);

        // When offline, the grid stays empty and only the warning is shown. Neither the database
        // nor the network is touched.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);

            List<Item> allFavoriteWallpapersList = new ArrayList<>();

            try {
                // A SQLException is only printed. The list then stays empty, and the screen shows
                // the not-found text.
                allFavoriteWallpapersList.addAll(HelperFactory.getHelper().getItemDAO().getAllItems());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.favorite_layout_text);

            wallpaperFavoriteList = new ArrayList<>();

            // An item counts only if its wallpaper id is positive. For example, ids {0, -1} leave
            // isEmpty true and show the not-found text, the same as an empty table.
            boolean isEmpty = true;

            for (int j = 0; j < allFavoriteWallpapersList.size(); j++) {
                if (allFavoriteWallpapersList.get(j).getWallpaperId() > 0) {
                    isEmpty = false;
                }
            }

            if (allFavoriteWallpapersList.size() == 0
                    || isEmpty) {
                textView1.setText(getString(R.string.favorite_wallpaper_text_nf_1));
                textView2.setText(getString(R.string.favorite_wallpaper_text_nf_2));

                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {


                for (int i = 0; i < allFavoriteWallpapersList.size(); i++) {

                    if (allFavoriteWallpapersList.get(i).getWallpaperId() > 0) {

                        // Each qualifying favourite gets its own detail request, with the id
                        // appended as the "id" query parameter.
                        String url = getString(R.string.url_wallpaper_detailed) + "?id=" + allFavoriteWallpapersList.get(i).getWallpaperId();

                        AQuery aq = new AQuery(this);

                        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // Callbacks run when each response arrives, possibly after the
                                // not-found views below have already been hidden. A null response
                                // or a parse failure leaves the adapter unchanged.
                                if (json != null) {
                                    try {
                                        allWallpaperInfo = JsonParserWallpaperInfo.parseJSON(json);
                                        // The shared list is emptied and refilled with just this
                                        // response's wallpaper before being handed to the adapter
                                        // and redrawn.
                                        wallpaperFavoriteList.clear();
                                        wallpaperFavoriteList.add(allWallpaperInfo);
                                        wallpaperFavoriteAdapter.setLists(wallpaperFavoriteList);
                                        wallpaperFavoriteAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }

                // The message views are hidden as soon as the requests are started, before any
                // response has arrived.
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);
        // The superclass resume runs last, after the adapter and views have been prepared.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad SDK is told the activity started. NormeZo registration here is paired with
        // unRegister in onStop, so it is active only while the screen is visible.
        SDKManager.get().onStart(this);
        NormeZo.register(this);

    }


    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onStart. The SDKManager gets no matching stop call in
        // this class.
        NormeZo.unRegister(this);
    }

}
