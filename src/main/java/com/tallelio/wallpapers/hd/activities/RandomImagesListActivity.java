/*
 * Shows a two-column grid of random wallpapers fetched as a JSON array from the random-wallpaper
 * URL with a limit of 200, inside a themed screen with a toolbar search box and a navigation
 * drawer. onCreate picks the theme from shared preferences before inflating the layout, colours
 * the toolbar and drawer, and then hands off to initializationUI. initializationUI builds the
 * grid, adapter and drawer handlers, and starts the wallpaper request only when a network is
 * connected. The static gridItems list mirrors the adapter's list so the grid's span lookup can
 * make ad cells full width. Grid taps come back through onClick, which either follows an ad's URL
 * or opens the wallpaper's detail screen.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.adapters.WallpaperRatingAdapter;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperRating;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.normezo.sdk.NormeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implements the adapter's click interface; the adapter is built with this activity as its
 * listener, so each tapped cell arrives in onClick with its WallpaperRating.
 */
public class RandomImagesListActivity extends BaseAppCompatActivity implements WallpaperRatingAdapter.OnClickListener {

    /**
     * Sent as the "number_NV" extra with every wallpaper opened from this screen; it is always 0
     * here.
     */
    private final int numberNV = 0;
    private ViewPager pager;
    private WallpaperRatingAdapter wallpaperRatingAdapter;
    private LinearLayout warningLinearLayout;
    private List<Categories> allCategoriesList;
    private ArrayList<Categories> categoryList;
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    /**
     * The four ringtone lists start empty, so if one of the ringtone requests returns null, the
     * intent in the drawer chain still receives an empty list instead of null.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private int offset;
    private String wallpaperType = "";
    private String url = "";
    private Boolean isCleaner = true;
    private String language;
    private NavigationView navigationView;
    private ProgressDialog pd;
    private RecyclerView recyclerView;
    private SharedPreferencesFile sharedPreferencesFile;
    private List<WallpaperRating> wallpaperRatingListAdd;
    /**
     * Static, so one list is shared by every instance of this activity; onCreate replaces it on
     * each creation, and the span lookup in initializationUI reads whatever list is current.
     */
    private static List<WallpaperRating> gridItems;
    private List<WallpaperRating> wallpaperRatingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attach crash reporting.
        CrashReportHandler.attach(this);


        Bundle extras = getIntent().getExtras();

        // A fresh empty list on every creation, including after recreate(), so wallpapers appended
        // by the request callback never pile up on top of items from an earlier load.
        gridItems = new ArrayList<WallpaperRating>();

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        // The theme has to be applied before setContentView so the inflated views pick it up. A
        // theme number other than 0 or 1 keeps the manifest theme and skips the colouring below;
        // navigationView is still found again in initializationUI.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }
        setContentView(R.layout.list_image_layout);

