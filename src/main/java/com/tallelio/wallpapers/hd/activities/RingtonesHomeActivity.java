/*
 * Shows the ringtone home screen: a tabbed ViewPager of ringtone list fragments, a navigation
 * drawer that opens the app's other screens, a search box and a banner ad. onCreate reads the
 * lists passed in the launching intent into static fields, applies one of two colour themes, and
 * wires the pager, tabs and drawer; TabFragmentPagerAdapter later hands those lists to the page
 * fragments. Launches are meant to go through CreateNewInstance, whose static counter onCreate
 * checks and decrements, and the static _this keeps only the newest instance alive. onStart loads
 * the banner and registers the SDKs, and onStop unregisters them.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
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

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.enumerations.RingtonesHomeTypeBlock;
import com.tallelio.wallpapers.hd.fragments.RingtonesCategoriesFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesPopularFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesRatingFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesUpdatedFragment;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.ad.models.InterstitialAd;
import com.inappertising.ads.tracking.ModernTracker;
import com.inappertising.ads.views.BannerView;
import com.normezo.sdk.NormeZo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RingtonesHomeActivity extends BaseAppCompatActivity implements Interstitial.InterstitialListener {

    /**
     * Static handle to the newest instance; onCreate finishes whatever instance it still points
     * to, so opening this screen again closes the earlier copy.
     */
    public static Activity _this = null;
    /**
     * The four lists below are static, so every instance shares them and they survive until
     * overwritten; an intent without extras leaves the values from an earlier launch, and the
     * pager adapter passes them to the fragments.
     */
    private static List<RingtonesRating> allRingtonesRatingList;
    private static List<RingtonesRating> allRingtonesUpdatedList;
    private static List<RingtonesRating> allRingtonesDownloadsList;
    private static List<WallpaperCategories> onlyRingtonesCategoriesList;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private List<Categories> allCategoriesList;
    /**
     * Most recently built page fragment, written by TabFragmentPagerAdapter.getItem and returned
     * from it.
     */
    private Fragment fragment = null;
    private TabLayout tabLayout;
    private ViewPager pager;
    private BannerView bannerView;
    /**
     * Device language code read in onCreate; the adapter picks Russian or default tab titles from
     * it, so it must be set before the adapter is attached.
     */
    private String language;
    /**
     * Number of early page-scroll callbacks that may still move the tab indicator in the fallback
     * branch of onPageScrolled; each check decrements it, including checks made after it reaches
     * zero.
     */
    private int scrollBudget = 5;
    /**
     * Set one after another by the first three tab selections; while any is set and
     * tabCountPosition is positive, scroll callbacks make the indicator follow the page.
     */
    private boolean isFirst = false, isSecond = false, isThird = false;
    /**
     * isStart marks that the fallback branch has moved the indicator; isStop stops isStart from
     * being set again after the one-time jump to tab 2.
     */
    private boolean isStart = false, isStop = false;
    /**
     * Positive until the fourth tab selection, which zeroes it and ends both the selection
     * counting and the follow-the-page branch of onPageScrolled.
     */
    private int tabCountPosition = 2;
    /**
     * isReselectPending is raised by a tab reselect and consumed by the next scroll callback,
     * which also sets isClick; once isClick is true, reselects are ignored for the rest of this
     * instance's life.
     */
    private boolean isClick = false, isReselectPending = false;
    private boolean isCleaner = true;
    private SharedPreferencesFile sharedPreferencesFile;

    /**
     * Launch counter: CreateNewInstance adds one and onCreate removes one, so a creation that did
     * not go through CreateNewInstance finds zero.
     */
    public static int ValidRun = 0;

    /**
     * Builds the intent for this screen and counts the launch; a negative counter is reset to zero
     * first, so a counter left at -2 becomes 1 after this call, not -1.
     */
    public static Intent CreateNewInstance(Activity parent) {
        if (ValidRun < 0)
            ValidRun = 0;
        ++ValidRun;
        return new Intent(parent, RingtonesHomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the screen-open analytics event (custom event index 6) before any setup.
        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[6], AnalyticsHelper.constructParams(this));

        // Finishes the previous instance, if any, before recording this one as current.
        if (_this != null){
            _this.finish();
        }
        _this = this;

        // Only a hint to the runtime to collect garbage; it may be ignored.
        System.gc();
        CrashReportHandler.attach(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        language = Locale.getDefault().getLanguage();

        // A zero counter means this creation was not preceded by CreateNewInstance, so the
        // activity is handed to SplashActivity.OnSomeCrash; the decrement runs either way, e.g.
        // one launch takes the counter from 1 to 0, while an unannounced creation takes it from 0
        // to -1.
        if (ValidRun == 0){ SplashActivity.OnSomeCrash(this);}
        --ValidRun;

        final Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Unchecked casts: each extra is expected to be a serialized List of the named element
            // type; a missing key makes getSerializable return null, and the matching fragment
            // then receives null.
            onlyRingtonesCategoriesList = (List<WallpaperCategories>) bundle.getSerializable("ringtones_categories_list");
            allRingtonesRatingList = (List<RingtonesRating>) bundle.getSerializable("ringtones_rating_list");
            allRingtonesDownloadsList = (List<RingtonesRating>) bundle.getSerializable("ringtones_downloads_list");
            allRingtonesUpdatedList = (List<RingtonesRating>) bundle.getSerializable("ringtones_updated_list");
        }

        // The theme has to be applied before setContentView so the inflated views pick up its
        // attributes; theme numbers other than 0 and 1 keep the default theme and skip the colour
        // setup below.
        if(sharedPreferencesFile.getThemeNumber() == 0) setTheme(R.style.AppTheme);
        else if (sharedPreferencesFile.getThemeNumber() == 1) setTheme(R.style.AppThemeChristmas);

        setContentView(R.layout.main_tabs_layout);

        // Theme 0 colours the toolbar, tabs, drawer and pager; the theme 1 branch below repeats
        // the same steps with the Christmas colours and header.
        if(sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color), getResources().getColor(R.color.colorAccent));
            try {
                // The indicator colour is set by reflection on TabLayout's private mTabStrip field
                // and its SlidingTabStrip.setSelectedIndicatorColor method; if the support library
                // lacks either, one of the caught exceptions is printed and the default indicator
                // colour stays.
                final Field field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                final Object ob = field.get(tabLayout);
                final Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                final Method method = c.getDeclaredMethod("setSelectedIndicatorColor", new Class[]{int.class});
                method.setAccessible(true);
                method.invoke(ob, new Object[]{getResources().getColor(R.color.colorAccent)});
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
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            // Each theme inflates its own drawer header layout.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        }
        else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2_theme_christmas));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color_theme_christmas), getResources().getColor(R.color.colorAccent_theme_christmas));
            try {
                // Same reflective indicator colouring as in theme 0, using the Christmas accent
                // colour.
                final Field field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                final Object ob = field.get(tabLayout);
                final Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                final Method method = c.getDeclaredMethod("setSelectedIndicatorColor", new Class[]{int.class});
                method.setAccessible(true);
                method.invoke(ob, new Object[]{getResources().getColor(R.color.colorAccent_theme_christmas)});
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
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        // The toolbar becomes the action bar; the up button shows the drawer toggle once
        // setupDrawer and the syncState call in onPostCreate have run.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.ringtones));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // recreate the list fragments.
        pager.setOffscreenPageLimit(4);

        FragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        // Looked up again so tabLayout is set even when neither theme branch ran.
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        pager.setAdapter(adapter);
        // The pager opens on the second page rather than the first.
        pager.setCurrentItem(1);
        // Steers the tab indicator during the first few interactions; setupWithViewPager below
        // also links the tabs and the pager.
        pager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // A pending reselect snaps the indicator to tab 0 once and sets isClick,
                        // which disables further reselect handling.
                        if (isReselectPending) {
                            tabLayout.setScrollPosition(0, 0, true);
                            isClick = true;
                            isReselectPending = false;
                        } else if ((isFirst || isSecond || isThird) && tabCountPosition > 0) {
                            tabLayout.setScrollPosition(position, 0, true);
                        } else {
                            // Fallback before any tab selection, or after the fourth: the first
                            // budgeted callback moves the indicator to position and sets isStart,
                            // and the next callback on page 1 then moves it to tab 2 and sets
                            // isStop so this jump happens once. Example: with a budget of 5, the
                            // first callback leaves 4 and sets isStart; the next callback on page
                            // 1 jumps to tab 2.
                            if (position == 1 && isStart) {
                                tabLayout.setScrollPosition(2, 0, true);
                                isStart = false;
                                isStop = true;
                            } else if (scrollBudget-- > 0) {
                                tabLayout.setScrollPosition(position, 0, true);
                                if (!isStop) {
                                    isStart = true;
                                }
                            } else if (scrollBudget-- > 0) {
                                tabLayout.setScrollPosition(position, 0, true);
                            }
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                }

        );
        tabLayout.setupWithViewPager(pager);
        // onTabSelected moves the pager itself, so a tap changes the page whichever other tab
        // listeners are present.
        tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Counts the first three selections into isFirst, isSecond and isThird;
                        // the fourth clears isFirst and isSecond and zeroes tabCountPosition,
                        // after which no flag changes. isThird stays true, but the zero count
                        // keeps onPageScrolled out of the follow branch.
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
                        // Until onPageScrolled has consumed the first reselect, reselecting a tab
                        // sets the page again and queues the indicator snap.
                        if (!isClick) {
                            pager.setCurrentItem(tab.getPosition());
                            isReselectPending = true;
                        }
                    }
                }
        );
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawer();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The entries that open other screens undo this check at once: the box was just
                // set, so isChecked is true and setChecked(false) follows.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        // The wallpaper entry is handled by going back rather than by starting a
                        // new activity.
                        onBackPressed();
                        break;

                    case R.id.action_ringtones:
                        // This screen already shows ringtones, so the entry only closes the
                        // drawer.
                        mDrawerLayout.closeDrawer(navigationView);
                        break;

                    case R.id.action_live_wallpaper:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        final Intent intentLiveWallpaper = new Intent(RingtonesHomeActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;

                    case R.id.action_game:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        // Opens the ad SDK's app wall titled with the games-and-apps string.
                        SDKManager.get().showAppWall(RingtonesHomeActivity.this, true, getString(R.string.game_and_apps), false);
                        break;

                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final Intent intent = new Intent(RingtonesHomeActivity.this, AllFavoriteActivity.class);
                        startActivity(intent);

                        break;

                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final Intent intentD = new Intent(RingtonesHomeActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);

                        break;

                    case R.id.themes:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final Intent intentT = new Intent(RingtonesHomeActivity.this, ThemesActivity.class);
                        startActivity(intentT);

                        break;

                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);

                        final SupportDialog supportDialog = new SupportDialog();

                        // The negative button carries the Send label and hands the dialog to
                        // SupportDialog.send; the positive Cancel button has an empty handler, so
                        // it only dismisses.
                        final AlertDialog alert = new AlertDialog.Builder(RingtonesHomeActivity.this)
                                .setView(supportDialog.getView(RingtonesHomeActivity.this))
                                .setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                })
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        alert.show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final Intent intentS = new Intent(RingtonesHomeActivity.this, SettingsActivity.class);
                        startActivity(intentS);

                        break;
                }
                return true;
            }
        });
        // Marks the second drawer entry as current when the screen opens.
        navigationView.getMenu().getItem(1).setChecked(true);
    }

    /**
     * Interstitial listener callbacks; the activity takes no action on any of them.
     */
    @Override
    public void onAdLoaded(final InterstitialAd interstitialAd) {

    }

    @Override
    public void onAdLoadFailed(final Interstitial.ErrorCode errorCode) {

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

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflates the menu variant that matches the current theme, using the same theme numbers
        // as onCreate.
        if(sharedPreferencesFile.getThemeNumber() == 0) getMenuInflater().inflate(R.menu.searchview_in_menu_shuffle, menu);
        else if (sharedPreferencesFile.getThemeNumber() == 1) getMenuInflater().inflate(R.menu.searchview_in_menu_shuffle_christmas, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setQueryHint("Search");
        // Ties the search view to this activity's searchable configuration from SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens RingtonesSearchActivity with the text under
                // "value_ringtone"; returning false also leaves the SearchView's default submit
                // handling in place.
                final Intent intent = new Intent(RingtonesHomeActivity.this, RingtonesSearchActivity.class);
                intent.putExtra("value_ringtone", query);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // User changed the text
                return true;
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Closes the drawer before resuming, so coming back from a screen opened from the drawer
        // shows the tabs instead of the open drawer.
        mDrawerLayout.closeDrawer(navigationView);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ans = true;
        // The drawer toggle gets the item first and handles the home button; only items it
        // declines reach the switch, and ans stays true for the game and shuffle items.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId()) {
                case R.id.action_game:
                    // Sends the event at index 9 before opening the app wall; shuffle below sends
                    // index 11 before starting the random list.
                    ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[9], AnalyticsHelper.constructParams(this));
                    Log.d("OptionMenu", "OptionMenu Game");

                    SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);
                    break;

                case R.id.action_shuffle:
                    ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[11], AnalyticsHelper.constructParams(this));
                    Log.d("OptionMenu", "OptionMenu Shuffle");

                    final Intent intentRandom = new Intent(this, RandomRingtonesListActivity.class);
                    startActivity(intentRandom);
                    break;

                default:
                    ans = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return ans;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after state restore makes the toggle icon match whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can refresh its resources.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void setupDrawer() {
        // Both accessibility strings are the ringtones title, and the toolbar title is reset to it
        // on open and on close; invalidateOptionsMenu then rebuilds the menu through
        // onCreateOptionsMenu.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.ringtones,
                R.string.ringtones) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getSupportActionBar().setTitle(getString(R.string.ringtones));
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                if (TextUtils.isEmpty(getString(R.string.ringtones))) {
                    getSupportActionBar().setTitle(getString(R.string.ringtones));
                } else {
                    getSupportActionBar().setTitle(getString(R.string.ringtones));
                }

                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle as the drawer listener so the open and close callbacks above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed only if onStart has looked one up.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the ad SDK and registers NormeZo; onStop undoes the registration, so the two
        // calls must stay paired.
        SDKManager.get().onStart(RingtonesHomeActivity.this);
        NormeZo.register(this);

        // The banner container is hidden on every start and shown only when the listener reports a
        // loaded ad, so a failed load leaves no empty space.
        final LinearLayout bannerLinearLayout = (LinearLayout) findViewById(R.id.bannerLinearLayout);
        bannerLinearLayout.setVisibility(View.GONE);

        // The app, placement, publisher, affiliate, market and creation values all come from
        // string resources.
        AdParametersBuilder bannerParams = AdParametersBuilder.createTypicalBuilder(this)
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setCreatedDate(getString(R.string.created_date))
                .setSize(AdSize.SMART_BANNER);

        // Each onStart requests a fresh banner into the same view.
        bannerView = (BannerView) findViewById(R.id.banner1);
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

    }

    @Override
    public void onStop() {
        NormeZo.unRegister(this);
        super.onStop();
    }

    /**
     * Supplies one fragment per page from the static lists; FragmentPagerAdapter calls getItem
     * only when the fragment manager does not already hold that page, so each list is read when
     * its page is first created.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps the page index onto the enum in declaration order, so getCount must not exceed
            // the number of RingtonesHomeTypeBlock values, and the title arrays must list the
            // pages in the same order.
            switch (RingtonesHomeTypeBlock.values()[position]) {
                case CATEGORIES:
                    fragment = RingtonesCategoriesFragment.newInstance(onlyRingtonesCategoriesList);
                    break;
                case FEATURED:
                    fragment = RingtonesRatingFragment.newInstance(allRingtonesRatingList);
                    break;
                case POPULAR:
                    fragment = RingtonesPopularFragment.newInstance(allRingtonesDownloadsList);
                    break;
                case RECENT:
                    fragment = RingtonesUpdatedFragment.newInstance(allRingtonesUpdatedList);
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position,
                                final Object object)
        {
            // Delegates to FragmentPagerAdapter, which detaches the fragment but keeps it in the
            // fragment manager.
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Language codes containing "ru" get the Russian titles; position indexes whichever
            // array is chosen, e.g. page 0 under "ru" reads RINGTONES_HOME_BLOCK_LIST_RU[0].
            return language.contains("ru") ? Constants.RINGTONES_HOME_BLOCK_LIST_RU[position] : Constants.RINGTONES_HOME_BLOCK_LIST[position];
        }

        @Override
        public int getCount() {

            // The page count follows the same language choice as the titles, so both come from one
            // array.
            return language.contains("ru") ? Constants.RINGTONES_HOME_BLOCK_LIST_RU.length : Constants.RINGTONES_HOME_BLOCK_LIST.length;
        }
    }
}
