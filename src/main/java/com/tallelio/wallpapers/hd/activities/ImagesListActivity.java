/*
 * Shows a two-column grid of wallpapers for one category or collection named in the launching
 * intent, fetching 30-item pages of JSON with AQuery and adding more as the user scrolls to the
 * end. onCreate reads the extras, applies one of two themes, sets up the toolbar and a banner that
 * stays hidden until it loads, then calls initializationUI, which builds the grid, the drawer and
 * the first request. Each page goes into the adapter and also into the static gridItems list,
 * which the span lookup reads so that ad items fill a whole row. Tapping an item either follows
 * the ad's link or opens the details screen, and the drawer's ringtones entry chains four requests
 * before it opens the ringtones screen.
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
import com.tallelio.wallpapers.hd.R;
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
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.views.BannerView;
import com.normezo.sdk.NormeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implements the adapter's click callback, so the adapter reports each tapped item to onClick
 * below.
 */
public class ImagesListActivity extends BaseAppCompatActivity implements WallpaperRatingAdapter.OnClickListener {

    /**
     * Holds the same items as the adapter, in the same order, and is read only by the span lookup
     * to size each cell. Because it is static, every instance of this screen shares it, and each
     * onCreate replaces it with a new empty list.
     */
    private  static  List<WallpaperRating> gridItems;
    /**
     * Language code of the default locale, read in onCreate, which decides the lang parameter of
     * the ringtone categories request.
     */
    private String language;
    private RecyclerView recyclerView;
    private WallpaperRatingAdapter wallpaperRatingAdapter;
    private NavigationView navigationView;
    /**
     * Fixed at 0 and sent as the number_NV extra whenever a wallpaper is opened from this grid.
     */
    private final int numberNV = 0;
    private LinearLayout warningLinearLayout;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * Comes from the category_id extra and is sent as the category or id query parameter,
     * depending on wallpaperType.
     */
    private int categoryId;
    private ViewPager pager;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    /**
     * Filled by the drawer's ringtones chain and passed to the ringtones screen. These start
     * empty, so a step whose response fails still passes an empty list.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<WallpaperRating> wallpaperRatingList;
    private List<WallpaperRating> wallpaperRatingListAdd;
    /**
     * Paging state: canLoad blocks overlapping requests, and offset is the start of the last
     * page loaded or in flight.
     */
    private boolean canLoad = true;
    private int offset = 0;
    private ProgressDialog pd;
    private BannerView bannerView;
    private String categoryName = "";
    private List<Categories> allCategoriesList;
    /**
     * Only onlyRingtonesCategoriesList gets an initial list here. The other two stay null until a
     * categories response is parsed.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList, onlyWallpaperCategoriesList, onlyRingtonesCategoriesList = new ArrayList<>();
    /**
     * Comes from the wallpaper_type extra. Exactly "category" selects the rating endpoint filtered
     * by category, and any other value, including this empty default, selects the collection
     * endpoint.
     */
    private String wallpaperType = "";
    /**
     * The last request URL built. The first-page request and every paging request overwrite it.
     */
    private String url = "";

    private Boolean isCleaner = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashReportHandler.attach(this);

