/*
 * Hosts the live wallpaper screen. It applies the saved theme, builds a toolbar with a navigation
 * drawer, shows a banner ad and, when native ads are available, one native ad card chosen at
 * random. Drawer choices either open other screens or, for ringtones, fetch four lists over the
 * network one after another and hand them to the ringtones screen before finishing. A static
 * reference to the latest instance lets each new instance finish the one before it. The drawer
 * toggle is built in onCreate and reused by the later lifecycle and menu callbacks. Ad SDK and
 * NormeZo registration follow onStart and onStop.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.tallelio.wallpapers.hd.appwall.AppwallItem;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.NativePubHelper;
import com.tallelio.wallpapers.hd.utils.RedirectURL;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.ad.models.InterstitialAd;
import com.inappertising.ads.views.BannerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normezo.sdk.NormeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.pubnative.library.model.NativeAdModel;

import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LiveWallpaperActivity extends BaseAppCompatActivity implements Interstitial.InterstitialListener {

    /**
     * Holds the full category list from the last successful categories response and stays null
     * until one arrives. It is filtered into onlyRingtonesCategoriesList.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList;

    /**
     * Holds the categories whose type is 2. It is rebuilt on each successful categories response
     * and passed to the ringtones screen.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<WallpaperCategories> onlyWallpaperCategoriesList;

    /**
     * Ringtone lists sorted by rating, downloads and update time. Each is replaced by the parse of
     * its response and starts empty, so a list that never loaded is passed on as empty.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    /**
     * Index of the native ad on display, picked at random in onCreate.
     */
    private int numAd = 0;

    /**
     * The most recently created instance. onCreate finishes any earlier instance still held here
     * before replacing it.
     */
    public static Activity _this = null;
    private String language;

    private BannerView bannerView;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationView navigationView;
    private SharedPreferencesFile sharedPreferencesFile;

    private List<AppwallItem> appwallItemList;

    private Boolean isCleaner = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishes the previous instance before taking its place, so a new launch closes the older
        // screen instead of leaving it open.
        if (_this != null) _this.finish();
        _this = this;
        // This is only a hint to the runtime; it does not guarantee a garbage collection.
        System.gc();

        CrashReportHandler.attach(this);

        // When the soft keyboard opens, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        language = Locale.getDefault().getLanguage();
        // The theme has to be set before setContentView inflates the layout, or the views will not
        // use it. Theme numbers other than 0 and 1 keep the default theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.live_wallpaper_tabs_layout);
        // Colours the toolbar, drawer and header to match the theme chosen above. Any other theme
        // number keeps the layout's own colours and inflates no header.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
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
        // The toolbar becomes the action bar. setupDrawer later turns on the drawer indicator in
        // place of the plain up arrow.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.menu_live_wallpaper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The banner container stays hidden until an ad actually loads, so a failed load leaves no
        // empty gap.
        final LinearLayout bannerLinearLayout = (LinearLayout) findViewById(R.id.bannerLinearLayout1);
        bannerLinearLayout.setVisibility(View.GONE);

        // All request parameters come from string resources. SMART_BANNER fits the ad to the
        // screen width.
        AdParametersBuilder bannerParams = AdParametersBuilder
                .createTypicalBuilder(getApplicationContext())
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setCreatedDate(getString(R.string.created_date))
                .setSize(AdSize.SMART_BANNER);
        bannerView = (BannerView) findViewById(R.id.banner2);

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
            }
        });
        // mDrawerLayout has to be set before setupDrawer, which passes it to the toggle.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawer();

        // Looked up again so the listener is attached even when the theme number matched neither
        // branch above.
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Marks the chosen item before dispatch; most branches below then flip that state
                // again.
                menuItem.setChecked(true);
                // Handle navigation view item clicks here.
                int id = menuItem.getItemId();
                // Going back finishes this activity and returns to the wallpaper screen
                // underneath.
                if (id == R.id.action_wallpaper) {
                    onBackPressed();

                } else if (id == R.id.action_live_wallpaper) {
                    // This screen is already showing, so the only action is to close the drawer.
                    mDrawerLayout.closeDrawer(navigationView);

                } else if (id == R.id.action_ringtones) {

                    // Flips the state set at the top of the listener; for a checkable item this
                    // leaves it unchecked.
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }

                    // Each ringtone list request asks for ten entries through the limit query
                    // parameter.
                    String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                    String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                    String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";
                    String urlCategories;

                    // Each chained request gets its own AQuery instance.
                    final AQuery aq = new AQuery(LiveWallpaperActivity.this);
                    final AQuery aqDownload = new AQuery(LiveWallpaperActivity.this);
                    final AQuery aqUpdated = new AQuery(LiveWallpaperActivity.this);

                    // Any locale language containing "ru" requests Russian categories. For
                    // example, "ru" gives ?lang=ru, while "en" or "de" gives ?lang=en.
                    if (language.contains("ru")) {
                        urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                    } else {
                        urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                    }

                    final AQuery aqCategories = new AQuery(LiveWallpaperActivity.this);
                    final String categoriesUrl = urlCategories;
                    // The four requests run one after another: rating, then downloads, then
                    // updated, then categories. Each one starts inside the previous callback
                    // whether or not that one succeeded. A null or unparsable response leaves its
                    // field at its earlier value, or empty if it was never loaded. Parse errors are
                    // only logged.
                    aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                        @Override
                        public void callback(String url, JSONArray json, com.androidquery.callback.AjaxStatus status) {
                            if (json != null) {
                                try {
                                    allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            aqDownload.ajax(urlDownload, JSONArray.class, new AjaxCallback<JSONArray>() {
                                @Override
                                public void callback(String urlDownload, JSONArray json, com.androidquery.callback.AjaxStatus status) {
                                    if (json != null) {
                                        try {
                                            allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    aqUpdated.ajax(urlUpdated, JSONArray.class, new AjaxCallback<JSONArray>() {
                                        @Override
                                        public void callback(String urlDownload, JSONArray json, com.androidquery.callback.AjaxStatus status) {
                                            if (json != null) {
                                                try {
                                                    allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            aqCategories.ajax(categoriesUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                @Override
                                                public void callback(String urlDownload, JSONArray json, com.androidquery.callback.AjaxStatus status) {

                                                    if (json != null) {
                                                        try {
                                                            allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                            // Rebuilt from scratch so that categories from an
                                                            // earlier response are not added twice.
                                                            onlyRingtonesCategoriesList = new ArrayList<>();
                                                            for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {


                                                                // Keeps only type 2 entries. For example, types [1,
                                                                // 2, 2] leave two categories.
                                                                if (allWallpaperCategoriesList.get(i).getType() == 2) {

                                                                    onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));

                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The ringtones screen starts only inside the
                                                        // non-null branch, so an empty categories response
                                                        // leaves the user on this screen.
                                                        Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(LiveWallpaperActivity.this);
                                                        // Each list is copied into a new ArrayList for its
                                                        // extra. CLEAR_TOP together with finish keeps this
                                                        // screen off the back stack.
                                                        intentRingtones.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                        intentRingtones.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                        intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                        intentRingtones.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                        intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        LiveWallpaperActivity.this.startActivity(intentRingtones);
                                                        LiveWallpaperActivity.this.finish();
                                                    }

                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    });


                } else if (id == R.id.action_game) {
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }

                    // Opens the ad SDK's app wall with the games-and-apps title.
                    SDKManager.get().showAppWall(LiveWallpaperActivity.this, true, getString(R.string.game_and_apps), false);

                } else if (id == R.id.favorite) {

                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    Intent intent = new Intent(LiveWallpaperActivity.this, AllFavoriteActivity.class);
                    startActivity(intent);

                } else if (id == R.id.downloads) {
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    Intent intentD = new Intent(LiveWallpaperActivity.this, AllDownloadsActivity.class);
                    startActivity(intentD);

                } else if (id == R.id.themes) {
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    Intent intentT = new Intent(LiveWallpaperActivity.this, ThemesActivity.class);
                    startActivity(intentT);

                } else if (id == R.id.feedback) {
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    // The button labelled send is the negative button and calls send. The
                    // cancel-labelled positive button has an empty handler, so pressing it only
                    // dismisses the dialog.
                    final SupportDialog supportDialog = new SupportDialog();
                    new AlertDialog.Builder(LiveWallpaperActivity.this).setView(supportDialog.getView(LiveWallpaperActivity.this)).setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int which) {
                            supportDialog.send(d);
                        }
                    }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();

                } else if (id == R.id.settings) {
                    if (menuItem.isChecked()) {
                        menuItem.setChecked(false);
                    } else {
                        menuItem.setChecked(true);
                    }
                    Intent intentS = new Intent(LiveWallpaperActivity.this, SettingsActivity.class);
                    startActivity(intentS);
                }
                return true;
            }

        });

        // Checks the third menu item at start, so the drawer opens with that entry highlighted.
        navigationView.getMenu().getItem(2).setChecked(true);

        ImageView mainImage = (ImageView) findViewById(R.id.main_image);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        Button buttonDownload = (Button) findViewById(R.id.appwall_item_download);
        TextView textViewName = (TextView) findViewById(R.id.appwall_item_title);
        TextView textViewDesc = (TextView) findViewById(R.id.appwall_item_description);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.app_wall_item_container);
        // Native ads come from a shared helper; when the list is empty the ad card is hidden.
        final List<? extends NativeAdModel> list = NativePubHelper.getAds();
        Log.d("NATIVE_MY", String.valueOf(list.size()));

        final RedirectURL redirectURL = new RedirectURL();

        if (list != null && list.size() != 0) {
            Random random = new Random();
            // Picks an index from 0 up to, but not including, size; with three ads the index is 0,
            // 1 or 2.
            numAd = random.nextInt(list.size());

            final NativeAdModel model = list.get(numAd);
            //CALLING THIS METHOD IS IMPORTANT IN ORDER TO REGISTER THE IMPRESSION/VIEW OF THE AD
            model.confirmImpressionAutomatically(this, linearLayout);
            ImageLoader.getInstance().displayImage(model.bannerUrl, mainImage, Constants.options);
            ratingBar.setRating(model.store_rating);
            textViewName.setText(model.title);
            textViewDesc.setText(model.description);

            // The click URL is stored now and read back when the button is pressed.
            redirectURL.setResultUrl(model.click_url);
            buttonDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For an ad with no click URL, the button does nothing.
                    if (model.click_url != null) {
                        redirectURL.exec(LiveWallpaperActivity.this, redirectURL.getResultUrl());
                        // Starts the redirect, then shows a loading dialog bound to the same
                        // RedirectURL.
                        NativeAdHelper.showDialogLoading(redirectURL, "", LiveWallpaperActivity.this);
                    }
                }
            });

            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the options menu display, although nothing is inflated into it
        // here.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Closes the drawer each time the screen comes back, for example after returning from a
        // screen opened from the drawer. This relies on mDrawerLayout and navigationView being set
        // in onCreate.
        mDrawerLayout.closeDrawer(navigationView);

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's restored state. It runs after onCreate so
        // that the restore has already happened.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator after rotation or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void setupDrawer() {
        // The open and close descriptions both use the same string resource.
        mDrawerToggle = new ActionBarDrawerToggle(LiveWallpaperActivity.this, mDrawerLayout, R.string.ringtones, R.string.ringtones) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // On both open and close the title stays the live wallpaper title, and the options
                // menu is rebuilt.
                getSupportActionBar().setTitle(getString(R.string.menu_live_wallpaper));
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (TextUtils.isEmpty(getString(R.string.ringtones))) {
                    getSupportActionBar().setTitle(getString(R.string.menu_live_wallpaper));
                } else {
                    getSupportActionBar().setTitle(getString(R.string.menu_live_wallpaper));
                }
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle as the drawer's listener so that the open and close callbacks above
        // fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down. The field is null only if onCreate
        // never reached its lookup.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The SDK start call and the NormeZo registration here pair with the NormeZo
        // unregistration in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);

    }

    @Override
    public void onStop() {
        // Unregisters before the superclass stops the activity, which is the reverse of the order
        // used in onStart.
        NormeZo.unRegister(this);
        super.onStop();
    }

    /**
     * Empty: interstitial events cause no action on this screen.
     */
    @Override
    public void onAdReady(InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {

    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdLoadFailed(Interstitial.ErrorCode errorCode) {

    }

    @Override
    public void onDismiss(InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdClick(InterstitialAd interstitialAd) {

    }
}
