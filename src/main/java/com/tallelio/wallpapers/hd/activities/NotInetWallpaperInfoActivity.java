/*
 * Shows one stored wallpaper in a two-tab pager (preview and information), with a favourite
 * toggle, a popup that sets the image as the device wallpaper or as a contact's photo, a share
 * action and a navigation drawer to other screens. onCreate reads the image id, name and drawer
 * index from the intent extras, applies one of two colour themes, wires the pager and drawer, and
 * paints the favourite state from the local database. The set-wallpaper and contact-photo paths
 * both read the same file, PATH_DOWNLOAD_DIRECTORY plus imageName, and shrink it by nearest-pixel
 * sampling. Picking a contact returns through onActivityResult, which fills uriContact and
 * contactID before setPhoto writes PNG bytes into the contacts provider.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Menu;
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
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.enumerations.ImageInfoTypeBlock;
import com.tallelio.wallpapers.hd.fragments.NotInetWallpaperImageFragment;
import com.tallelio.wallpapers.hd.fragments.NotInetWallpaperImageInfoFragment;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.BitmapLoader;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.ExternalStorage;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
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

/**
 * Holds the image being shown (imageId, imageName), the device language used to choose Russian or
 * English text and URLs, and the views whose colours follow the theme number from
 * SharedPreferencesFile, where onCreate handles only the values 0 and 1.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NotInetWallpaperInfoActivity extends BaseAppCompatActivity {

    /**
     * Built once when the class loads, from the external storage root; the wallpaper and
     * contact-photo paths both append "/" and imageName to it.
     */
    private static final String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/MobiArt/Wallpapers";
    /**
     * Sent with the contact picker in showPopup and compared in onActivityResult, so uriContact is
     * replaced only by a successful pick started here.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Static, so it is shared by every instance of this activity; onCreate sets it to true and no
     * code in this class sets it back.
     */
    public static java.lang.Boolean isDownloaded = false;
    private ViewPager pager;
    private int imageId;
    private String imageName;
    private LinearLayout likeLinearLayout;
    private LinearLayout downloadsLinearLayout;
    private LinearLayout downloadLinearLayout;
    private TextView likeButton;
    private ImageView likeImage;
    private ImageView downloadImage;
    private TextView downloadButton;
    /**
     * Language code of the default locale; any value containing "ru" selects Russian tab titles,
     * the Russian category URL and a leading space on the favourite label.
     */
    private String language;
    /**
     * Index into the navigation menu of the item marked checked at the end of onCreate; it must be
     * a valid position in that menu.
     */
    private int numberNV;
    private NavigationView navigationView;
    private TabLayout tabLayout;
    /**
     * Filled from the picker's result; retrieveContactNumber reads the contact's _ID through it
     * into contactID, which setPhoto then receives.
     */
    private Uri uriContact;
    private String contactID;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private ArrayList<Categories> categoryList;
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    /**
     * The ringtone lists start empty, so when a request returns no JSON the extra sent to
     * RingtonesHomeActivity is built from an empty list; each list is replaced only when its
     * response parses.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    /**
     * Starts null and is assigned only from a parsed categories response inside the ringtone
     * request chain.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<Categories> allCategoriesList;
    /**
     * Shared by every getItem call of the pager adapter, which writes the fragment it builds here
     * before returning it.
     */
    private Fragment fragment = null;
    private SharedPreferencesFile sharedPreferencesFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashReportHandler.attach(this);

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        language = Locale.getDefault().getLanguage();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extras must carry all three keys: a missing "image_id" or "number_NV" gives
            // null, and unboxing that Integer into an int field throws NullPointerException. With
            // no extras at all the fields keep 0, null and 0.
            imageId = (Integer) bundle.getSerializable("image_id");
            imageName = (String) bundle.getSerializable("image_name");
            numberNV = (Integer) bundle.getSerializable("number_NV");
        }

        // setTheme runs before setContentView so the inflated layout takes the chosen theme; a
        // theme number other than 0 or 1 keeps the activity's existing theme and skips both colour
        // blocks below.
        if (sharedPreferencesFile.getThemeNumber() == 0)
            setTheme(R.style.AppTheme);
        else if (sharedPreferencesFile.getThemeNumber() == 1)
            setTheme(R.style.AppThemeChristmas);

        setContentView(R.layout.image_tab_layout);

        // change color of the compat action bar
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color), getResources().getColor(R.color.colorAccent));
            // The tab indicator colour is set by reflection: the private mTabStrip field of the
            // support TabLayout is read and its class's setSelectedIndicatorColor(int) is invoked
            // with the accent colour. Each of the five caught failures only prints a stack trace,
            // so the indicator keeps its default colour and onCreate goes on.
            try {
                final Field field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                final Object ob = field.get(tabLayout);
                final Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                final Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                method.setAccessible(true);
                method.invoke(ob, getResources().getColor(R.color.colorAccent));
            } catch (final NoSuchFieldException e) {
                e.printStackTrace();
            } catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
            }

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            // Each theme inflates its own header layout into the drawer, so the header is added
            // once per onCreate.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);

            findViewById(R.id.pager).setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            findViewById(R.id.download_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
            findViewById(R.id.downloads_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
            findViewById(R.id.download_button).setBackgroundColor(getResources().getColor(R.color.info_button_color));
            findViewById(R.id.like_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color));
            findViewById(R.id.like_button).setBackgroundColor(getResources().getColor(R.color.info_button_color));

        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2_theme_christmas));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color_theme_christmas), getResources().getColor(R.color.colorAccent_theme_christmas));
            // Same reflective indicator change as the default theme, with the Christmas accent
            // colour and the same print-only handling of failures.
            try {
                final Field field = TabLayout.class.getDeclaredField("mTabStrip");
                field.setAccessible(true);
                final Object ob = field.get(tabLayout);
                final Class<?> c = Class.forName("android.support.design.widget.TabLayout$SlidingTabStrip");
                final Method method = c.getDeclaredMethod("setSelectedIndicatorColor", int.class);
                method.setAccessible(true);
                method.invoke(ob, getResources().getColor(R.color.colorAccent_theme_christmas));
            } catch (final NoSuchFieldException e) {
                e.printStackTrace();
            } catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException cnfe) {
                cnfe.printStackTrace();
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

        // The toolbar becomes the support action bar with an up arrow; its taps reach
        // onOptionsItemSelected, whose default branch calls onBackPressed.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        language = Locale.getDefault().getLanguage();
        pager = (ViewPager) findViewById(R.id.pager);
        // A local TabLayout is looked up again here, so the tabs are bound to the pager whatever
        // the theme number was; their titles and count come from the adapter's getPageTitle and
        // getCount.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        FragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);

        navigationView = (NavigationView) findViewById(R.id.navigation);

        // Setup item selection listener
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem
                                                                    menuItem) {
                        // Every case below toggles the checked state after this call; since the
                        // item was just checked, isChecked() returns true and each case leaves the
                        // item unchecked.
                        menuItem.setChecked(true);
                        switch (menuItem.getItemId()) {
                            case R.id.action_wallpaper:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intent = new Intent(NotInetWallpaperInfoActivity.this, HomeActivity
                                        .class);
                                // CLEAR_TOP brings back an existing HomeActivity in this task and
                                // removes the activities above it, this one included.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                NotInetWallpaperInfoActivity.this.startActivity(intent);
                                break;
                            case R.id.action_ringtones:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                // The ringtone screen is opened with four lists; each of the three
                                // ringtone URLs asks for ten entries through "?limit=10".
                                String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                                String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                                String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";
                                AQuery aq = new AQuery(NotInetWallpaperInfoActivity.this);
                                AQuery aqDownload = new AQuery(NotInetWallpaperInfoActivity.this);
                                AQuery aqUpdated = new AQuery(NotInetWallpaperInfoActivity.this);
                                String urlCategories;
                                // A language containing "ru" picks the Russian category list;
                                // every other language gets the English one.
                                if (language.contains("ru")) {
                                    urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                                } else {
                                    urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                                }
                                final AQuery aqCategories = new AQuery(NotInetWallpaperInfoActivity.this);

                                final String categoriesUrl = urlCategories;

                                // The requests run one after another: each next ajax call starts
                                // inside the previous callback, in the order rating, downloads,
                                // updated, categories. A null response or a parse exception keeps
                                // the list held before, and the chain still moves on to the next
                                // request.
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
                                            public void callback(String urlDownload, JSONArray json, AjaxStatus
                                                    status) {

                                                if (json != null) {
                                                    try {
                                                        allRingtonesDownloadsList = JsonParserRingtonesRating
                                                                .parseJSON(json);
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
                                                                // ringtone screen; when it is null the chain stops
                                                                // here and this activity stays on screen.
                                                                if (json != null) {
                                                                    try {
                                                                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                        onlyRingtonesCategoriesList = new ArrayList<>();
                                                                        for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                            // Type 2 selects the categories passed on as
                                                                            // ringtone categories; for example, from parsed
                                                                            // categories of types 1, 2, 2 and 3, the two of type
                                                                            // 2 are kept.
                                                                            if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                                onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                            }
                                                                        }

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(NotInetWallpaperInfoActivity.this);
                                                                    // Each list is copied into a new ArrayList so the
                                                                    // extra goes in as a Serializable ArrayList; the
                                                                    // activity is then finished, so going back does not
                                                                    // return here.
                                                                    intentRingtones.putExtra("ringtones_categories_list", new ArrayList(onlyRingtonesCategoriesList));
                                                                    intentRingtones.putExtra("ringtones_rating_list", new ArrayList(allRingtonesRatingList));
                                                                    intentRingtones.putExtra("ringtones_downloads_list", new ArrayList(allRingtonesDownloadsList));
                                                                    intentRingtones.putExtra("ringtones_updated_list", new ArrayList(allRingtonesUpdatedList));
                                                                    intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                    NotInetWallpaperInfoActivity.this.startActivity(intentRingtones);
                                                                    NotInetWallpaperInfoActivity.this.finish();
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
                                Intent intentLiveWallpaper = new Intent(NotInetWallpaperInfoActivity.this, LiveWallpaperActivity.class);
                                NotInetWallpaperInfoActivity.this.startActivity(intentLiveWallpaper);
                                break;
                            case R.id.action_game:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                SDKManager.get().showAppWall(NotInetWallpaperInfoActivity.this, true, getString(R.string.game_and_apps), false);
                                break;
                            case R.id.favorite:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentFavorite = new Intent(NotInetWallpaperInfoActivity.this, AllFavoriteActivity.class);
                                NotInetWallpaperInfoActivity.this.startActivity(intentFavorite);
                                break;
                            case R.id.downloads:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // finish() only marks the activity to close after this handler
                                // returns, so the following startActivity still runs and
                                // AllDownloadsActivity opens.
                                NotInetWallpaperInfoActivity.this.finish();
                                Intent intentD = new Intent(NotInetWallpaperInfoActivity.this, AllDownloadsActivity.class);
                                NotInetWallpaperInfoActivity.this.startActivity(intentD);
                                break;
                            case R.id.themes:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentT = new Intent(NotInetWallpaperInfoActivity.this, ThemesActivity.class);
                                NotInetWallpaperInfoActivity.this.startActivity(intentT);
                                break;
                            case R.id.feedback:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // SupportDialog supplies the dialog's view; the "send" label sits
                                // on the negative button and passes the dialog to
                                // supportDialog.send, while "cancel" on the positive button only
                                // dismisses.
                                SupportDialog supportDialog = new SupportDialog();
                                new AlertDialog.Builder(NotInetWallpaperInfoActivity.this)
                                        .setView(supportDialog.getView(NotInetWallpaperInfoActivity.this))
                                        .setNegativeButton(getString(R.string.send),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        supportDialog.send(dialog);
                                                    }
                                                }).setPositiveButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // We do nothing
                                            }
                                        }).create().show();
                                break;
                            case R.id.settings:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentS = new Intent(NotInetWallpaperInfoActivity.this, SettingsActivity.class);
                                NotInetWallpaperInfoActivity.this.startActivity(intentS);
                                break;
                        }
                        // Returning true marks the selection as handled for every item, including
                        // ids that match no case.
                        return true;
                    }
                }
        );
        // Marks the drawer item given by the "number_NV" extra as checked when the screen opens.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        downloadLinearLayout = (LinearLayout) findViewById(R.id.download_layout);
        downloadButton = (TextView) findViewById(R.id.download_button);
        likeButton = (TextView) findViewById(R.id.like_button);
        downloadsLinearLayout = (LinearLayout) findViewById(R.id.downloads_layout);
        likeLinearLayout = (LinearLayout) findViewById(R.id.like_layout);
        downloadImage = (ImageView) findViewById(R.id.download_image);
        likeImage = (ImageView) findViewById(R.id.like_image);

        // The Russian label gets a leading space; every other language shows the string as it is.
        if (language.contains("ru")) {
            likeButton.setText(" " + getString(R.string.favorite_button));
        } else {
            likeButton.setText(getString(R.string.favorite_button));
        }

        // The text and icon do not take clicks themselves, so taps are left to the enclosing
        // layouts whose listeners are set below.
        likeButton.setClickable(false);
        likeImage.setClickable(false);

        downloadButton.setClickable(false);
        downloadImage.setClickable(false);

        // The favourite state is looked up through item.getWallpaperId() in the local database; a
        // found row paints the theme's red icon and text, no row the plain icon.
        final Item item = new Item(imageId, imageName);
        if (!isExists(item.getWallpaperId())) {
            likeButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite));
        } else {
            if (sharedPreferencesFile.getThemeNumber() == 0) {
                likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
            } else if (sharedPreferencesFile.getThemeNumber() == 1) {
                likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
            }
        }

        // The set button is shown in its "set" state with the theme's red icon; the file under
        // PATH_DOWNLOAD_DIRECTORY is read only later, when a popup action is chosen.
        downloadLinearLayout.setClickable(true);
        File fileDownload = new File(PATH_DOWNLOAD_DIRECTORY + "/" + imageName);

        if (sharedPreferencesFile.getThemeNumber() == 0) {
            downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color));
            downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
            downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red_christmas));
        }

        downloadButton.setText(" " + getString(R.string.set));
        isDownloaded = true;

        // The popup is anchored to downloadButton, not to the tapped layout, and the label is
        // written again before it opens.
        downloadsLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadButton.setText(" " + getString(R.string.set));
                showPopup(downloadButton);
            }
        });

        // Each tap flips the favourite: a missing row is created and the icon turns red, an
        // existing row is deleted and the plain icon returns. Event index 3 of
        // Constants.EVENT_CUSTOM is sent only when a favourite is added and the theme number is 0
        // or 1; with any other theme the row is stored but the look is unchanged.
        likeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Item item = new Item(imageId, imageName);
                try {
                    if (!isExists(item.getWallpaperId())) {
                        HelperFactory.getHelper().getItemDAO().create(item);

                        if (sharedPreferencesFile.getThemeNumber() == 0) {
                            likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[3], AnalyticsHelper.constructParams(NotInetWallpaperInfoActivity.this));
                        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
                            likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                            likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[3], AnalyticsHelper.constructParams(NotInetWallpaperInfoActivity.this));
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
    }

    /**
     * Asks for confirmation; OK finishes this activity and starts the home screen with NEW_TASK,
     * which puts the launcher in front without ending the app's process. Cancel only dismisses the
     * dialog.
     */
    public void closeApp(){
        AlertDialog alert = new AlertDialog.Builder(this).setMessage("Do you really want to exit?").setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotInetWallpaperInfoActivity.this.finish();
                Intent intentF = new Intent(Intent.ACTION_MAIN);
                intentF.addCategory(Intent.CATEGORY_HOME);
                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NotInetWallpaperInfoActivity.this.startActivity(intentF);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // We do nothing
            }
        }).create();
        alert.show();
    }

    /**
     * Returns true when the DAO gives at least one row for the id. A SQLException is printed and
     * the empty list stays, so a database failure reads as "not a favourite".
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
     * Inflates R.menu.popup over the given anchor. The wallpaper item runs setWallpaper
     * synchronously inside the click handler before its analytics event; the contact item starts
     * the contact picker, whose result arrives later in onActivityResult. Any other id returns
     * false, leaving it unhandled.
     */
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.popup, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.wallpaper: {
                        setWallpaper();
                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[1], AnalyticsHelper.constructParams(NotInetWallpaperInfoActivity.this));
                        return true;
                    }
                    case R.id.contact: {
                        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[2], AnalyticsHelper.constructParams(NotInetWallpaperInfoActivity.this));
                        return true;
                    }
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Reads through ExternalStorage when it reports the file as present, and falls back to
     * BitmapLoader otherwise. Both paths use the same file under PATH_DOWNLOAD_DIRECTORY.
     */
    public void setWallpaper() {
        final File wallpaper = new File(PATH_DOWNLOAD_DIRECTORY + "/" + imageName);
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
        Bitmap bmp;

        if (ExternalStorage.fileExist(this, wallpaper.getAbsolutePath())) {
            bmp = ExternalStorage.readFileFromInternalStorage(this, wallpaper.getAbsolutePath());
        } else {
            bmp = BitmapLoader.getBitmap(wallpaper.getAbsolutePath(), this);
        }

        // The desired minimum size from WallpaperManager is the target frame that a large bitmap
        // is resampled into.
        int HF = myWallpaperManager.getDesiredMinimumHeight();
        int WF = myWallpaperManager.getDesiredMinimumWidth();
        // A launcher that asks no size gives 0: the default display's size is used then.
        if (HF <= 0) HF = getWindowManager().getDefaultDisplay().getHeight();
        if (WF <= 0) WF = getWindowManager().getDefaultDisplay().getWidth();

        // Only a bitmap taller than the target is resampled; a shorter one, even if wider than WF,
        // is passed to setBitmap at its own size.
        if (bmp != null && bmp.getHeight() > HF) {

            // Width and height use separate factors, so the result is exactly WF by HF pixels and
            // takes the target's aspect ratio, not the source's. Example: a 2160x3840 source and a
            // 1080x1920 target give FactorX = FactorY = 2.0, and target pixel (1079, 1919) reads
            // source (2158, 3838).
            float FactorY = ((float) bmp.getHeight()) / ((float) HF);
            float FactorX = ((float) bmp.getWidth()) / ((float) WF);

            Bitmap newSrc = Bitmap.createBitmap(WF, HF, Bitmap.Config.ARGB_8888);

            // offsetX shifts the sampled columns; at 0 sampling starts from the left edge of the
            // source.
            int offsetX = 0;

            // Nearest-pixel sampling: each target pixel copies the source pixel at the truncated
            // scaled position, one getPixel and setPixel per pixel, so the work grows with WF
            // times HF. Since x stays below WF and y below HF, srcX and srcY stay below the source
            // width and height.
            for (int y = 0; y < HF; y++) {
                for (int x = 0; x < WF; x++) {
                    int srcX = (int) ((x + offsetX) * FactorX);
                    int srcY = (int) (y * FactorY);
                    int pxl = bmp.getPixel(srcX, srcY);
                    newSrc.setPixel(x, y, pxl);
                }
            }

            bmp = newSrc;
        }

        // Any exception from setBitmap gives the error toast and a printed stack trace. Both
        // toasts are posted through runOnUiThread, which runs them at once when already on the UI
        // thread, as from the popup click.
        try {
            myWallpaperManager.setBitmap(bmp);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(NotInetWallpaperInfoActivity.this, getString(R.string.wallpaper_installed), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast toast = Toast.makeText(NotInetWallpaperInfoActivity.this, getString(R.string.wallpaper_installed_error), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Handles the contact picker's return: any non-null data intent leads into the contact lookup
     * and photo write, while uriContact is replaced only for REQUEST_CODE_PICK_CONTACTS with
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK)
                uriContact = data.getData();

            // retrieveContactNumber must run before setPhoto, because it is the step that fills
            // contactID.
            retrieveContactName();
            retrieveContactNumber();
            File wallpaper = new File(PATH_DOWNLOAD_DIRECTORY + "/" + imageName);

            Bitmap bmp = BitmapFactory.decodeFile(wallpaper.getAbsolutePath());
            // A missing or unreadable file gives no bitmap, and no photo is set.
            if (bmp == null) {
                Toast toast = Toast.makeText(this, getString(R.string.wallpaper_installed_error), Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The contact photo target is fixed at 200 by 200 pixels.
            int HF = 200;
            int WF = 200;

            // Example: a 1080x1920 image gives FactorY = 9.6 and FactorX = 5.4, so target pixel
            // (199, 199) reads source (1074, 1910). An image 200 pixels tall or less keeps its own
            // size.
            if (bmp.getHeight() > HF) {

                float FactorY = ((float) bmp.getHeight()) / ((float) HF);
                float FactorX = ((float) bmp.getWidth()) / ((float) WF);

                Bitmap newSrc = Bitmap.createBitmap(WF, HF, Bitmap.Config.ARGB_8888);

                for (int y = 0; y < HF; y++) {
                    for (int x = 0; x < WF; x++) {
                        int srcX = (int) (x * FactorX);
                        int srcY = (int) (y * FactorY);
                        int pxl = bmp.getPixel(srcX, srcY);
                        newSrc.setPixel(x, y, pxl);
                    }
                }

                bmp = newSrc;
            }

            // PNG is lossless, so the quality value 100 does not change the output; the whole
            // encoded image is handed to setPhoto as bytes.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            setPhoto(getContentResolver(), bytes, contactID);

            Toast toast = Toast.makeText(this, getString(R.string.contact_wallpaper_installed), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Writes the bytes as the photo of the given contact id: it finds a raw contact for it, then
     * updates that raw contact's existing photo data row or inserts a new one.
     */
    private void setPhoto(ContentResolver cr, byte[] bytes, String contactId) {

        // The picker gives the contact's id: the photo goes to the contact's first raw contact.
        Cursor rawCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
        // If no raw contact row matches, contactId keeps the contact id and is written as the raw
        // contact id below.
        if (rawCursor.moveToFirst())
            contactId = rawCursor.getString(0);
        rawCursor.close();

        ContentValues values = new ContentValues();
        int photoRow = -1;
        // Selects the existing photo data row of the raw contact. Its id is bound through the "?"
        // argument, and the photo MIME type is written into the clause as a literal.
        String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, where, new String[]{contactId}, null);
        // With a null projection every column is returned, so _ID is present and
        // getColumnIndexOrThrow finds it.
        int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);

        if (cursor.moveToFirst())
            photoRow = cursor.getInt(idIdx);

        cursor.close();

        // IS_SUPER_PRIMARY set to 1 makes this photo the default one across the aggregated
        // contact.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

        // photoRow stays -1 unless a photo row was found; that choice decides between updating the
        // row by its _ID and inserting a new data row.
        if (photoRow >= 0)
            cr.update(ContactsContract.Data.CONTENT_URI, values, ContactsContract.Data._ID + " = " + photoRow, null);
        else
            cr.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /**
     * Reads the picked contact's _ID through uriContact into contactID; with an empty cursor
     * contactID keeps its previous value. It then queries that contact's numbers of type
     * TYPE_MOBILE, binding the id as the argument.
     */
    private void retrieveContactNumber() {

        Cursor cursorID = getContentResolver().query(uriContact, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contactID}, null);
        if (cursorPhone.moveToFirst()) {
            cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        cursorPhone.close();
    }

    /**
     * Queries every column of the picked contact through uriContact and reads DISPLAY_NAME from
     * the first row.
     */
    private void retrieveContactName() {

        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.share_in_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch matching does not depend on source order: only R.id.share takes the share branch,
        // and every other item, the up arrow included, calls onBackPressed and then the super
        // method.
        switch (item.getItemId()) {
            default:
                onBackPressed();
                return super.onOptionsItemSelected(item);
            case R.id.share:
                // Event index 7 is sent before the chooser opens; the shared text is two string
                // resources joined by a newline.
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[7], AnalyticsHelper.constructParams(NotInetWallpaperInfoActivity.this));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText) + "\n" + getString(R.string.shareLink));
                startActivity(Intent.createChooser(intent, "Share with"));
                return true;
        }
    }

    /**
     * NormeZo is registered here and unregistered in onStop, so the two calls stay paired with
     * the visible lifetime.
     */
    @Override
    public void onStart() {
        super.onStart();
        // SDKManager is told of each start before NormeZo is registered.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment for that position is already held
     * by the FragmentManager, so each page's fragment is built once and then reused.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The position indexes ImageInfoTypeBlock.values(), so the enum's declaration order
            // sets which tab gets which fragment; both fragments receive only imageName. A
            // constant with no case returns whatever fragment the previous call stored.
            switch (ImageInfoTypeBlock.values()[position]) {
                case PREVIEW:
                    fragment = NotInetWallpaperImageFragment.newInstance(imageName);
                    break;

                case INFORMATION:
                    fragment = NotInetWallpaperImageInfoFragment.newInstance(imageName);
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Super call will destroy the view
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and count come from the same Russian or English array, so they agree while
            // language is unchanged; the count must not exceed the number of ImageInfoTypeBlock
            // constants, since getItem indexes values() with the same position.
            return (language.contains("ru")) ? Constants.IMAGE_INFO_BLOCK_LIST_RU[position] : Constants.IMAGE_INFO_BLOCK_LIST[position];
        }

        @Override
        public int getCount() {
            return (language.contains("ru")) ? Constants.IMAGE_INFO_BLOCK_LIST_RU.length : Constants.IMAGE_INFO_BLOCK_LIST.length;
        }
    }
}