        // Theme 0 and theme 1 differ only in which colour and header resources they use; toolbar,
        // drawer items, drawer background and the drawer layout are coloured identically.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            navigationView = (NavigationView) findViewById(R.id.navigation);

            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));

            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));

            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            // The header is inflated in code instead of the layout so each theme can supply its
            // own header layout.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);

            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView = (NavigationView) findViewById(R.id.navigation);

            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));

            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));

            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);

            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        // The toolbar must be installed as the action bar first, or getSupportActionBar() on the
        // next line has no action bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.shuffle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The device language code is read once here and used only to choose the ru or en query
        // for the ringtone categories request.
        language = Locale.getDefault().getLanguage();

        // Configured as an indeterminate horizontal bar with the number and percent text removed
        // and back-button cancelling turned off.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);

        pd.setMessage(getString(R.string.loading));


        // Must run after gridItems and sharedPreferencesFile are set above, because the span
        // lookup and the theme-dependent colours read them.
        initializationUI();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            getMenuInflater().inflate(R.menu.searchview_in_menu, menu);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            getMenuInflater().inflate(R.menu.searchview_in_menu_christmas, menu);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The hint is a fixed English string, not a resource, so it is not localised.
        searchView.setQueryHint("Search");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Intent intent = new Intent(RandomImagesListActivity.this, WallpaperSearchActivity.class);
                        // The search screen reads the query text from the "value" extra.
                        intent.putExtra("value", query);
                        startActivity(intent);
                        // Returning false tells the SearchView the submit was not fully handled,
                        // so its own default submit handling can still run after this activity has
                        // been started.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Returning true marks every keystroke as handled, so typing alone
                        // triggers nothing; only a submit opens the search screen.
                        return true;
                    }
                });
        return true;
    }

    /**
     * Builds the grid, the warning layout with its retry button, the adapter and the drawer
     * handlers, then requests the wallpapers if a network is connected. It depends on onCreate
     * having set the theme, the layout and gridItems first.
     */
    private void initializationUI() {

        // Replaces the helper created in onCreate with one built from the activity context; both
        // read the same stored theme number.
        sharedPreferencesFile = new SharedPreferencesFile(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        // Two spans per row: a wallpaper cell takes one span and an ad cell takes both.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        // onCreate assigns gridItems before calling this method, so the lookup is installed on
        // every create.
        if (gridItems != null) {
            // Ads take the full row width, wallpapers half of it.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions past the end of gridItems fall back to one span. With 3 loaded
                    // items and a fourth adapter position, position 3 gets span 1 instead of
                    // failing on get().
                    return gridItems.size() > position ? gridItems.get(position).isAd() ? 2 : 1 : 1;
                }
            });

            // The layout manager is attached only inside this null check, which onCreate always
            // satisfies.
            recyclerView.setLayoutManager(layoutManager);
        }

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);

        Button button = (Button) findViewById(R.id.warning_button);

        // The retry button re-checks connectivity. Online, it recreates the screen, which issues
        // the wallpaper request again.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        // The adapter starts empty; the request callback below fills it through setLists.
        wallpaperRatingAdapter = new WallpaperRatingAdapter(this, this);

        recyclerView.setAdapter(wallpaperRatingAdapter);

        navigationView = (NavigationView) findViewById(R.id.navigation);

        // Handles drawer selections; almost every branch opens another screen, and the ringtones
        // branch first chains four network requests.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {


                // Each case below flips the checked state again; because the item has just been
                // checked, the flip leaves it unchecked before the next screen opens.
                menuItem.setChecked(true);

                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:

                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intent = new Intent(RandomImagesListActivity.this, HomeActivity.class);

                        // CLEAR_TOP returns to an existing HomeActivity in the task and closes
                        // every activity stacked above it, this one included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.action_ringtones:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        // All three ringtone lists are requested with a limit of 10 items.
                        String urlRating = RandomImagesListActivity.this.getString(R.string.url_ringtones_rating) + "?limit=10";

                        String urlDownload = RandomImagesListActivity.this.getString(R.string.url_ringtones_downloads) + "?limit=10";

                        String urlUpdated = RandomImagesListActivity.this.getString(R.string.url_ringtones_updated) + "?limit=10";

                        AQuery aq = new AQuery(RandomImagesListActivity.this);

                        final AQuery aqDownload = new AQuery(RandomImagesListActivity.this);

                        final AQuery aqUpdated = new AQuery(RandomImagesListActivity.this);


                        final String urlCategories;
                        // Any language code containing "ru" gets the Russian category names; every
                        // other language falls back to English.
                        if (language.contains("ru")) {
                            urlCategories = RandomImagesListActivity.this.getString(R.string.url_wallpaper_categories) + "?lang=ru";
                        } else {
                            urlCategories = RandomImagesListActivity.this.getString(R.string.url_wallpaper_categories) + "?lang=en";
                        }

                        final AQuery aqCategories = new AQuery(RandomImagesListActivity.this);


                        // Load rating, downloads, updated and categories one after another, then open ringtones.
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {

                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // A null result, from a failed request or an empty response, keeps
                                // the previous list and the chain goes on, so one failed list does
                                // not block the ringtones screen.
                                if (json != null) {
                                    try {
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each request starts only inside the previous callback, so the
                                // four calls run one after another and never overlap.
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
                                                aqCategories.ajax(urlCategories, JSONArray.class, new AjaxCallback<JSONArray>() {

                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        // Only this last step requires a response; when the
                                                        // categories request fails, the ringtones screen is
                                                        // not opened and the tap has no visible effect.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                onlyRingtonesCategoriesList = new ArrayList<>();
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    // Categories with type 2 are kept as ringtone
                                                                    // categories; every other type is dropped. For
                                                                    // example, a response holding types 1, 2 and 2
                                                                    // leaves two entries.
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(RandomImagesListActivity.this);
                                                            // Each list is copied into a new ArrayList, which is
                                                            // Serializable, so the intent gets a snapshot that
                                                            // later changes to the fields do not touch.
                                                            intentRingtones.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                            intentRingtones.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                            intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                            intentRingtones.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                            intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intentRingtones);
                                                            // This screen is finished after the ringtones screen
                                                            // is started, so Back from ringtones does not come
                                                            // back here.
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
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentLiveWallpaper = new Intent(RandomImagesListActivity.this, LiveWallpaperActivity.class);

                        startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Opens the ad SDK's app wall titled with the games-and-apps string; the
                        // same call is made from the toolbar menu in onOptionsItemSelected.
                        SDKManager.get().showAppWall(RandomImagesListActivity.this, true, getString(R.string.game_and_apps), false);

                        break;
                    case R.id.favorite:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        Intent intentFavorite;

                        intentFavorite = new Intent(RandomImagesListActivity.this, AllFavoriteActivity.class);

                        startActivity(intentFavorite);

                        break;
                    case R.id.downloads:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // The screen is finished before the downloads screen starts, so the
                        // downloads screen replaces this one on the back stack.
                        finish();

                        Intent intentD = new Intent(RandomImagesListActivity.this, AllDownloadsActivity.class);

                        startActivity(intentD);
                        break;
                    case R.id.themes:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentT = new Intent(RandomImagesListActivity.this, ThemesActivity.class);

                        startActivity(intentT);
                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        final SupportDialog supportDialog = new SupportDialog();

                        // The negative button is labelled Send and sends the feedback through the
                        // dialog helper; the positive button is labelled Cancel and only closes
                        // the dialog.
                        new AlertDialog.Builder(RandomImagesListActivity.this)
                                .setView(supportDialog.getView(RandomImagesListActivity.this))
                                .setNegativeButton(RandomImagesListActivity.this.getString(R.string.send), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                })
                                .setPositiveButton(RandomImagesListActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create().show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentS = new Intent(RandomImagesListActivity.this, SettingsActivity.class);

                        startActivity(intentS);
                        break;
                    default:
                        break;

                }
                return true;
            }
        });


        // Marks the first drawer entry as the current section; onResume and onBackPressed set it
        // again because the branches above leave entries unchecked.
        navigationView.getMenu().getItem(0).setChecked(true);

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Asks the server for up to 200 random wallpapers in one request, and this screen does
            // not page through the results.
            url = getString(R.string.url_wallpaper_random) + "?limit=" + "200";
            AQuery aq = new AQuery(this);

            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    // A null result leaves the grid empty and the offline warning hidden, so a
                    // failed request shows an empty screen.
                    if (json != null) {
                        try {
                            wallpaperRatingList = JsonParserWallpaperRating.parseJSON(json);

                            // The adapter and gridItems get the same list in the same order. Span
                            // sizes are looked up by adapter position, so the two must stay
                            // aligned.
                            wallpaperRatingAdapter.setLists(wallpaperRatingList);

                            // gridItems started empty in onCreate, so after this call it holds
                            // exactly the parsed items.
                            gridItems.addAll(wallpaperRatingList);

                            wallpaperRatingAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // A parse failure is only logged; if setLists has already run, the
                            // adapter can hold items that gridItems does not, and those positions
                            // take the one-span fallback.
                            e.printStackTrace();
                        }
                    }

                }
            });
        } else {

            // Offline at creation, no request is made. The warning stays until the retry button
            // finds a connection and recreates the screen.
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The toolbar game item logs an analytics event and opens the app wall without leaving the
     * screen. Every other item, the Up arrow included, finishes this screen before passing the
     * item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            case R.id.action_game: {
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[9], AnalyticsHelper.constructParams(this));
                Log.d("OptionMenu", "OptionMenu Game");
                SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);
                return true;
            }
            default:
                finish();
                result = super.onOptionsItemSelected(item);
                return result;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Online means an active network exists and reports itself both connected and available; when
     * there is no active network, getActiveNetworkInfo returns null and the check fails at once.
     */
    private boolean internetEnabled() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) return false;

        if (!networkInfo.isConnected()) return false;

        return networkInfo.isAvailable();
    }

    /**
     * Retry handler: when a connection is found, recreate() runs onCreate again, which resets
     * gridItems and repeats the wallpaper request.
     */
    private void internetConnection(LinearLayout linearLayout) {

        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            recreate();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ad cells open their native URL through RedirectURL and show a loading dialog, and do nothing
     * when that URL is null. Wallpaper cells need a connection; online they may show a full-screen
     * ad and then open the detail screen with the wallpaper id, offline they only show the
     * warning.
     */
    @Override
    public void onClick(WallpaperRating wallpaperRating) {

        if (wallpaperRating.isAd()) {
            RedirectURL redirectURL = new RedirectURL();
            redirectURL.setResultUrl(wallpaperRating.getNativeUrl());
            if (wallpaperRating.getNativeUrl() != null) {
                redirectURL.exec(this, redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", this);
            }
        } else {
            if (internetEnabled()) {
                warningLinearLayout.setVisibility(View.GONE);
                // The full-screen ad helper is called before the detail screen starts, and it gets
                // the preferences helper to work with.
                HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);
                Intent intent = new Intent(this, WallpaperInfoActivity.class);
                intent.putExtra("image_id", wallpaperRating.getId());
                intent.putExtra("number_NV", numberNV);
                startActivity(intent);
            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for confirmation before leaving. OK, which sits on the negative button, finishes this
     * screen and starts the launcher home intent in a new task; Cancel only closes the dialog.
     */
    public void closeApp() {

        AlertDialog alert = new AlertDialog.Builder(this)

                .setMessage("Do you really want to exit?").setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                Intent intentF = new Intent(Intent.ACTION_MAIN);
                                intentF.addCategory(Intent.CATEGORY_HOME);
                                // NEW_TASK is set on the home intent so the launcher opens in its
                                // own task and not on top of this app's stack.
                                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentF);

                            }
                        }).setPositiveButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

        alert.show();

    }


    @Override
    public void onBackPressed() {
        // The first entry is checked again before default Back handling, so the drawer shows the
        // right section if this screen stays on top.
        navigationView.getMenu().getItem(0).setChecked(true);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, for example after a drawer branch opened another
        // screen and left its entry unchecked.
        navigationView.getMenu().getItem(0).setChecked(true);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad SDK and NormeZo are tied to the visible lifetime. NormeZo registration here
        // is paired with unRegister in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here, after super.onStop, matches the register call made in onStart.
        NormeZo.unRegister(this);
    }
}
