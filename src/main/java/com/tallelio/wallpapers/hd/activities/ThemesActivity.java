/*
 * Shows the two color themes the app offers in a two-column grid and switches the whole app to the
 * one the user confirms. onCreate reads the stored theme number and applies the matching style and
 * colors. initializationUI then wires the grid, the retry button and the navigation drawer.
 * onResume rebuilds the adapter and, when a network is up, fills it with two fixed entries. A tap
 * reaches onClick through ThemesAdapter.OnClickListener; after a confirmation dialog it stores the
 * new theme number and restarts HomeActivity so the style is applied from scratch.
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
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.ThemesAdapter;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.App;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class ThemesActivity extends BaseAppCompatActivity implements ThemesAdapter.OnClickListener {
    /**
     * Static pointer to the most recently created instance. onCreate finishes the previous
     * instance before replacing it, so opening the screen again closes the older copy. It is
     * public, so code outside this class can reach it.
     */
    public static Activity _this = null;

    /**
     * Language code of the default locale, read in onCreate. The ringtones drawer branch uses it
     * to choose the lang parameter of the categories request.
     */
    private String language;
    private NavigationView navigationView;
    private DrawerLayout mDrawerLayout;

    private SharedPreferencesFile sharedPreferencesFile;

    /**
     * Index of this screen's entry in the drawer menu. It is marked checked both when the drawer
     * is set up and on every onResume, so it must track the menu's order.
     */
    private final int numberNV = 6;

    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private ArrayList<Categories> categoryList;
    private List<App> appList;
    private App app;

    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    /**
     * These lists start empty rather than null. If a ringtones request returns null JSON or fails
     * to parse, the copies put into the intent extras are still valid.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<Categories> allCategoriesList;
    private WallpaperInfo allWallpaperInfo;

    private boolean canLoad = true;
    private int offset = 0;
    private WallpaperInfo wallpaperInfo;

    private RecyclerView recyclerView;
    private LinearLayout warningLinearLayout;
    private ThemesAdapter themesAdapter;

    /**
     * Static list of theme entries, rebuilt on each onResume that finds a network and handed to
     * the adapter.
     */
    private static List<WallpaperInfo> themeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends the screen-open analytics event before any layout work.
        ModernTracker.getInstance(getApplicationContext())
                .sendEvent(Constants.EVENT_CUSTOM[5], AnalyticsHelper.constructParams(this));

        // Closes a still-running earlier copy of this screen so only the newest stays active.
        if (_this != null) {
            _this.finish();
        }
        _this = this;

        CrashReportHandler.attach(this);

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        // setTheme has to run before setContentView for the style to reach the inflated views.
        // Stored value 0 picks AppTheme and 1 picks AppThemeChristmas; any other value leaves the
        // activity's declared theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);

        // Toolbar, drawer and navigation colors are set in code per theme, and the matching drawer
        // header is inflated here. For a theme number other than 0 or 1, neither branch runs, and
        // navigationView is assigned later in initializationUI.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            (findViewById(R.id.my_awesome_toolbar)).setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().
                    getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().
                    getColor(R.color.state_list)));
            navigationView.setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color));
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            (findViewById(R.id.my_awesome_toolbar)).setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().
                    getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().
                    getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(
                    getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        // The toolbar becomes the action bar with an up arrow. Selecting any action-bar item ends
        // in onOptionsItemSelected, which finishes this screen.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.menu_themes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        language = (Locale.getDefault()).getLanguage();

        // initializationUI relies on the content view being inflated and sharedPreferencesFile
        // being set, so it must stay after both.
        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own; returning true still lets the options menu be shown.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Grid background follows the same 0/1 theme numbers as onCreate.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(
                    getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(
                    getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        // Two columns, so the two theme entries from onResume sit side by side in one row.
        int numberColumn = 2;
        GridLayoutManager layoutManager = new GridLayoutManager(this, numberColumn);
        recyclerView.setLayoutManager(layoutManager);

        // The warning layout is kept in a field because onClick, onResume and the retry button all
        // toggle its visibility.
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button re-checks connectivity and toggles the warning. Online, it
                // recreates the screen, whose onResume fills the theme list.
                internetConnection(warningLinearLayout);
        }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // In most branches below, this call is followed by a toggle. The toggle sees the
                // item checked and unchecks it, so the item ends up unchecked. The themes branch
                // skips the toggle, so its item stays checked.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // CLEAR_TOP brings HomeActivity forward and removes activities above it.
                        // finish then ends this screen.
                        Intent intent = new Intent(ThemesActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.action_ringtones:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        // Each of the three ringtone lists is requested with a limit of 10
                        // entries.
                        String url_ringtones_rating = getString(R.string.url_ringtones_rating) + "?limit=10";
                        String url_ringtones_downloads = getString(R.string.url_ringtones_downloads) + "?limit=10";
                        String url_ringtones_updated = getString(R.string.url_ringtones_updated) + "?limit=10";

                        AQuery queryRating = new AQuery(ThemesActivity.this);
                        final AQuery queryDownloads = new AQuery(ThemesActivity.this);
                        final AQuery queryUpdated = new AQuery(ThemesActivity.this);

                        String url_wallpaper;

                        // Any language code containing "ru" gets lang=ru and every other code gets
                        // lang=en. For example, "ru" yields ?lang=ru and "de" yields ?lang=en.
                        if (language.contains("ru"))
                            url_wallpaper = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                        else
                            url_wallpaper = getString(R.string.url_wallpaper_categories) + "?lang=en";

                        final String categoriesUrl = url_wallpaper;

                        // One AQuery object per request. The later ones are final so the nested
                        // callbacks can use them.
                        final AQuery queryCategories = new AQuery(ThemesActivity.this);

                        // Requests run one after another; the ringtones screen opens after the last one
                        queryRating.ajax(url_ringtones_rating, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {

                                // A null response keeps the previous list, which is empty on the
                                // first run, and the chain still moves on to the next request.
                                if (json != null) {
                                    try {
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The downloads request starts only inside the rating callback, so
                                // the requests never overlap.
                                queryDownloads.ajax(url_ringtones_downloads, JSONArray.class, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String url, JSONArray json, AjaxStatus status) {

                                        if (json != null) {
                                            try {
                                                allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        queryUpdated.ajax(url_ringtones_updated, JSONArray.class, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String url, JSONArray json, AjaxStatus status) {

                                                if (json != null) {
                                                    try {
                                                        allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                queryCategories.ajax(categoriesUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String url, JSONArray json, AjaxStatus status) {

                                                        // Only a non-null categories response opens the
                                                        // ringtones screen. A null response ends the chain
                                                        // with no navigation, and the user stays here.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                onlyRingtonesCategoriesList = new ArrayList<WallpaperCategories>();
                                                                // Keeps only categories whose type is 2. For
                                                                // example, types [1, 2, 2, 3] leave two entries in
                                                                // onlyRingtonesCategoriesList.
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2)
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Each list is copied into a new ArrayList and
                                                            // attached as an extra under its own key. CLEAR_TOP
                                                            // plus finish means this screen does not stay behind
                                                            // the ringtones screen.
                                                            Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(ThemesActivity.this);
                                                            intentRingtones.putExtra("ringtones_categories_list",
                                                                    new ArrayList<WallpaperCategories>(onlyRingtonesCategoriesList));
                                                            intentRingtones.putExtra("ringtones_rating_list",
                                                                    new ArrayList<RingtonesRating>(allRingtonesRatingList));
                                                            intentRingtones.putExtra("ringtones_downloads_list",
                                                                    new ArrayList<RingtonesRating>(allRingtonesDownloadsList));
                                                            intentRingtones.putExtra("ringtones_updated_list",
                                                                    new ArrayList<RingtonesRating>(allRingtonesUpdatedList));
                                                            intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intentRingtones);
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
                    case R.id.action_live_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Live wallpaper, favorites and settings open without finishing this
                        // screen, so back returns here. Downloads and the wallpaper home do finish
                        // it.
                        Intent intentLiveWallpaper = new Intent(ThemesActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Shows the app wall from SDKManager with the game_and_apps string as its
                        // title argument.
                        SDKManager.get().showAppWall(ThemesActivity.this, true, getString(R.string.game_and_apps), false);
                        break;
                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentFavorite = new Intent(ThemesActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;
                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentD = new Intent(ThemesActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        finish();
                        break;
                    // Selecting this screen's own entry only closes the drawer.
                    case R.id.themes:
                        mDrawerLayout.closeDrawer(navigationView);
                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // The feedback view comes from SupportDialog. The send action sits on the
                        // negative button and calls supportDialog.send with the dialog. The cancel
                        // button has an empty handler, so it only dismisses.
                        final SupportDialog supportDialog = new SupportDialog();
                        AlertDialog alertDialogCustom = new AlertDialog.Builder(ThemesActivity.this)
                                .setView(supportDialog.getView(ThemesActivity.this))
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
                                }).create();
                        alertDialogCustom.show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentS = new Intent(ThemesActivity.this, SettingsActivity.class);
                        startActivity(intentS);
                        break;
                }
                return true;
            }
        });
        // Marks this screen's drawer entry at creation; onResume does the same again.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action-bar item, including the up arrow, closes this screen before the default
        // handling runs.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when there is an active network that reports both connected and available.
     * No active network, meaning null info, counts as offline.
     */
    private boolean internetEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = cm.getActiveNetworkInfo();
        if (i != null) {
            if (!i.isConnected()) return false;
            if (!i.isAvailable()) return false;
            else return true;
        }
        else return false;
    }

    /**
     * When online, the warning is hidden and the activity is recreated so the normal lifecycle
     * reloads the list. When offline, the warning stays visible and nothing else changes.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);
            recreate();
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Callback from ThemesAdapter for a tapped entry. With no network it only shows the warning
     * and ignores the tap.
     */
    @Override
    public void onClick(WallpaperInfo wallpaperInfo) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);

            this.wallpaperInfo = wallpaperInfo;

            // Entry id 0 means the default theme and id 1 means Christmas; other ids do nothing.
            // The id is compared with getThemeNumberSelect, and when they match the tap is ignored
            // without a dialog.
            if (wallpaperInfo.getId() == 0) {
                if (sharedPreferencesFile.getThemeNumberSelect() != 0) {
                    // Confirmation dialog whose confirm action is on the negative button and whose
                    // cancel action only dismisses.
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.theme_text))
                            .setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming stores theme number 0, logs EVENT_CUSTOM_THEME[0]
                                    // and restarts HomeActivity with CLEAR_TOP. HomeActivity's
                                    // onCreate can then read the new number before inflating.
                                    sharedPreferencesFile.setThemeNumber
                                            (0);

                                    ModernTracker.getInstance(getApplicationContext())
                                            .sendEvent(Constants.EVENT_CUSTOM_THEME[0], AnalyticsHelper.constructParams(ThemesActivity.this));

                                    Intent intent = new Intent(ThemesActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    alert.show();
                }
            } else if (wallpaperInfo.getId() == 1) {
                if (sharedPreferencesFile.getThemeNumberSelect() != 1) {
                    // Same flow as the default branch, with theme number 1 and analytics event
                    // EVENT_CUSTOM_THEME[1].
                    AlertDialog alert = new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.theme_text))
                            .setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sharedPreferencesFile.setThemeNumber
                                            (1);

                                    ModernTracker.getInstance(getApplicationContext())
                                            .sendEvent(Constants.EVENT_CUSTOM_THEME[1], AnalyticsHelper.constructParams(ThemesActivity.this));

                                    Intent intent = new Intent(ThemesActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    alert.show();
                }
            }
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Re-checks this screen's drawer entry, since the drawer branches that open other screens
        // can leave other items checked or unchecked.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        // A fresh adapter is attached on every resume. Offline, it stays empty and only the
        // warning is shown.
        themesAdapter = new ThemesAdapter(this, this);
        recyclerView.setAdapter(themesAdapter);

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);

            List<Item> allFavoriteWallpapersList = new ArrayList<>();

            // Reads all favorite items from the database. On SQLException, the stack trace is
            // printed and the list stays empty.
            try {
                allFavoriteWallpapersList.addAll(HelperFactory.getHelper().getItemDAO().getAllItems());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The favorite-related text views and their container are looked up so they can be
            // hidden below on this screen.
            final TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            final TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.favorite_layout_text);

            themeList = new ArrayList<>();
            // Two fixed entries whose ids 0 and 1 match the theme numbers used by onCreate and
            // onClick. All other constructor values are zeros, empty strings and false.
            themeList.add(new WallpaperInfo(
                    0,
                    "Default",
                    "",
                    0, "", "", 0, "", "", 0, 0, 0D, 0, 0, 0, 0, 0, 0, false, false, "", "", ""));
            themeList.add(new WallpaperInfo(
                    1,
                    "Christmas",
                    "",
                    0, "", "", 0, "", "", 0, 0, 0D, 0, 0, 0, 0, 0, 0, false, false, "", "", ""));

            // The adapter gets the static list, and notifyDataSetChanged redraws the grid.
            themesAdapter.setLists(themeList);
            themesAdapter.notifyDataSetChanged();

            textView1.setVisibility(LinearLayout.GONE);
            textView2.setVisibility(LinearLayout.GONE);
            linearLayout.setVisibility(LinearLayout.GONE);
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
        // super.onResume runs only after the adapter and the warning state have been set up.
        super.onResume();
    }
}
