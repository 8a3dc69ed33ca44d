/*
 * Shows one wallpaper's details and the actions on it. onCreate sets the theme and layout, then
 * requests the wallpaper's JSON by the "image_id" extra. When the request returns, the callback
 * parses it into allWallpaperInfo and builds the action bar, the two-page tab pager, the
 * navigation drawer and the favourite and download buttons. The download button either starts a
 * WallpaperDownloader and records a WallpaperInfoItem row, or, once the image file exists, opens a
 * popup that sets the image as the system wallpaper or as a picked contact's photo. Theme number 0
 * or 1 chooses every colour set, and the static _this keeps a single instance of this screen
 * alive.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.enumerations.ImageInfoTypeBlock;
import com.tallelio.wallpapers.hd.fragments.WallpaperImageFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperImageInfoFragment;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperInfo;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperInfo;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.tallelio.wallpapers.hd.utils.WallpaperDownloader;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normezo.sdk.NormeZo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TargetApi only tells lint that the class may call Honeycomb-level APIs without its own version
 * checks; it changes nothing at run time.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WallpaperInfoActivity extends BaseAppCompatActivity {
    /**
     * onActivityResult matches this request code to recognise a result from the contact picker
     * started in showPopup.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Evaluated once, when the class loads. onCreate and setWallpaper take a file here, named by
     * the image name, as proof that the image is already downloaded.
     */
    private final static String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/MobiArt/Wallpapers";
    /**
     * onCreate sets this from whether the image file exists, and the download click handler reads
     * it at click time. Because it is public and static, every instance shares it and code outside
     * this class can change it between those two points.
     */
    public static Boolean isDownloaded = false;
    /**
     * Holds the most recently created instance. onCreate finishes the previous holder before
     * replacing it, so opening a second detail screen closes the first.
     */
    public static Activity _this = null;
    private ViewPager pager;
    private TabLayout tabLayout;
    private LinearLayout downloadLinearLayout;
    private LinearLayout likeLinearLayout;
    private LinearLayout downloadsLinearLayout;
    /**
     * Id of the wallpaper to show, taken from the "image_id" extra. It stays 0 when the intent has
     * no extras, and the detail request then asks for id 0.
     */
    private int imageId;
    /**
     * The fragment most recently built by the pager adapter. getItem returns this field, so a
     * position that matches no case hands back the previously built fragment.
     */
    private Fragment fragment = null;
    private boolean isStart = false;
    /**
     * Starts as an empty WallpaperInfo, so the button and pager code can read it even when the
     * detail request fails. Only a successful parse replaces it.
     */
    private WallpaperInfo allWallpaperInfo;
    private TextView likeButton;
    private TextView downloadButton;
    private ImageView likeImage;
    private ImageView downloadImage;
    /**
     * Default locale language code. A value containing "ru" selects the Russian tab titles, the
     * padded favourite label and the lang=ru category request.
     */
    private String language;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * The three ringtone lists start empty and are refilled only by a successful parse in the
     * chained drawer requests. A failed request leaves the previous contents, which are then sent
     * as extras.
     */
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    /**
     * Stays null until the categories request parses. It is read only inside that same callback.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private List<Categories> allCategoriesList;
    /**
     * Index of the navigation drawer item to show as checked, taken from the "number_NV" extra. It
     * must be a valid index into the drawer menu.
     */
    private int numberNV;
    /**
     * Holds the subset of parsed categories whose type is 2. This subset is what the ringtones
     * screen receives.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();

    private NavigationView navigationView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous instance is finished before the static reference moves to this one.
        // Otherwise that instance would stay open and could no longer be reached through _this.
        if (_this != null) {
            _this.finish();
        }
        _this = this;
        CrashReportHandler.attach(this);
        // The preferences helper is built here, before any SharedPreferencesFile.getThemeNumber
        // call below. Those theme reads are static calls.
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        this.language = Locale.getDefault().getLanguage();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read as serialized Integers and unboxed into the int fields.
            imageId = (Integer) bundle.getSerializable("image_id");
            numberNV = (Integer) bundle.getSerializable("number_NV");
        }
         isStart = true;
        allWallpaperInfo = new WallpaperInfo();
        // setTheme has to run before setContentView so that the inflated views take the theme's
        // attributes. Theme 0 gives AppTheme and theme 1 the alternate theme. Any other number
        // keeps the theme declared for the activity.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else {
            if (SharedPreferencesFile.getThemeNumber() == 1) {
                setTheme(R.style.AppThemeChristmas);
            }
        }
        setContentView(R.layout.image_tab_layout);
        // Only the tab strip is coloured this early. The toolbar, drawer and buttons get their
        // colours in the request callback.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.tabLayout).setBackgroundColor(getResources().getColor(R.color.actionbar_color2));
        } else {
            if (SharedPreferencesFile.getThemeNumber() == 1) {
                findViewById(R.id.tabLayout).setBackgroundColor(getResources().getColor(R.color.actionbar_color2_theme_christmas));
            }
        }
        // For example, imageId 42 produces the detail URL followed by "?id=42".
        String url = getString(R.string.url_wallpaper_detailed) + "?id=" + imageId;
        AQuery aq = new AQuery(this);
        // AQuery fetches the URL and parses the body as a JSONObject. On any failure json arrives
        // as null, and the callback still builds the whole screen from the empty WallpaperInfo.
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // This repeats the theme 0/1 split for the views that are set up only after the
                // response. With any other theme number no colours are applied here.
                if (SharedPreferencesFile.getThemeNumber() == 0) {
                    findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
                    tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                    tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2));
                    tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color), getResources().getColor(R.color.colorAccent));
                    // The tab indicator color is only reachable through the library's private strip view
                    try {
                        // Each lookup or invoke failure is only printed. If the library's
                        // internals do not match these names, the indicator simply keeps its
                        // default colour.
                        Field field = TabLayout.class.getDeclaredField("mTabStrip");
                        field.setAccessible(true);
                        Object ob = field.get(tabLayout);
                        Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                        Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                        method.setAccessible(true);
                        method.invoke(ob, getResources().getColor(R.color.colorAccent));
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
                    // A header view is added every time this runs. That is once per detail
                    // response.
                    navigationView.inflateHeaderView(R.layout.navigation_header_main);
                    findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
                    findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
                    findViewById(R.id.download_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
                    findViewById(R.id.downloads_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
                    findViewById(R.id.download_button).setBackgroundColor(getResources().getColor(R.color.info_button_color));
                    findViewById(R.id.like_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
                    findViewById(R.id.like_button).setBackgroundColor(getResources().getColor(R.color.info_button_color));
                } else {
                    if (SharedPreferencesFile.getThemeNumber() == 1) {
                        findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
                        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                        tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2_theme_christmas));
                        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color_theme_christmas), getResources().getColor(R.color.colorAccent_theme_christmas));
                        try {
                            // Same reflective call as in the theme 0 branch, using the alternate
                            // theme's accent colour.
                            Field field = TabLayout.class.getDeclaredField("mTabStrip");
                            field.setAccessible(true);
                            Object ob = field.get(tabLayout);
                            Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                            Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                            method.setAccessible(true);
                            method.invoke(ob, getResources().getColor(R.color.colorAccent_theme_christmas));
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
                        findViewById(R.id.download_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                        findViewById(R.id.downloads_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                        findViewById(R.id.download_button).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                        findViewById(R.id.like_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                        findViewById(R.id.like_button).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
                    }
                }
                // The toolbar becomes the action bar only after the response. Until then there is
                // no up arrow and no share menu.
                setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                pager = (ViewPager) findViewById(R.id.pager);
                // This local shadows the tabLayout field. findViewById returns the same view, so
                // both names refer to one TabLayout.
                final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                // If json is null or parsing throws, allWallpaperInfo keeps its empty value and
                // the action bar keeps its default title.
                if (json != null) {
                    try {
                        allWallpaperInfo = JsonParserWallpaperInfo.parseJSON(json);
                        getSupportActionBar().setTitle(allWallpaperInfo.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is created only after parsing. Its getItem passes allWallpaperInfo
                // to the fragments, so the pages receive the parsed data.
                FragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
                pager.setAdapter(adapter);
                tabLayout.setupWithViewPager(pager);
                navigationView = (NavigationView) findViewById(R.id.navigation);
                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The item is marked checked first, and each case below then toggles it
                        // based on the state set here.
                        menuItem.setChecked(true);
                        switch (menuItem.getItemId()) {
                            case R.id.action_wallpaper:
                                if (menuItem.isChecked())
                                    menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // With CLEAR_TOP, an existing HomeActivity in the task is brought
                                // forward and the activities above it are removed. This screen
                                // also finishes itself.
                                Intent intent = new Intent(WallpaperInfoActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                            case R.id.action_ringtones:
                                if (menuItem.isChecked())
                                    menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Each of the three ringtone lists asks the server for at most 10
                                // entries.
                                final String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                                final String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                                final String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";
                                AQuery aq = new AQuery(WallpaperInfoActivity.this);
                                final AQuery aqDownload = new AQuery(WallpaperInfoActivity.this);
                                final AQuery aqUpdated = new AQuery(WallpaperInfoActivity.this);
                                final String urlCategories;
                                // A language of "ru" requests Russian category names. Every other
                                // language requests English.
                                if (language.contains("ru")) {
                                    urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                                } else urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                                final AQuery aqCategories = new AQuery(WallpaperInfoActivity.this);
                                // The four requests run one after another: rating, then downloads,
                                // then updated, then categories. Each one starts inside the
                                // previous callback, so the ringtones screen opens only once all
                                // four have returned, whatever their outcome.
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
                                                        if (json != null) {
                                                            try {
                                                                allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        // The ringtones screen is started only when the
                                                        // categories response is non-null. If that last
                                                        // request fails, the tap does nothing visible.
                                                        aqCategories.ajax(urlCategories, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                            @Override
                                                            public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                                if (json != null) {
                                                                    try {
                                                                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                        onlyRingtonesCategoriesList = new ArrayList<>();
                                                                        // Only categories whose type equals 2 are kept. For
                                                                        // example, types [1, 2, 2] keep the second and third
                                                                        // entries.
                                                                        for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                            if (allWallpaperCategoriesList.get(i).getType() == 2)
                                                                                onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // The intent comes from the ringtones activity's own
                                                                    // factory. The four lists are attached to it as
                                                                    // extras below.
                                                                    Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(WallpaperInfoActivity.this);
                                                                    // Each list is copied into an ArrayList so it can
                                                                    // travel as a Serializable extra. A list never filled
                                                                    // goes empty, or keeps a value from an earlier tap.
                                                                    intentRingtones.putExtra("ringtones_categories_list", new ArrayList(onlyRingtonesCategoriesList));
                                                                    intentRingtones.putExtra("ringtones_rating_list", new ArrayList(allRingtonesRatingList));
                                                                    intentRingtones.putExtra("ringtones_downloads_list", new ArrayList(allRingtonesDownloadsList));
                                                                    intentRingtones.putExtra("ringtones_updated_list", new ArrayList(allRingtonesUpdatedList));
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
                                if (menuItem.isChecked())
                                    menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // The live wallpaper screen opens on top of this one without
                                // finishing it, so Back returns here.
                                Intent intentLiveWallpaper = new Intent(WallpaperInfoActivity.this, LiveWallpaperActivity.class);
                                startActivity(intentLiveWallpaper);
                                break;
                            case R.id.action_game:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                 // Shows the ads SDK's app wall for this activity, with the
                                 // game_and_apps string as its title.
                                 SDKManager.get().showAppWall(WallpaperInfoActivity.this, true, getString(R.string.game_and_apps), false);
                                break;
                            case R.id.favorite:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentFavorite = new Intent(WallpaperInfoActivity.this, AllFavoriteActivity.class);
                                startActivity(intentFavorite);
                                break;
                            case R.id.downloads:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Unlike favourites and themes, the downloads screen replaces this
                                // one: the activity finishes after starting it.
                                Intent intentD = new Intent(WallpaperInfoActivity.this, AllDownloadsActivity.class);
                                startActivity(intentD);
                                finish();
                                break;
                            case R.id.themes:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentT = new Intent(WallpaperInfoActivity.this, ThemesActivity.class);
                                startActivity(intentT);
                                break;
                            case R.id.feedback:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                final SupportDialog supportDialog = new SupportDialog();
                                // The "send" label sits on the negative button, whose handler
                                // passes the dialog to supportDialog.send. The "cancel" label sits
                                // on the positive button, which only dismisses.
                                final AlertDialog dialog = (new AlertDialog.Builder(WallpaperInfoActivity.this).setView(supportDialog.getView(WallpaperInfoActivity.this)).setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                })).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                                dialog.show();
                                break;
                            case R.id.settings:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentS;
                                intentS = new Intent(WallpaperInfoActivity.this, SettingsActivity.class);
                                startActivity(intentS);
                                break;
                            default:
                                break;
                        }
                        // Returning true for every item, including the default case, tells
                        // NavigationView that the selection was handled.
                        return true;
                    }
                });
                // This restores the drawer selection passed in by the caller. An index outside the
                // menu's size would throw here.
                navigationView.getMenu().getItem(numberNV).setChecked(true);
                downloadLinearLayout = (LinearLayout) findViewById(R.id.download_layout);
                downloadButton = (TextView) findViewById(R.id.download_button);
                likeButton = (TextView) findViewById(R.id.like_button);
                downloadsLinearLayout = (LinearLayout) findViewById(R.id.downloads_layout);
                likeLinearLayout = (LinearLayout) findViewById(R.id.like_layout);
                downloadImage = (ImageView) findViewById(R.id.download_image);
                likeImage = (ImageView) findViewById(R.id.like_image);
                // In Russian the favourite label gets a leading space, which matches the spacing
                // the download label always has.
                if (language.contains("ru")) {
                    likeButton.setText(" " + getString(R.string.favorite_button));
                } else likeButton.setText(getString(R.string.favorite_button));
                // With the inner text and icon not clickable, taps on them reach the parent
                // layouts that carry the click listeners.
                likeButton.setClickable(false);
                likeImage.setClickable(false);
                downloadButton.setClickable(false);
                downloadImage.setClickable(false);
                // The favourite state shown at start comes from whether an Item row exists for
                // this wallpaper id. After a failed request that id belongs to the empty
                // WallpaperInfo.
                Item item = new Item(allWallpaperInfo.getId(), allWallpaperInfo.getName());
                if (!isExists(item.getWallpaperId())) {
                    likeButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite));
                } else {
                    if (SharedPreferencesFile.getThemeNumber() == 0) {
                        likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
                    } else {
                        if (SharedPreferencesFile.getThemeNumber() == 1) {
                            likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
                        }
                    }
                }
                // When there is no network at creation, no click listener is attached to either
                // the download or the like layout. Both stay inert until the activity is created
                // again.
                if (internetEnabled()) {
                    downloadLinearLayout.setClickable(true);
                    // If the named file exists, the button switches to "set" mode and isDownloaded
                    // becomes true. Otherwise it shows "download" and isDownloaded becomes false.
                    File wallpaper = new File(PATH_DOWNLOAD_DIRECTORY + "/" + allWallpaperInfo.getImageName());
                    if (!wallpaper.exists()) {
                        downloadButton.setText(" " + getString(R.string.download));
                        isDownloaded = false;
                        downloadButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                        downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_download));
                    } else {
                        if (SharedPreferencesFile.getThemeNumber() == 0) {
                            downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                            downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red));
                        } else {
                            if (SharedPreferencesFile.getThemeNumber() == 1) {
                                downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                                downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red_christmas));
                            }
                        }
                        downloadButton.setText(" " + getString(R.string.set));
                        isDownloaded = true;
                    }
                    // The listener goes on downloadsLinearLayout, and every tap first shows a
                    // full-screen ad through HelperFullScreen.
                    downloadsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HelperFullScreen.showFullscreenAd(WallpaperInfoActivity.this, sharedPreferencesFile);
                            // Network is checked again at tap time, because it may have dropped
                            // since the screen was built.
                            if (!isDownloaded) {
                                if (internetEnabled()) {
                                    downloadLinearLayout.setClickable(true);
                                    String url = allWallpaperInfo.getDownload();
                                    // The downloader receives the download URL and the image name,
                                    // plus the button, icon, progress bar and layout it is given
                                    // to update. execute starts it.
                                    WallpaperDownloader downloader = new WallpaperDownloader(WallpaperInfoActivity.this, url, String.valueOf(allWallpaperInfo.getImageName()));
                                    downloader.setButton(downloadButton);
                                    downloader.setImageView(downloadImage);
                                    // The progress bar is taken from WallpaperImageFragment
                                    // statically, not through the fragment instance in the pager.
                                    downloader.setProgressBar(WallpaperImageFragment.getProgressBarDownload());
                                    downloader.setLinearLayout(downloadsLinearLayout);
                                    downloader.execute();
                                    // The info row is written right after the download starts,
                                    // without waiting for it to finish. A SQLException is only
                                    // printed.
                                    WallpaperInfoItem wallpaperInfoItem = new WallpaperInfoItem(allWallpaperInfo.getImageName(), allWallpaperInfo.getName(), allWallpaperInfo.getDescription(),
                                            allWallpaperInfo.getTags(), allWallpaperInfo.getCreated(), allWallpaperInfo.getUpdated(), allWallpaperInfo.getSize(), allWallpaperInfo.getRating(),
                                            allWallpaperInfo.getViewed(), allWallpaperInfo.getDownloads());
                                    try {
                                        HelperFactory.getHelper().getWallpaperInfoDAO().create(wallpaperInfoItem);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    Toast toast = Toast.makeText(WallpaperInfoActivity.this, getString(R.string.toastInetError), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } else {
                                // In downloaded mode a tap re-labels the button "set" and opens
                                // the wallpaper/contact popup anchored to it.
                                downloadButton.setText(" " + getString(R.string.set));
                                showPopup(downloadButton);
                            }
                        }
                    });
                    // Each tap toggles the favourite. A missing row is created, turning the button
                    // red and sending analytics event 3. An existing row is deleted, resetting the
                    // colour and icon.
                    likeLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HelperFullScreen.showFullscreenAd(WallpaperInfoActivity.this, sharedPreferencesFile);
                            Item item = new Item(allWallpaperInfo.getId(), allWallpaperInfo.getName());
                            try {
                                // The check runs again at tap time, so the toggle follows the
                                // database rather than the colour on screen.
                                if (!isExists(item.getWallpaperId())) {
                                    HelperFactory.getHelper().getItemDAO().create(item);
                                    if (SharedPreferencesFile.getThemeNumber() == 0) {
                                        likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
                                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[3], AnalyticsHelper.constructParams(WallpaperInfoActivity.this));
                                    } else {
                                        if (SharedPreferencesFile.getThemeNumber() == 1) {
                                            likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
                                            // The analytics event is sent only inside the theme 0
                                            // and theme 1 branches. With any other theme number
                                            // the row is still created, but no event and no
                                            // recolour happen.
                                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[3], AnalyticsHelper.constructParams(WallpaperInfoActivity.this));
                                        }
                                    }
                                } else {
                                    HelperFactory.getHelper().getItemDAO().deleteItem(item.getWallpaperId());
                                    likeButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite));
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else downloadLinearLayout.setClickable(false);
            }
        });
    }

    /**
     * Asks for confirmation. "OK", placed on the negative button, finishes this activity and then
     * sends the user to the home screen.
     */
    public void closeApp() {
        AlertDialog alert = (new AlertDialog.Builder(this)).setMessage("Do you really want to exit?").setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WallpaperInfoActivity.this.finish();
                // ACTION_MAIN with CATEGORY_HOME opens the launcher. NEW_TASK lets it start in the
                // launcher's own task.
                Intent intentF = new Intent(Intent.ACTION_MAIN);
                intentF.addCategory(Intent.CATEGORY_HOME);
                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                WallpaperInfoActivity.this.startActivity(intentF);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alert.show();
    }

    /**
     * Returns whether any Item row has this wallpaper id. A SQLException leaves the list empty, so
     * a database error reads as "not a favourite".
     */
    private boolean isExists(int wallpaperId) {
        List<Item> items = new ArrayList<>();
        try {
            items = HelperFactory.getHelper().getItemDAO().getItemByName(wallpaperId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items.size() > 0;
    }

    /**
     * A network counts only when an active network exists and is both connected and available.
     * With no active network the result is false.
     */
    private boolean internetEnabled() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = manager.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    /**
     * Makes the download layout clickable when the network is up and not clickable when it is
     * down.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) downloadLinearLayout.setClickable(true);
        else downloadLinearLayout.setClickable(false);
    }

    /**
     * Builds a popup from R.menu.popup anchored to v. Items handled below return true, and unknown
     * items return false so the popup treats them as unhandled.
     */
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.popup, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean isMenuSelected;
                switch (item.getItemId()) {
                    case R.id.wallpaper:
                        // The wallpaper choice runs setWallpaper and sends analytics event 1.
                        setWallpaper();
                        isMenuSelected = true;
                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[1], AnalyticsHelper.constructParams(WallpaperInfoActivity.this));
                        break;
                    case R.id.contact:
                        isMenuSelected = true;
                        // The contact choice opens the system contact picker and sends analytics
                        // event 2. The chosen contact comes back through onActivityResult, matched
                        // by REQUEST_CODE_PICK_CONTACTS.
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[2], AnalyticsHelper.constructParams(WallpaperInfoActivity.this));
                        break;
                    default:
                        isMenuSelected = false;
                }
                return isMenuSelected;
            }
        });
        popupMenu.show();
    }

    /**
     * Loads the image from the wallpaper's image URL through ImageLoader, not from the downloaded
     * file. In the completion callback it fits the bitmap to the wallpaper size and applies it.
     */
    public void setWallpaper() {
        File image = new File(PATH_DOWNLOAD_DIRECTORY + "/" + allWallpaperInfo.getImageName());
        final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        ImageLoader.getInstance().loadImage(allWallpaperInfo.getImage(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap b) {
                // For example, a 2000x3000 image with a desired 1080x1920 gives FactorY = 1.5625
                // and FactorX ≈ 1.85. Each output pixel (j, i) copies source pixel (j*1.85,
                // i*1.5625), giving 1080x1920 with the aspect ratio not preserved.
                int HF = myWallpaperManager.getDesiredMinimumHeight();
                int WF = myWallpaperManager.getDesiredMinimumWidth();
                // A launcher that asks no size gives 0: the default display's size is used then.
                if (HF <= 0) HF = getWindowManager().getDefaultDisplay().getHeight();
                if (WF <= 0) WF = getWindowManager().getDefaultDisplay().getWidth();
                // Downscale pixel by pixel to the wallpaper's desired size when the image is taller
                if (b == null)
                    b = b;
                else if (b.getHeight() <= HF)
                    b = b;
                else {
                    final float FactorY = (float) b.getHeight() / HF;
                    final float FactorX = (float) b.getWidth() / WF;
                    // ARGB_8888 takes 4 bytes per pixel. At 1080x1920 the copy needs about 8.3 MB
                    // on top of the loaded bitmap.
                    final Bitmap newSrc = Bitmap.createBitmap(WF, HF, Bitmap.Config.ARGB_8888);
                    for (int i = 0; i < HF; i++)
                        for (int j = 0; j < WF; j++)
                            newSrc.setPixel(j, i, b.getPixel((int) (j * FactorX), (int) (i * FactorY)));
                    b = newSrc;
                }
                try {
                    // Any exception thrown by setBitmap is caught below, and an error toast is
                    // shown instead of the success toast.
                    myWallpaperManager.setBitmap(b);
                    // Both toasts are posted with runOnUiThread, so they appear from the main
                    // thread whichever thread delivers the loader callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(WallpaperInfoActivity.this, getString(R.string.wallpaper_installed), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(WallpaperInfoActivity.this, getString(R.string.wallpaper_installed_error), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                    Log.getStackTraceString(e);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * Set from the picker's result. The retrieve methods then query this URI.
     */
    private Uri uriContact;
    /**
     * Contact id read by retrieveContactNumber. setPhoto needs it, so that call must finish before
     * the image load completes.
     */
    private String contactID;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getData() != null) {
            if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
                uriContact = data.getData();
            }
            // The two retrieve calls run before the image load starts, so contactID is already set
            // when the completion callback passes it to setPhoto.
            retrieveContactName();
            retrieveContactNumber();
            ImageLoader.getInstance().loadImage(allWallpaperInfo.getImage(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap b) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The contact photo target is a fixed 200x200. For example, an 800x1200 image
                    // gives FactorY 6 and FactorX 4, and the result is 200x200. An image at most
                    // 200 tall is kept as is.
                    int HF = 200;
                    int WF = 200;
                    if (b == null) b = b;
                    else if (b.getHeight() <= HF) b = b;
                    else {
                        final float FactorY = (float) b.getHeight() / HF;
                        final float FactorX = (float) b.getWidth() / WF;
                        final Bitmap newSrc = Bitmap.createBitmap(WF, HF, Bitmap.Config.ARGB_8888);
                        for (int i = 0; i < HF; i++)
                            for (int j = 0; j < WF; j++)
                                newSrc.setPixel(j, i, b.getPixel((int) (j * FactorX), (int) (i * FactorY)));
                        b = newSrc;
                    }
                    // PNG is lossless, so the quality value 100 has no effect. The bytes are the
                    // whole encoded image.
                    b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] bytes = stream.toByteArray();
                    // The photo is written through the ContentResolver under the contact id found
                    // earlier, and the toast follows as soon as that call returns.
                    setPhoto(getContentResolver(), bytes, contactID);
                    Toast toast = Toast.makeText(WallpaperInfoActivity.this, getString(R.string.contact_wallpaper_installed), Toast.LENGTH_LONG);
                    toast.show();
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }


    /**
     * Updates the first existing photo row of the contact's raw contact, or inserts a new one if
     * there is none. IS_SUPER_PRIMARY set to 1 makes this photo the default for the contact.
     */
    private void setPhoto(ContentResolver cr, byte[] bytes, String contactId) {
        // The picker gives the contact's id: the photo goes to the contact's first raw contact.
        Cursor rawCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        // If the contact has no raw contact row, contactId keeps the contact id, and the code
        // below uses it as a raw contact id.
        if (rawCursor.moveToFirst()) {
            contactId = rawCursor.getString(0);
        }
        rawCursor.close();
        ContentValues values = new ContentValues();
        // The id is concatenated into the selection. For raw contact 17 this reads "raw_contact_id
        // = 17 AND mimetype=='<photo mimetype>'", which matches only photo rows.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + contactId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        // -1 stands for "no photo row found". It selects the insert branch below.
        int photoRow = -1;
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);
        // A null projection returns every column, so _ID is present. getColumnIndexOrThrow would
        // throw if it were missing.
        int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
        if (cursor.moveToFirst()) {
            photoRow = cursor.getInt(idIdx);
        }
        cursor.close();
        // RAW_CONTACT_ID and MIMETYPE are needed for an insert. On update they are rewritten with
        // the same values.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        // An existing photo row is replaced by its _ID. Otherwise a new Data row is inserted for
        // the raw contact.
        if (photoRow >= 0) {
            cr.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
        } else {
            cr.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Resolves the picked URI to the contact's _ID and stores it in contactID, which setPhoto
     * later uses. It then looks up that contact's first mobile number.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        // An empty cursor leaves contactID with its earlier value.
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();
        // The selection binds contactID and matches only numbers of type mobile. If there are
        // several, the first row is read.
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID}, null);
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        cursorPhone.close();
    }

    /**
     * Reads DISPLAY_NAME from the first row returned for the picked contact URI.
     */
    private void retrieveContactName() {
        String contactName = null;
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_in_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isShareIntentCreated;
        switch (item.getItemId()) {
            case R.id.share:
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[7], AnalyticsHelper.constructParams(this));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The text is three lines: a link built from the image name, then the shareText
                // string, then the shareLink string.
                intent.putExtra(Intent.EXTRA_TEXT, "http://files.example/wallpapers/images/" + allWallpaperInfo.getImageName() + "\n"
                        + getString(R.string.shareText) + "\n" + getString(R.string.shareLink));
                startActivity(Intent.createChooser(intent, "Share with"));
                isShareIntentCreated = true;
                break;
            default:
                onBackPressed();
                isShareIntentCreated = super.onOptionsItemSelected(item);
                break;
        }
        return isShareIntentCreated;
    }

    @Override
    public void onResume() {
        // super.onResume runs only when allWallpaperInfo is non-null. Otherwise the activity
        // finishes instead.
        if (allWallpaperInfo != null) {
            super.onResume();
        } else finish();
    }

    /**
     * NormeZo is registered here and unregistered in onStop, so the two calls stay paired with
     * the visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The ads SDK is told that this activity started. This happens before the registration on
        // the next line.
        SDKManager.get().onStart(this);
		NormeZo.register(this);
    }

    @Override
    public void onStop() {
		// Unregistration happens before super.onStop, which mirrors registration happening after
		// super.onStart.
		NormeZo.unRegister(this);
        super.onStop();
    }

    /**
     * Page order follows the ImageInfoTypeBlock enum: position n is values()[n]. Titles and page
     * count come from the Constants arrays chosen by language.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond the enum's size would throw here. The page count from the
            // Constants array therefore must not exceed the number of enum values.
            switch (ImageInfoTypeBlock.values()[position]) {
                case PREVIEW:
                    // Fragments receive allWallpaperInfo as it is when getItem runs.
                    // FragmentPagerAdapter keeps created fragments, so later changes to the field
                    // do not reach pages already built.
                    fragment = WallpaperImageFragment.newInstance(allWallpaperInfo);
                    break;
                case INFORMATION:
                    fragment = WallpaperImageInfoFragment.newInstance(allWallpaperInfo);
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Delegates to FragmentPagerAdapter, which detaches the fragment but keeps it in the
            // FragmentManager.
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by the same position as the pages, so position 0 takes the first
            // entry of the chosen array.
            return (language.contains("ru")) ? Constants.IMAGE_INFO_BLOCK_LIST_RU[position] : Constants.IMAGE_INFO_BLOCK_LIST[position];
        }

        @Override
        public int getCount() {
            // The count comes from the same array as the titles, so getPageTitle never indexes
            // past its end.
            return (language.contains("ru")) ? Constants.IMAGE_INFO_BLOCK_LIST_RU.length : Constants.IMAGE_INFO_BLOCK_LIST.length;
        }
    }
}