        // Extras are optional. Without them categoryId stays 0 and categoryName and wallpaperType
        // stay empty, so the collection endpoint is used.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            categoryId = (int) bundle.getSerializable("category_id");
            categoryName = (String) bundle.getSerializable("category_name");
            wallpaperType = (String) bundle.getSerializable("wallpaper_type");
        }

        // Reset here so items left from an earlier instance of this screen do not size the cells
        // of the new grid.
        gridItems = new ArrayList<>();
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        // The theme has to be set before setContentView, because views take their styling when the
        // layout is inflated. Theme numbers other than 0 and 1 keep the default theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);

        // Colours the toolbar, drawer, root layout and banner strip to match the theme chosen
        // above. The two branches differ only in the resources they use.
        if (sharedPreferencesFile.getThemeNumber() == 0) {

            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView.inflateHeaderView(R.layout.navigation_header_main);


            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            findViewById(R.id.bannerLinearLayout3).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {

            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);


            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            findViewById(R.id.bannerLinearLayout3).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        // The title is the category_name extra.
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        language = Locale.getDefault().getLanguage();

        final LinearLayout bannerLinearLayout = (LinearLayout) findViewById(R.id.bannerLinearLayout3);
        // The banner strip stays hidden until the ad reports that it has loaded. After a failed
        // load it simply stays hidden.
        bannerLinearLayout.setVisibility(View.GONE);

        // Every ad request parameter comes from a string resource.
        AdParametersBuilder bannerParams = AdParametersBuilder.createTypicalBuilder(getApplicationContext())
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setCreatedDate(getString(R.string.created_date))
                .setSize(AdSize.SMART_BANNER);

        bannerView = (BannerView) findViewById(R.id.banner3);
        bannerView.loadAd(bannerParams.build());
        bannerView.setListener(new BannerView.Listener() {
            @Override
            public void onAdLoaded() {
                bannerLinearLayout.setVisibility(View.VISIBLE);
                Log.d("ADBANNER", "BANNER ADDED");
            }

            @Override
            public void onAdLoadFailed() {
                Log.d("ADBANNER", "BANNER FAILED");
                // ignore if can't load
            }
        });

        // Sets up a progress dialog that cannot be cancelled, with an indeterminate horizontal bar
        // and no number or percent text.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);

        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);

        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));

        // Runs last because it looks up views in the layout set above and reads wallpaperType and
        // categoryId from the extras.
        initializationUI();

    }

    /*===============================================INIT TOOLBAR MENU====================================================================================================================*/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);

        // The search menu is inflated per theme, like the rest of the styling.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            getMenuInflater().inflate(R.menu.searchview_in_menu, menu);

        } else if(sharedPreferencesFile.getThemeNumber() == 1){
            getMenuInflater().inflate(R.menu.searchview_in_menu_christmas, menu);
        }

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Submitting a query opens the search screen with the query in the value extra.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(ImagesListActivity.this, WallpaperSearchActivity.class);
                intent.putExtra("value", query);
                startActivity(intent);
                // Returning false tells the SearchView the query was not fully handled, so it also
                // runs its default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is consumed without filtering this grid.
                return true;
            }
        });
        return true;
    }


    private void initializationUI() {

        sharedPreferencesFile = new SharedPreferencesFile(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        // Two columns. The span lookup below widens ad items to cover both.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        // gridItems is assigned in onCreate before this method runs, so the layout manager is
        // always attached here.
        if (gridItems != null) {
            // Ad items span the full row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions past the end of gridItems fall back to one span. For example, with
                    // 30 items mirrored, position 30 gets a single column until gridItems catches
                    // up.
                    return
                            gridItems.size() > position ? (gridItems.get(position).isAd() ?
                                    2 : 1) : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }

        // Warning panel with a retry button. The button checks connectivity again and recreates
        // the screen once it is online.
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        // The activity is passed as the click listener, so taps on items reach onClick below.
        wallpaperRatingAdapter = new WallpaperRatingAdapter(this, this);
        recyclerView.setAdapter(wallpaperRatingAdapter);
        
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Every selected item is checked here, then its case sees isChecked true and
                // unchecks it again, so it ends up unchecked. onResume and onBackPressed put the
                // check back on item 0.
                menuItem.setChecked(true);

                switch (menuItem.getItemId()) {

                    case R.id.action_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intent = new Intent(ImagesListActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.action_ringtones:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Each ringtone list asks for at most 10 entries.
                        String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                        String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                        String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";

                        // Each request in the chain below uses its own AQuery instance.
                        AQuery aq = new AQuery(ImagesListActivity.this);

                        final AQuery aqDownload = new AQuery(ImagesListActivity.this);

                        final AQuery aqUpdated = new AQuery(ImagesListActivity.this);

                        String urlCategories;

                        // language holds the language code from onCreate. Any language containing
                        // "ru" gets Russian category names, and all others get English.
                        if (language.contains("ru")) {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                        } else {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                        }

                        final AQuery aqCategories = new AQuery(ImagesListActivity.this);

                        // A final copy, so the nested callback can capture the URL chosen in the
                        // branch above.
                        final String categoriesUrlCopy = urlCategories;

                        // Load rating, downloads, updated and categories one after another, then open ringtones
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // A null or unparsable response leaves the list as it was (empty
                                // at first), and the chain still goes on to the next request.
                                if (json != null) {
                                    try {
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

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

                                                aqCategories.ajax(categoriesUrlCopy, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        // Unlike the earlier steps, the launch sits inside
                                                        // this null check. A null categories response
                                                        // therefore leaves the user on this screen.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);

                                                                onlyRingtonesCategoriesList = new ArrayList<WallpaperCategories>();

                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    // Only categories whose type is 2 are kept for the
                                                                    // ringtones screen.
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(ImagesListActivity.this);
                                                            // Each list is copied into a new ArrayList, which is
                                                            // Serializable, so it fits the Serializable overload
                                                            // of putExtra.
                                                            intentRingtones.putExtra("ringtones_categories_list", new ArrayList<WallpaperCategories>(onlyRingtonesCategoriesList));
                                                            intentRingtones.putExtra("ringtones_rating_list", new ArrayList<RingtonesRating>(allRingtonesRatingList));
                                                            intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<RingtonesRating>(allRingtonesDownloadsList));
                                                            intentRingtones.putExtra("ringtones_updated_list", new ArrayList<RingtonesRating>(allRingtonesUpdatedList));
                                                            // CLEAR_TOP removes any activities above an existing
                                                            // ringtones screen in the task, and finish then
                                                            // closes this grid.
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

                        Intent intentLiveWallpaper = new Intent(ImagesListActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Shows the ad SDK's app wall, titled with the game_and_apps string.
                        SDKManager.get().showAppWall(ImagesListActivity.this, true, getString(R.string.game_and_apps), false);
                        break;
                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentFavorite = new Intent(ImagesListActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;
                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // This screen is closed before the downloads screen starts. finish only
                        // schedules the close, so startActivity still runs.
                        finish();
                        Intent intentD = new Intent(ImagesListActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);

                        break;
                    case R.id.themes:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentT = new Intent(ImagesListActivity.this, ThemesActivity.class);
                        startActivity(intentT);

                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Send is wired to the negative button and cancel to the positive one.
                        // Cancel only dismisses the dialog.
                        final SupportDialog supportDialog = new SupportDialog();
                        new AlertDialog.Builder(ImagesListActivity.this)
                                .setView(supportDialog.getView(ImagesListActivity.this))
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
                                .create()
                                .show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentS = new Intent(ImagesListActivity.this, SettingsActivity.class);
                        startActivity(intentS);

                        break;
                }
                return true;
            }
        });

        // Item 0 marks the current section in the drawer.
        navigationView.getMenu().getItem(0).setChecked(true);

        // When offline, the first page is not requested and the warning is shown. The grid stays
        // empty, so paging cannot start until the retry button recreates the screen.
        if (internetEnabled() == true) {

            warningLinearLayout.setVisibility(View.GONE);

            // The first page has no offset parameter, which matches offset 0. For example,
            // category 5 asks for "?limit=30&category=5" on the rating URL.
            if (wallpaperType.equals("category")) {
                url = getString(R.string.url_wallpaper_rating) + "?limit=30&category=" + categoryId;
            } else {
                url = getString(R.string.url_collection_wallpapers) + "?limit=30&id=" + categoryId;
            }

            AQuery aq = new AQuery(this);

            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    // A null response leaves the grid empty. Since onScroll needs at least one
                    // item, no later page is requested either.
                    if (json != null) {
                        try {
                            wallpaperRatingList = JsonParserWallpaperRating.parseJSON(json);
                            // setLists fills the adapter with the first page. gridItems is appended
                            // right after it so positions line up for the span lookup.
                            wallpaperRatingAdapter.setLists(wallpaperRatingList);

                            gridItems.addAll(wallpaperRatingList);

                            // Redraws the whole grid once both the adapter and gridItems hold the
                            // page.
                            wallpaperRatingAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);

        }

        // Every scroll event is passed to onScroll, which decides whether to fetch the next page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                onScroll(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Asks for the next 30-item page when the end of the loaded items comes into view, using
     * offset and canLoad so that only one request is in flight at a time.
     */
    public void onScroll(final RecyclerView recyclerView, int dx, int dy) {

        // Built again on each scroll event from the RecyclerView passed in.
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

        final int visibleCount = recyclerView.getChildCount();
        final int totalCount = mRecyclerViewHelper.getItemCount();
        final int firstVisible;

        firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();
        // True when the visible range reaches the end. For example, with 30 items, the first
        // visible at position 22 and 8 children on screen, 22 + 8 = 30 reaches 30 and a load
        // starts.
        final boolean loadMore = (firstVisible + visibleCount >= totalCount);

        // Load the next page once the end of the list is visible
        if (loadMore && totalCount > 0 && canLoad) {
            // Pages are 30 items, so offsets go 30, 60, 90 and so on. The offset is advanced
            // before the request is sent, and taken back if it fails.
            offset = offset + 30;
            wallpaperRatingListAdd = null;
            // canLoad becomes true again after a non-empty page. An empty page ends paging for
            // good. After a null response or a parse exception the next scroll asks for the same
            // page again.
            canLoad = false;

            // Uses the same endpoints as the first page, now with the offset. The first load here
            // asks for offset=30.
            if (wallpaperType.equals("category")) {
                url = getString(R.string.url_wallpaper_rating) + "?limit=30&category=" + categoryId + "&offset=" + (offset);
            } else {
                url = getString(R.string.url_collection_wallpapers) + "?limit=30&id=" + categoryId + "&offset=" + (offset);
            }

            // Bound to the RecyclerView rather than to the activity.
            AQuery aq = new AQuery(recyclerView);

            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            wallpaperRatingListAdd = JsonParserWallpaperRating.parseJSON(json);

                            // An empty page leaves canLoad false, so no later scroll on this
                            // screen asks for another page.
                            if (wallpaperRatingListAdd.size() == 0) {
                                canLoad = false;
                            } else {
                                if (wallpaperRatingListAdd != null) {
                                    // The adapter and gridItems must be appended in the same order,
                                    // because the span lookup reads gridItems by adapter position.
                                    wallpaperRatingAdapter.setNewElements(wallpaperRatingListAdd);
                                    gridItems.addAll(wallpaperRatingListAdd);
                                    wallpaperRatingAdapter.notifyDataSetChanged();
                                }
                                // A page with items allows the next end-of-list scroll to load
                                // again.
                                canLoad = true;
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                            // Failed: the next scroll asks for this page again.
                            offset = offset - 30;
                            canLoad = true;
                        }
                    } else {
                        // With a null response the offset step is undone, so the next end-of-list
                        // scroll tries again. For example, a failed offset=60 puts offset back to
                        // 30, and the retry asks for 60 again.
                        offset = offset - 30;
                        canLoad = true;
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_game:

                ModernTracker.getInstance(getApplicationContext())
                        .sendEvent(Constants.EVENT_CUSTOM[9], AnalyticsHelper.constructParams(this));

                Log.d("OptionMenu", "OptionMenu Game");
                SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);
                break;
            default:
                finish();
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Counts as online only when there is an active network that is both connected and available.
     * No active network counts as offline.
     */
    private boolean internetEnabled() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isConnected()) {
            return false;
        }
        if (!netInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Toggles the warning to match the current state. Online, the screen is recreated, so that it
     * asks for its first page.
     */
    private void internetConnection(LinearLayout linearLayout) {

        if (internetEnabled() == true) {

            warningLinearLayout.setVisibility(View.GONE);
            // recreate builds a new instance, so offset goes back to 0 and canLoad to true, and
            // onCreate resets gridItems before the first page is fetched again.
            recreate();

        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(WallpaperRating wallpaperRating) {

        if (wallpaperRating.isAd()) {
            RedirectURL redirectURL = new RedirectURL();
            redirectURL.setResultUrl(wallpaperRating.getNativeUrl());


            // Tapping an ad that has no native URL does nothing.
            if (wallpaperRating.getNativeUrl() != null) {
                redirectURL.exec(this, redirectURL.getResultUrl());
                NativeAdHelper.showDialogLoading(redirectURL, "", this);
            }
        } else {

            if (internetEnabled() == true) {

                warningLinearLayout.setVisibility(View.GONE);

                // The full-screen ad helper is called with the preferences file before the details
                // screen starts.
                HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);

                Intent intent = new Intent(this, WallpaperInfoActivity.class);
                intent.putExtra("image_id", wallpaperRating.getId());
                // number_NV is always 0 from this screen, because numberNV is fixed.
                intent.putExtra("number_NV", numberNV);

                startActivity(intent);
            } else {
                warningLinearLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Asks for confirmation. OK finishes this screen and starts the home launcher as a new task,
     * and Cancel only dismisses the dialog. OK is wired to the negative button and Cancel to the
     * positive one.
     */
    public void closeApp() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImagesListActivity.this.finish();
                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ImagesListActivity.this.startActivity(intentF);
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alert.show();
    }


    @Override
    public void onBackPressed() {
        // Puts the check back on item 0 before the default back handling, because drawer
        // selections uncheck the item they touch.
        navigationView.getMenu().getItem(0).setChecked(true);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the drawer shows item 0 as current after another
        // section was visited.
        navigationView.getMenu().getItem(0).setChecked(true);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // SDKManager and NormeZo are started here. NormeZo is unregistered in onStop, so each
        // registration is paired.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before the superclass stops, the reverse order of the registration in
        // onStart.
        NormeZo.unRegister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // bannerView is assigned in onCreate. The check skips destroy when it was never set.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }
}
