/*
 * Shows the wallpaper home screen: lists arrive as intent extras and are shown in a tabbed
 * ViewPager, with a navigation drawer, a banner ad, a search box and a one-time notice dialog
 * around them. onCreate wires these in a fixed order: it finishes the splash and any earlier
 * instance, reads the extras, applies theme 0 or 1 before inflating the layout, then builds the
 * banner, pager, tabs and drawer. Tab indicator movement is steered by boolean and counter fields
 * that the pager's scroll listener and the tab selection listener share. When onResume sees a
 * theme change, loadData refetches every list in a strict HTTP chain and restarts this activity
 * with the new lists. The static _this and IS_SYSTEM_EXIT fields carry that restart and the exit
 * dialog over to the next onCreate.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.dialogs.SecurityDialog;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.enumerations.HomeTypeBlock;
import com.tallelio.wallpapers.hd.fragments.WallpaperCategoriesFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperCollectionFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperPopularFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperRatingFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperUpdatedFragment;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperCollection;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.model.WallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCollection;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.NativePubHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.ad.models.Ad;
import com.inappertising.ads.ad.models.InterstitialAd;
import com.inappertising.ads.net.tasks.NativeAdOptTask;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.views.BannerView;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Also listens for interstitial events, all handled as no-ops, and for the native-ad configuration
 * that onCreate requests through loadNativeConfig.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeActivity extends BaseAppCompatActivity implements Interstitial.InterstitialListener, NativeAdOptTask.NativeConfigListener {

    /**
     * Static handle to the live instance. Each onCreate finishes the instance already stored here
     * before storing itself, so this path keeps only one HomeActivity running.
     */
    public static Activity _this = null;
    /**
     * Set true just before a deliberate finish (exit dialog) or self-restart (loadData). The next
     * onCreate then skips SplashActivity.OnSomeCrash, and clears it.
     */
    public static boolean IS_SYSTEM_EXIT = false;

    /**
     * Kept in a field so onDestroy can release the banner that onCreate loaded.
     */
    private BannerView bannerView;
    /**
     * Default locale language code, captured once in onCreate. Anything containing "ru" selects
     * the Russian tab titles and the lang=ru category request; every other value falls back to the
     * default titles and lang=en.
     */
    private String language;

    /**
     * Full category list from the extras. onCreate splits it by type into the two only* lists
     * below, and loadData replaces it with a fresh parse.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<Categories> allCategoriesList;
    private List<WallpaperRating> allWallpaperRatingList;
    /**
     * Holds the downloads feed; its elements are typed WallpaperUpdated because that feed is
     * parsed with the updated-list parser.
     */
    private List<WallpaperUpdated> allWallpaperDownloadsList;
    private List<WallpaperCollection> allWallpaperCollectionList;

    /**
     * Filled only on search submit, as a copy of onlyWallpaperCategoriesList.
     */
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private ArrayList<Categories> categoryList;

    /**
     * Shared slot that the pager adapter's getItem writes and then returns, so it always holds the
     * fragment created most recently.
     */
    private Fragment fragment = null;

    /**
     * Created in onCreate. onResume, onCreateOptionsMenu and the listeners all read it, so they
     * depend on onCreate having run first.
     */
    private SharedPreferencesFile sharedPreferencesFile;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navigationView;

    /**
     * Categories with type 1 (wallpapers) and type 2 (ringtones). Both are built only when the
     * intent carried extras and stay null otherwise.
     */
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    private List<WallpaperCategories> onlyRingtonesCategoriesList;

    /**
     * Passed to the RECENT tab; loadData refills it from the updated feed.
     */
    private List<WallpaperUpdated> allWallpaperUpdatedList;
    /**
     * These start as empty lists so the ringtone intent can copy them even when a fetch or parse
     * fails; a successful parse replaces the whole list.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();

    /**
     * Counts down in onPageScrolled's startup mode. Calls that reach the budget check move the
     * indicator while the value is still positive (5, 4, 3, 2, 1). After that the counter goes
     * negative and the indicator no longer follows the page in that mode.
     */
    private int scrollBudget = 5;
    /**
     * Set one after another by the first three tab selections. While all three are false, or once
     * tabCountPosition has dropped to 0, onPageScrolled uses the budgeted startup mode; otherwise
     * the indicator simply follows the page.
     */
    private boolean isFirst = false;
    private boolean isSecond = false;
    private boolean isThird = false;
    /**
     * isStart is set by a budgeted scroll unless isStop is already set. A later scroll at page 1
     * while isStart holds snaps the indicator to tab 2 and sets isStop, so that snap happens at
     * most once per instance.
     */
    private boolean isStart = false;
    private boolean isStop = false;
    private TabLayout tabLayout;
    /**
     * Begins at 2 and is only ever changed to 0, by the fourth tab selection. From then on
     * onTabSelected changes no flags and onPageScrolled stays in startup mode.
     */
    private int tabCountPosition = 2;
    /**
     * Reselect handshake. onTabReselected sets isReselectPending only while isClick is false. The next
     * onPageScrolled snaps the indicator to tab 0 and sets isClick, which nothing resets, so a
     * reselect has an effect only once per instance.
     */
    private boolean isClick = false;
    /**
     * Raised by onTabReselected and consumed by the next onPageScrolled.
     */
    private boolean isReselectPending = false;
    private ViewPager pager;

    private Boolean isCleaner = true;

    /**
     * The steps run in a set order. Older activities are finished first, then the ad SDK is set
     * up, preferences and extras are read, the theme is applied before setContentView, and only
     * then are the inflated views found and wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        // Finishes the splash and any earlier HomeActivity, so this instance becomes the only one
        // referenced by _this.
        if (SplashActivity._this != null) {
            SplashActivity._this.finish();
        }
        if (_this != null) {
            _this.finish();
        }
        _this = HomeActivity.this;
        System.gc();
        // The SDK is initialised before onStart and loadNativeConfig. loadNativeConfig reports
        // back to this activity through onOptionLoaded or onOptionLoadFailed.
        SDKManager.get().init(HomeActivity.this);
        SDKManager.get().onStart(this);
        SDKManager.get().loadNativeConfig(HomeActivity.this, HomeActivity.this);

        CrashReportHandler.attach(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        language = Locale.getDefault().getLanguage();

        // Both flags are written true on every create. As long as nothing else resets them, the
        // ringtones branch later skips LoginActivity and opens RingtonesHomeActivity.
        sharedPreferencesFile.setIsFBed(true);
        sharedPreferencesFile.setIsGoogled(true);

        // Records the theme applied by this create. onResume compares it with the stored theme to
        // notice a change made on another screen and then calls loadData.
        sharedPreferencesFile.setThemeNumberSelect(sharedPreferencesFile.getThemeNumber());

        Bundle extras = getIntent().getExtras();
        // The hook runs only when the splash did not set IsInit and no deliberate exit or restart
        // preceded this create. Both flags are then cleared, so a later recreation that bypasses
        // the splash takes the hook.
        if (!SplashActivity.IsInit && !IS_SYSTEM_EXIT) SplashActivity.OnSomeCrash(this);
        SplashActivity.IsInit = false;
        IS_SYSTEM_EXIT = false;
        // Empty default for launches without extras. With extras, the list from
        // "wallpaper_categories_list" replaces it.
        allWallpaperCategoriesList = new ArrayList<>();
        if (extras != null) {
            allWallpaperCategoriesList = (List<WallpaperCategories>) extras.getSerializable("wallpaper_categories_list");
            allWallpaperRatingList = (List<WallpaperRating>) extras.getSerializable("wallpaper_rating_list");
            allWallpaperUpdatedList = (List<WallpaperUpdated>) extras.getSerializable("wallpaper_update_list");
            allWallpaperDownloadsList = (List<WallpaperUpdated>) extras.getSerializable("wallpaper_downloads_list");
            allWallpaperCollectionList = (List<WallpaperCollection>) extras.getSerializable("wallpaper_collection_list");

            // Splits categories by getType(): 1 goes to wallpapers, 2 goes to ringtones, and any
            // other type is dropped. For example, types [1, 2, 1, 3] give two wallpaper entries
            // and one ringtone entry.
            onlyWallpaperCategoriesList = new ArrayList<>();
            onlyRingtonesCategoriesList = new ArrayList<>();

            for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                if (allWallpaperCategoriesList.get(i).getType() == 1) {
                    onlyWallpaperCategoriesList.add(allWallpaperCategoriesList.get(i));
                } else if (allWallpaperCategoriesList.get(i).getType() == 2) {
                    onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                }
            }
        }

        // setTheme has to run before setContentView, or the inflated views would not pick up the
        // theme. A theme number other than 0 or 1 keeps the manifest theme and skips both styling
        // branches below.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.main_tabs_layout);

        // Theme 0 styling: colours for toolbar, tabs, drawer and pager, plus the matching drawer
        // header. The theme 1 branch below does the same with its own resources.
        if (sharedPreferencesFile.getThemeNumber() == 0) {

            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            tabLayout = (TabLayout) findViewById(R.id.tabLayout);

            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2));

            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color), getResources().getColor(R.color.colorAccent));


            // TabLayout offers no public setter for the indicator colour here, so the private
            // mTabStrip field and SlidingTabStrip.setSelectedIndicatorColor are reached by
            // reflection. Any checked reflection failure is only printed, and the indicator keeps
            // its default colour.
            Field field = null;
            try {
                field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                Object tabStrip = null;
                tabStrip = field.get(tabLayout);
                Class<?> superClass = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                Method setSelectedIndicatorColor = superClass.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                setSelectedIndicatorColor.setAccessible(true);
                setSelectedIndicatorColor.invoke(tabStrip, getResources().getColor(R.color.colorAccent));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // The drawer header layout is inflated here, per theme. A theme number outside 0 and 1
            // therefore gets no header.
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources()
                    .getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources()
                    .getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            navigationView.inflateHeaderView(R.layout.navigation_header_main);

            findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

        } else if (sharedPreferencesFile.getThemeNumber() == 1) {

            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            tabLayout = (TabLayout) findViewById(R.id.tabLayout);

            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2_theme_christmas));

            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color_theme_christmas), getResources().getColor(R.color.colorAccent_theme_christmas));


            // Same reflective indicator colouring as the theme 0 branch, using the theme 1 accent.
            Field field = null;
            try {
                field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                Object tabStrip = null;
                tabStrip = field.get(tabLayout);
                Class<?> superClass = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                Method setSelectedIndicatorColor = superClass.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                setSelectedIndicatorColor.setAccessible(true);
                setSelectedIndicatorColor.invoke(tabStrip, getResources().getColor(R.color.colorAccent_theme_christmas));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources()
                    .getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources()
                    .getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);

            findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        // With home-as-up enabled, the toolbar shows the drawer toggle icon that setupDrawer
        // installs.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The banner container stays hidden until onAdLoaded makes it visible; after a failed load
        // it remains hidden.
        final LinearLayout bannerLinearLayout = (LinearLayout) findViewById(R.id.bannerLinearLayout);
        bannerLinearLayout.setVisibility(View.GONE);

        // Every ad request parameter comes from string resources; SMART_BANNER lets the SDK size
        // the banner to the screen width.
        AdParametersBuilder bannerParams = AdParametersBuilder.createTypicalBuilder(this)
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setCreatedDate(getString(R.string.created_date))
                .setSize(AdSize.SMART_BANNER);

        bannerView = (BannerView) findViewById(R.id.banner1);
        bannerView.loadAd(bannerParams.build());
        bannerView.setListener(new BannerView.Listener() {
            @Override
            public void onAdLoaded() {
                // banner is loaded

                bannerLinearLayout.setVisibility(View.VISIBLE);
                Log.d("ADBANNER", "BANNER ADDED");
            }

            @Override
            public void onAdLoadFailed() {
                // load failed
                Log.d("ADBANNER", "BANNER FAILED");
            }
        });

        // With an offscreen limit of 4, up to four pages on each side of the current one stay
        // alive, so the adapter's fragments are not recreated while swiping between nearby tabs.
        FragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pager.setAdapter(adapter);
        // Opens at the stored tab and then stores 1. Later creates therefore start on tab 1 unless
        // another screen writes a different number.
        pager.setCurrentItem(sharedPreferencesFile.getTabNumber());
        sharedPreferencesFile.setTabNumber(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Reselect handshake: snaps the indicator back to tab 0 once and sets isClick,
                // which blocks any further reselect handling.
                if (isReselectPending) {
                    tabLayout.setScrollPosition(0, 0, true);
                    isClick = true;
                    isReselectPending = false;
                } else if (!isFirst && !isSecond && !isThird || tabCountPosition <= 0) {
                    // The first budgeted scroll sets isStart. A following scroll reported at page
                    // 1 then jumps the indicator to tab 2 instead of following the page.
                    if (position == 1 && isStart) {
                        tabLayout.setScrollPosition(2, 0, true);
                        isStart = false;
                        isStop = true;
                    } else if (scrollBudget-- > 0) {
                        tabLayout.setScrollPosition(position, 0, true);
                        if (!isStop) isStart = true;
                    } else if (scrollBudget-- > 0) {
                        tabLayout.setScrollPosition(position, 0, true);
                    }
                } else {
                    tabLayout.setScrollPosition(position, 0, true);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager builds the tabs from the adapter's titles. The listener set after it
        // moves the pager itself in onTabSelected.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Counts selections through the flags. The first sets isFirst, the second
                // isSecond, the third isThird. The fourth clears isFirst and isSecond and zeroes
                // tabCountPosition, after which no branch matches again. Every selection still
                // moves the pager.
                if (tabCountPosition > 0 && !isFirst) {
                    isFirst = true;
                } else if (tabCountPosition > 0 && !isSecond) {
                    isSecond = true;
                } else if (tabCountPosition > 0 && !isThird) {
                    isThird = true;
                } else if (tabCountPosition > 0) {
                    isFirst = false;
                    isSecond = false;
                    tabCountPosition = 0;
                }
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only acts while isClick is false: it shows the reselected page and leaves the
                // indicator snap to onPageScrolled.
                if (!isClick) {
                    pager.setCurrentItem(tab.getPosition());
                    isReselectPending = true;
                }
            }
        });

        // mDrawerLayout must be assigned before setupDrawer, which passes it to the toggle and
        // registers the toggle on it.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawer();

        // Looked up again because the styling branches that also assign it run only for theme 0 or
        // 1.
        navigationView = (NavigationView) findViewById(R.id.navigation);

        // Each item is first checked at the top of the handler. Every item except the wallpaper
        // one then toggles it, which unchecks it again (true becomes false), so those items never
        // stay highlighted.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        mDrawerLayout.closeDrawer(navigationView);
                        break;

                    case R.id.action_ringtones:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Each of the three ringtone feeds is requested with a limit of 10
                        // entries.
                        final String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";

                        final String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";

                        final String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";

                        final AQuery aq = new AQuery(HomeActivity.this);
                        final AQuery aqDownload = new AQuery(HomeActivity.this);
                        final AQuery aqUpdated = new AQuery(HomeActivity.this);

                        // Rating, downloads and updated are fetched strictly one after another.
                        // Each callback starts the next request even after a failure, and a failed
                        // fetch or parse leaves the earlier list in place.
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {

                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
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
                                                // The next screen opens only when the last (updated)
                                                // response is non-null. If that request fails, no
                                                // ringtone screen opens.
                                                if (json != null) {

                                                    try {
                                                        allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // LoginActivity is chosen only when both login flags
                                                    // are false. Either way, the same four lists are
                                                    // sent as new ArrayList copies so they travel as
                                                    // serializable extras.
                                                    if (!sharedPreferencesFile.getIsGoogled() && !sharedPreferencesFile.getIsFBed()) {
                                                        Intent intentRingtones = new Intent(HomeActivity.this, LoginActivity.class);

                                                        intentRingtones.putExtra("ringtones_categories_list", new ArrayList<WallpaperCategories>(onlyRingtonesCategoriesList));
                                                        intentRingtones.putExtra("ringtones_rating_list", new ArrayList<RingtonesRating>(allRingtonesRatingList));
                                                        intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<RingtonesRating>(allRingtonesDownloadsList));
                                                        intentRingtones.putExtra("ringtones_updated_list", new ArrayList<RingtonesRating>(allRingtonesUpdatedList));

                                                        HomeActivity.this.startActivity(intentRingtones);
                                                    } else {
                                                        Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(HomeActivity.this);

                                                        intentRingtones.putExtra("ringtones_categories_list", new ArrayList<WallpaperCategories>(onlyRingtonesCategoriesList));
                                                        intentRingtones.putExtra("ringtones_rating_list", new ArrayList<RingtonesRating>(allRingtonesRatingList));
                                                        intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<RingtonesRating>(allRingtonesDownloadsList));
                                                        intentRingtones.putExtra("ringtones_updated_list", new ArrayList<RingtonesRating>(allRingtonesUpdatedList));

                                                        HomeActivity.this.startActivity(intentRingtones);
                                                    }
                                                }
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

                        // Live wallpaper, favourites, downloads, themes and settings each just
                        // start their screen, with no extras.
                        Intent intentLiveWallpaper = new Intent(HomeActivity.this, LiveWallpaperActivity.class);
                        HomeActivity.this.startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // Opens the ad SDK's app wall, titled with the games-and-apps string; the
                        // options menu's game item does the same.
                        SDKManager.get().showAppWall(HomeActivity.this, true, getString(R.string.game_and_apps), false);
                        break;
                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intent = new Intent(HomeActivity.this, AllFavoriteActivity.class);
                        HomeActivity.this.startActivity(intent);
                        break;
                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentD = new Intent(HomeActivity.this, AllDownloadsActivity.class);
                        HomeActivity.this.startActivity(intentD);
                        break;
                    case R.id.themes:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentT = new Intent(HomeActivity.this, ThemesActivity.class);
                        HomeActivity.this.startActivity(intentT);
                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        // The negative button carries the "send" label and calls
                        // supportDialog.send. The positive button carries the "cancel" label and
                        // only closes the dialog.
                        final SupportDialog supportDialog = new SupportDialog();

                        AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
                                .setView(supportDialog.getView(HomeActivity.this))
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
                        dialog.show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        Intent intentS = new Intent(HomeActivity.this, SettingsActivity.class);
                        HomeActivity.this.startActivity(intentS);
                        break;


                }
                return true;
            }
        });

        // On every create the first drawer item is checked and the drawer starts open.
        final int numberNV = 0;
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        mDrawerLayout.openDrawer(navigationView);


        // The notice is shown on each create until Continue has been pressed once. Because it is
        // not cancelable, Continue is the only way to close it, and pressing it stores IsContinue.
        final SecurityDialog securityDialog = new SecurityDialog();

        AlertDialog alert = new AlertDialog.Builder(this)
                .setView(securityDialog.getView(HomeActivity.this))
                .setPositiveButton(getString(R.string.continue_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sharedPreferencesFile.setIsContinue(true);
                    }
                })
                .create();
        alert.setCancelable(false); //This blocks the 'BACK' button

        if (!sharedPreferencesFile.getIsContinue()) {
            alert.show();
        }
    }

    /**
     * The interstitial callbacks below are required by Interstitial.InterstitialListener and do
     * nothing.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdLoadFailed(Interstitial.ErrorCode errorCode) {

    }

    @Override
    public void onAdReady(InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
    }

    @Override
    public void onDismiss(InterstitialAd interstitialAd) {
    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {
    }

    /**
     * Reacts only when the loaded option's name equals the literal below. Key 0 of that option is
     * then stored in the static NativePubHelper.APP_TOKEN before sendRequest runs, so the request
     * uses the new token.
     */
    @Override
    public void onOptionLoaded(Ad ad) {
        if (ad != null) {
            if ("pubnative".equals(ad.getName())) {
                NativePubHelper.APP_TOKEN = ad.getKey(0);
                // send request now
                NativePubHelper.sendRequest(this, 1);
                Log.d("PubNativeTest", "PubNativeTest + " + NativePubHelper.APP_TOKEN);
            }
        }
    }

    /**
     * A failed native config is only logged; nothing is retried.
     */
    @Override
    public void onOptionLoadFailed(String message) {
        Log.d("PubNativeTest", "PubNativeTest + " + message);
    }

    /**
     * The menu resource follows the theme number (0 or 1). The search view is then bound to this
     * activity's searchable configuration via SearchManager.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if ((sharedPreferencesFile.getThemeNumber()) == 0) {
            getMenuInflater().inflate(R.menu.searchview_in_menu_shuffle, menu);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            getMenuInflater().inflate(R.menu.searchview_in_menu_shuffle_christmas, menu);
        }

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting starts WallpaperSearchActivity with the query in the "value" extra.
            // Returning false also lets SearchView run its own default submit handling.
            @Override
            public boolean onQueryTextSubmit(String value) {

                wallpaperCategoriesList = new ArrayList<>(onlyWallpaperCategoriesList);
                Intent intent = new Intent(HomeActivity.this, WallpaperSearchActivity.class);
                intent.putExtra("value", value);
                HomeActivity.this.startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });

        return true;
    }

    /**
     * Back never closes the drawer. A closed drawer is reopened, and an open drawer brings up the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(navigationView)) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.exit_message))
                    .setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // IS_SYSTEM_EXIT is set before finish, so the next onCreate treats
                            // this as a deliberate exit rather than calling the crash hook.
                            System.gc();
                            IS_SYSTEM_EXIT = true;
                            HomeActivity.this.finish();
                            System.gc();
                        }
                    })
                    .setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            alert.show();
        } else {
            mDrawerLayout.openDrawer(navigationView);
        }
    }

    /**
     * The theme number changes elsewhere (ThemesActivity can be opened from the drawer). When it
     * differs from the one applied at creation, loadData rebuilds the activity with the new theme.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (sharedPreferencesFile.getThemeNumber() != sharedPreferencesFile.getThemeNumberSelect())
            loadData();
    }

    /**
     * The drawer toggle consumes the home button first. Only items it does not handle reach the
     * switch, and unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;
        switch (item.getItemId()) {
            case R.id.action_game:

                // Sends a tracking event built from a Constants.EVENT_CUSTOM entry and the
                // activity's analytics parameters before showing the app wall.
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[9],
                        AnalyticsHelper.constructParams(HomeActivity.this));

                Log.d("OptionMenu", "OptionMenu Game");

                SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);
                return true;

            // Shuffle tracks its own EVENT_CUSTOM entry and then opens RandomImagesListActivity.
            case R.id.action_shuffle:
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[11],
                        AnalyticsHelper.constructParams(HomeActivity.this));

                Log.d("OptionMenu", "OptionMenu Shuffle");
                final Intent intentRandom = new Intent(HomeActivity.this, RandomImagesListActivity.class);
                HomeActivity.this.startActivity(intentRandom);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred
        mDrawerToggle.syncState();
    }

    /**
     * The drawer toggle has to receive configuration changes too, or its icon state can fall out
     * of sync after a rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The same string serves as both the open and close description. Both drawer callbacks set the
     * toolbar title and call invalidateOptionsMenu, so onCreateOptionsMenu runs again.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.wallpaper, R.string.wallpaper) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Set the title on the action when drawer open
                getSupportActionBar().setTitle(getString(R.string.wallpaper));
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (TextUtils.isEmpty(getString(R.string.wallpaper))) {
                    getSupportActionBar().setTitle(getString(R.string.wallpaper));
                } else {
                    getSupportActionBar().setTitle(getString(R.string.wallpaper));
                }
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as the drawer listener is what triggers its onDrawerOpened and
        // onDrawerClosed callbacks.
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * The drawer is closed before the activity pauses; onCreate and onBackPressed are what open it
     * again.
     */
    @Override
    protected void onPause() {
        mDrawerLayout.closeDrawer(navigationView);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // NormeZo.register here and unRegister in onStop are a pair; keep them in matching
        // lifecycle callbacks.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        NormeZo.unRegister(this);
        super.onStop();
    }

    /**
     * Releases the banner, then calls the SDK's onStart and onStop in that order, the same pairing
     * used in onCreate and onStart.
     */
    @Override
    public void onDestroy() {
        if (bannerView != null) {
            Log.d("inappertis", "BANNER DESTROY");
            bannerView.destroy();
        }
        SDKManager.get().onStart(this);
        SDKManager.get().onStop(this);
        super.onDestroy();
    }

    /**
     * Maps pager positions to HomeTypeBlock values by ordinal. getCount comes from the length of
     * the title array, so that array must not be longer than the enum.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each block gets a new fragment built from its list field. Those lists can be null
            // when the activity was started without extras.
            switch (HomeTypeBlock.values()[position]) {
                case CATEGORIES:
                    fragment = WallpaperCategoriesFragment.newInstance(onlyWallpaperCategoriesList);
                    break;
                case FEATURED:
                    fragment = WallpaperRatingFragment.newInstance(allWallpaperRatingList);
                    break;
                case COLLECTION:
                    fragment = WallpaperCollectionFragment.newInstance(allWallpaperCollectionList);
                    break;
                case RECENT:
                    fragment = WallpaperUpdatedFragment.newInstance(allWallpaperUpdatedList);
                    break;
                case POPULAR:
                    fragment = WallpaperPopularFragment.newInstance(allWallpaperDownloadsList);
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Titles are indexed by the same position as getItem, so title order must match the
         * HomeTypeBlock order; for example, a "ru" language uses HOME_BLOCK_LIST_RU[position].
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return language.contains("ru") ? Constants.HOME_BLOCK_LIST_RU[position] :
                    Constants.HOME_BLOCK_LIST[position];
        }

        @Override
        public int getCount() {

            return language.contains("ru") ? Constants.HOME_BLOCK_LIST_RU.length :
                    Constants.HOME_BLOCK_LIST.length;
        }
    }

    /**
     * Moves the plain files at the top level of SampleStudio on external storage into
     * SampleStudio/Wallpapers, creating both folders if needed. Subfolders, including Wallpapers
     * itself, are skipped.
     */
    public void copyOldWallpapers() {
        File wallpaperDir = new File(Environment.getExternalStorageDirectory()
                .toString(), "SampleStudio/Wallpapers");
        File homeDir = new File(Environment.getExternalStorageDirectory()
                .toString(), "SampleStudio");
        if (!wallpaperDir.exists()) wallpaperDir.mkdirs();
        if (!homeDir.exists()) homeDir.mkdirs();

        ArrayList<File> list = new ArrayList<>();
        list.clear();
        for (File f : homeDir.listFiles()) {
            if (!f.isDirectory()) {
                list.add(f);
            }
        }

        if (list != null && list.size() != 0) {
            for (File file : list) {
                File to = new File(wallpaperDir + "/" + file.getName());
                // renameTo returns false on failure, and that result is ignored, so a file that
                // cannot be moved stays where it was.
                file.renameTo(to);
            }
        }
    }

    /**
     * Refetches all five wallpaper lists and restarts HomeActivity with them as extras. onResume
     * calls it after the theme has changed.
     */
    private void loadData() {
        String urlCategories;

        if (language.contains("ru")) {
            // The category request selects its language with the same "ru" check the tab titles
            // use.
            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
        } else {
            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
        }

        final AQuery aq = new AQuery(HomeActivity.this);

        // Rating, updated and downloads ask for 22 entries each; the collection feed asks for 10.
        final String urlRating = getString(R.string.url_wallpaper_rating) + "?limit=22";
        final AQuery aqRating = new AQuery(HomeActivity.this);

        final String urlUpdated = getString(R.string.url_wallpaper_updated) + "?limit=22";
        final AQuery aqUpdated = new AQuery(HomeActivity.this);

        final String urlCollection = getString(R.string.url_collection_viewed) + "?limit=10";
        final AQuery aqCollection = new AQuery(HomeActivity.this);

        final String urlDownloads = getString(R.string.url_wallpaper_downloads) + "?limit=22";
        final AQuery aqDownloads = new AQuery(HomeActivity.this);

        // The lists are emptied first. A feed whose fetch or parse fails then reaches the restart
        // as an empty list instead of carrying stale data.
        allWallpaperCategoriesList.clear();
        allWallpaperRatingList.clear();
        allWallpaperUpdatedList.clear();
        allWallpaperDownloadsList.clear();
        allWallpaperCollectionList.clear();

        // The chain runs categories, rating, updated, downloads, then collection. Each step starts
        // the next one whatever its own result, so the restart below always happens after the
        // fifth response.
        aq.ajax(urlCategories, JSONArray.class, new AjaxCallback<JSONArray>() {

            @Override
            public void callback(String url, JSONArray json, AjaxStatus status) {
                if (json != null) {
                    try {
                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                aqRating.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                    @Override
                    public void callback(String urlRating, JSONArray jsonRating, AjaxStatus status) {
                        if (jsonRating != null) {

                            try {
                                allWallpaperRatingList = JsonParserWallpaperRating.parseJSON(jsonRating);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                        aqUpdated.ajax(urlUpdated, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String urlUpdated, JSONArray jsonUpdated, AjaxStatus status) {
                                if (jsonUpdated != null) {

                                    try {
                                        allWallpaperUpdatedList = JsonParserWallpaperUpdated.parseJSON(jsonUpdated);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                aqDownloads.ajax(urlDownloads, JSONArray.class, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String urlUpdated, JSONArray jsonUpdated, AjaxStatus status) {
                                        if (jsonUpdated != null) {

                                            try {
                                                // The downloads feed is parsed with the updated-list
                                                // parser, which matches the WallpaperUpdated element
                                                // type of allWallpaperDownloadsList.
                                                allWallpaperDownloadsList = JsonParserWallpaperUpdated.parseJSON(jsonUpdated);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        aqCollection.ajax(urlCollection, JSONArray.class, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String urlCollection, JSONArray jsonCollection, AjaxStatus status) {
                                                if (jsonCollection != null) {

                                                    try {
                                                        allWallpaperCollectionList = JsonParserWallpaperCollection.parseJSON(jsonCollection);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // Setting this flag keeps the restarted onCreate
                                                // from calling the crash hook. That onCreate then
                                                // clears it again.
                                                IS_SYSTEM_EXIT = true;
                                                Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                                // NEW_TASK together with CLEAR_TASK clears the
                                                // current task before the fresh instance starts, and
                                                // the new onCreate also finishes the instance held
                                                // in _this.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.putExtra("wallpaper_categories_list", new ArrayList<WallpaperCategories>(allWallpaperCategoriesList));
                                                intent.putExtra("wallpaper_rating_list", new ArrayList<WallpaperRating>(allWallpaperRatingList));
                                                intent.putExtra("wallpaper_update_list", new ArrayList<WallpaperUpdated>(allWallpaperUpdatedList));
                                                intent.putExtra("wallpaper_downloads_list", new ArrayList<WallpaperUpdated>(allWallpaperDownloadsList));
                                                intent.putExtra("wallpaper_collection_list", new ArrayList<WallpaperCollection>(allWallpaperCollectionList));
                                                HomeActivity.this.startActivity(intent);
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
