/*
 * Shows one ringtone's details screen: onCreate themes the views and locks the action rows, then
 * getJson fetches the ringtone's JSON after a 500 ms delay. The callback parses it into the shared
 * static ringtoneInfo, builds the two-tab pager, prepares a MediaPlayer on the remote file and
 * wires the download and favorite rows. Once the file sits in the download folder, the download
 * row opens a popup that registers it in MediaStore and sets it as ringtone, notification or
 * alarm, or hands it to a contact through a picker and onActivityResult. The preview tab's taps
 * toggle playback, and a handler loop updates a percentage progress bar until onDestroy releases
 * the player.
 */
package com.tallelio.wallpapers.hd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.enumerations.ImageInfoTypeBlock;
import com.tallelio.wallpapers.hd.fragments.RingtoneFragment;
import com.tallelio.wallpapers.hd.fragments.RingtoneInfoFragment;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtoneInfo;
import com.tallelio.wallpapers.hd.utils.RingtoneDownloader;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RingtoneInfoActivity extends BaseAppCompatActivity {

    /**
     * Request code for the contact picker started from the popup; onActivityResult only acts on
     * this code.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 737;
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Download folder on external storage, computed once when the class loads; each ringtone is
     * expected there as "<id>.mp3", and that path is checked at load, registered with MediaStore
     * and written into a contact.
     */
    private static final String PATH_DOWNLOAD_DIRECTORY = Environment.getExternalStorageDirectory() + "/MobiArt/Ringtones";
    /**
     * Static, so the parsed info outlives this instance. Each reply replaces it, and one without
     * details leaves it null. The pager fragments, the popup menu, onActivityResult and share all
     * read it.
     */
    private static RingtoneInfo ringtoneInfo;
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<RingtonesRating> allRingtonesUpdatedList;
    private List<RingtonesRating> allRingtonesRatingList;
    private List<RingtonesRating> allRingtonesDownloadsList;
    private List<WallpaperCategories> onlyRingtonesCategoriesList;
    private Fragment fragment = null;
    private ViewPager pager;
    private TabLayout tabLayout;
    private NavigationView navigationView;
    private ImageView downloadImage;
    private LinearLayout downloadLinearLayout;
    private TextView downloadButton;
    private ImageView likeImage;
    private LinearLayout downloadsLinearLayout;
    private LinearLayout likeLinearLayout;
    private TextView likeButton;
    private ProgressBar progressBarDownload;
    private ProgressBar seekBar;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * Ringtone id from the "image_id" extra; it goes into the detail request URL and names the
     * file the downloader writes.
     */
    private int imageId;
    /**
     * Index of the drawer menu item to show as checked, from the "number_NV" extra.
     */
    private int numberNV;
    private String language;
    /**
     * Static and public, so code outside this instance can read or change it; getJson sets it from
     * whether the file exists, and the download row's click branches on it.
     */
    public static Boolean isDownloaded = false;
    private ImageView loadImageView;
    private AnimationDrawable frameAnimation;
    private MediaPlayer mediaPlayer;
    /**
     * Mirrors whether the preview tap last started or paused the player; onBackPressed resets it.
     */
    private boolean isPlaying = false;
    /**
     * Most recently created instance; onCreate finishes any earlier one, so a new info screen
     * replaces the old one.
     */
    public static Activity _this = null;
    private Uri uriContact;
    private String contactID;
    /**
     * Created in getJson and holds the delayed fetch; onStop clears it, so getJson must have run
     * before the screen stops.
     */
    private Handler handler;
    Runnable runnable;
    /**
     * Runs the seek bar's loop, so that a new start and onDestroy can remove it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Posts the detail fetch to a handler made on the calling thread, so called from onCreate it
     * runs on the main thread 500 ms later. The reply either closes the screen or builds the
     * pager, the player and the two action rows.
     */
    public void getJson(final Context context) {

        // Load the ringtone details after a short delay
        handler = new Handler();
        // Only reaches the network when the delay runs out; onStop removing the handler's
        // callbacks in the first 500 ms cancels the fetch.
        runnable = new Runnable() {
            @Override
            public void run() {
                // The id is added as a query parameter: with imageId 42 the request ends in
                // "?id=42".
                String url = getString(R.string.url_ringtones_detailed) + "?id=" + imageId;

                AQuery aq = new AQuery(context);
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        // A null or unparsable response leaves ringtoneInfo null: the screen
                        // then says so and closes, rather than showing an earlier ringtone.
                        ringtoneInfo = null;
                        // A parse failure is caught and printed, so ringtoneInfo stays null and
                        // the check below closes the screen.
                        if (json != null) {
                            try {
                                ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);
                                getSupportActionBar().setTitle(ringtoneInfo.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing on a missing reply keeps every later use of ringtoneInfo in this
                        // callback from seeing null.
                        if (ringtoneInfo == null) {
                            Toast toastInetError = Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastInetError), Toast.LENGTH_SHORT);
                            toastInetError.show();
                            finish();
                            return;
                        }

                        // runOnUiThread runs the block at once when already on the main thread and
                        // posts it otherwise, so the view changes below always happen there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The adapter reads the static ringtoneInfo when it builds each
                                // tab, which is why it is only made after parsing succeeds.
                                FragmentPagerAdapter fragmentPagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());

                                RingtoneInfoActivity.this.pager.setAdapter(fragmentPagerAdapter);

                                RingtoneInfoActivity.this.tabLayout.setupWithViewPager(RingtoneInfoActivity.this.pager);

                                // Hides the frame animation started in onCreate now that content
                                // is ready.
                                loadImageView.setVisibility(View.GONE);
                                frameAnimation.stop();

                                // Undoes the lock set in onCreate; the connectivity check below
                                // may lock the download row again.
                                downloadLinearLayout.setClickable(true);
                                likeLinearLayout.setClickable(true);

                                // The player is made after the pager's adapter in this same
                                // main-thread block, so no preview tap can reach onClick before
                                // mediaPlayer exists.
                                mediaPlayer = new MediaPlayer();
                                try {
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // prepare() blocks until the remote source is ready; an
                                    // IOException is only printed and leaves the player
                                    // unprepared.
                                    mediaPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // ~x + 1 equals -x in two's complement, so favorites store the
                                // ringtone under its negated id: id 42 gives ~42 = -43, plus 1 =
                                // -42.
                                Item item = new Item(~ringtoneInfo.getId() + 1, ringtoneInfo.getName());

                                // Not yet a favorite shows the plain colors; a favorite shows the
                                // red variant of the current theme (0 default, 1 Christmas) and
                                // sends the same analytics event in both themes.
                                if (!isExists(item.getWallpaperId())) {

                                    likeButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite));
                                } else if (sharedPreferencesFile.getThemeNumber() == 0) {

                                    likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
                                    ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[4], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));

                                } else if (sharedPreferencesFile.getThemeNumber() == 1) {

                                    likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
                                    ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[4], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));

                                }
                                // если интернета нет, button не будет работать
                                if (internetEnabled()) {
                                    // The two click listeners below are attached only in this
                                    // branch, so when offline at load neither row responds for the
                                    // rest of the screen's life.
                                    downloadLinearLayout.setClickable(true);
                                    // проверка: сохранён ли рингтон на устройстве
                                    File ringtoneFile = new File(PATH_DOWNLOAD_DIRECTORY + "/" + ringtoneInfo.getId() + ".mp3");

                                    // A missing file shows Download and sets isDownloaded false;
                                    // an existing one shows the set-ringtone label with the
                                    // theme's colored icon and sets it true.
                                    if (!ringtoneFile.exists()) {
                                        downloadButton.setText(" " + getString(R.string.download));
                                        isDownloaded = false;
                                        downloadButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                                        downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_download));

                                    } else {
                                        if (sharedPreferencesFile.getThemeNumber() == 0) {
                                            downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                                            downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red));

                                        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
                                            downloadButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                                            downloadImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_setting_red_christmas));
                                        }
                                        downloadButton.setText(" " + getString(R.string.set_ring));
                                        isDownloaded = true;
                                    }

                                    // Every tap first shows a fullscreen ad, then downloads or
                                    // opens the set-ringtone popup depending on isDownloaded.
                                    downloadsLinearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            HelperFullScreen.showFullscreenAd(RingtoneInfoActivity.this, sharedPreferencesFile);

                                            // Connectivity is checked again at tap time, since it
                                            // may have dropped since the screen loaded.
                                            if (!isDownloaded) {
                                                if (internetEnabled()) {
                                                    downloadLinearLayout.setClickable(true);
                                                    String url = ringtoneInfo.getFile();
                                                    // The downloader gets the button, icon, both
                                                    // progress bars and the row, so it can update them
                                                    // itself while it runs.
                                                    RingtoneDownloader downloader = new RingtoneDownloader(RingtoneInfoActivity.this, url, imageId + ".mp3");
                                                    downloader.setButton(downloadButton);
                                                    downloader.setImageView(downloadImage);
                                                    downloader.setProgressBar(progressBarDownload);
                                                    downloader.setProgressBarPlay(seekBar);
                                                    downloader.setLinearLayout(downloadsLinearLayout);
                                                    downloader.execute();

                                                    // A WallpaperInfoItem row keyed by "<id>.mp3"
                                                    // holding the ringtone's metadata is written as the
                                                    // download starts, not after it finishes.
                                                    WallpaperInfoItem wallpaperInfoItem = new WallpaperInfoItem(
                                                            ringtoneInfo.getId() + ".mp3", ringtoneInfo.getName(), ringtoneInfo.getDescription(),
                                                            ringtoneInfo.getTags(), ringtoneInfo.getCreated(), ringtoneInfo.getUpdated(),
                                                            ringtoneInfo.getSize(), ringtoneInfo.getRating(), ringtoneInfo.getViewed(),
                                                            ringtoneInfo.getDownloads());

                                                    try {
                                                        // A SQLException is only printed; the download
                                                        // carries on without the record.
                                                        HelperFactory.getHelper().getWallpaperInfoDAO().create(wallpaperInfoItem);
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // вывводим всплывающее сообщение
                                                    Toast toastInetError = Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastInetError), Toast.LENGTH_SHORT);
                                                    toastInetError.show();
                                                }

                                            } else {
                                                // показываем меню установки рингтона
                                                downloadButton.setText(" " + getString(R.string.set_ring));
                                                showPopup(downloadButton);
                                            }
                                        }
                                    });

                                    // Toggles the favorite: absent creates the Item and shows the
                                    // theme's red colors; present deletes it by the negated id and
                                    // restores the plain colors.
                                    likeLinearLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            HelperFullScreen.showFullscreenAd(RingtoneInfoActivity.this, sharedPreferencesFile);

                                            // Rebuilt on each tap with the same negated id used at
                                            // load, so the lookup and the delete hit the same row.
                                            Item item = new Item(~ringtoneInfo.getId() + 1, ringtoneInfo.getName());
                                            try {
                                                if (!isExists(item.getWallpaperId())) {
                                                    HelperFactory.getHelper().getItemDAO().create(item);

                                                    if (sharedPreferencesFile.getThemeNumber() == 0) {
                                                        likeButton.setTextColor(getResources().getColor(R.color.progressBar_color));
                                                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red));
                                                    } else if (sharedPreferencesFile.getThemeNumber() == 1) {
                                                        likeButton.setTextColor(getResources().getColor(R.color.progressBar_color_theme_christmas));
                                                        likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_red_christmas));
                                                    }

                                                } else {
                                                    // Removes by the negated id, the same key isExists
                                                    // looks up.
                                                    HelperFactory.getHelper().getItemDAO().deleteItem(item.getWallpaperId());
                                                    likeButton.setTextColor(getResources().getColor(R.color.info_button_text_color));
                                                    likeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite));

                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    // Offline at load: the download row is locked and has no
                                    // listener attached.
                                    downloadLinearLayout.setClickable(false);
                                }

                            }
                        });
                    }
                });
            }

        };

        // 500 ms delay before the fetch starts.
        handler.postDelayed(runnable, 500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen from preferences below and applied with setTheme before
        // setContentView, which it must precede to take effect.
        super.onCreate(savedInstanceState);

        // Finishing the previous instance keeps one info screen at a time.
        if (_this != null) {
            _this.finish();
        }
        _this = this;

        CrashReportHandler.attach(this);
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        language = Locale.getDefault().getLanguage();

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // Both extras are read only when the intent carries extras; otherwise imageId and
            // numberNV stay 0.
            imageId = (Integer) bundle.getSerializable("image_id");
            numberNV = (Integer) bundle.getSerializable("number_NV");
        }

        // Theme number 0 is the default theme and 1 the Christmas theme; other values leave the
        // manifest theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);

        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.ringtone_tab_layout);

        // Colors the toolbar, tabs, drawer and action rows for the chosen theme; the Christmas
        // branch mirrors this one with its own colors.
        if (sharedPreferencesFile.getThemeNumber() == 0) {


            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            tabLayout.setBackgroundColor(getResources().getColor(R.color.actionbar_color2));
            tabLayout.setTabTextColors(getResources().getColor(R.color.tab_layout_text_color), getResources().getColor(R.color.colorAccent));

            // TabLayout's indicator color is set through reflection on its private tab strip; any
            // failure is printed and the indicator keeps its default color.
            try {
                Field field;
                field = TabLayout.class.getDeclaredField("mTabStrip");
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

            try {
                Field field;
                field = TabLayout.class.getDeclaredField("mTabStrip");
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

            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            findViewById(R.id.download_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
            findViewById(R.id.downloads_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
            findViewById(R.id.download_button).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));

            findViewById(R.id.like_layout).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
            findViewById(R.id.like_button).setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));

        }

        // The toolbar must be the support action bar before getSupportActionBar is used here and
        // in getJson.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and acts as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // TabLayout set behavior and ViewPager
        pager = (ViewPager) findViewById(R.id.pager);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Handles drawer picks: wallpapers clears back to HomeActivity and downloads opens its
        // screen, both finishing this one; ringtones goes back; the others open a screen or dialog
        // over this one.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Checked first so the picked item is highlighted; most cases then run the toggle
                // below on that state.
                menuItem.setChecked(true);

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.action_wallpaper:

                        // The toggle flips the state set just above.
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intent = new Intent(RingtoneInfoActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        return true;
                    // Back rather than a new screen, and onBackPressed stops playback on the way.
                    case R.id.action_ringtones:
                        onBackPressed();

                        return true;

                    case R.id.action_live_wallpaper:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentLiveWallpaper = new Intent(RingtoneInfoActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);

                        return true;

                    case R.id.action_game:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        SDKManager.get().showAppWall(RingtoneInfoActivity.this, true, getString(R.string.game_and_apps), false);

                        return true;

                    case R.id.favorite:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentFavorite = new Intent(RingtoneInfoActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);

                        return true;

                    case R.id.downloads:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // FLAG-free start followed by finish, so this info screen does not stay
                        // behind the downloads list.
                        Intent intentD = new Intent(RingtoneInfoActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        finish();

                        return true;

                    case R.id.themes:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentT = new Intent(RingtoneInfoActivity.this, ThemesActivity.class);
                        startActivity(intentT);

                        return true;

                    case R.id.feedback:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Feedback dialog: the negative button is labeled Send and passes the
                        // dialog to SupportDialog; the positive button is labeled Cancel and does
                        // nothing.
                        final SupportDialog supportDialog = new SupportDialog();

                        AlertDialog alert = new AlertDialog.Builder(RingtoneInfoActivity.this).
                                setView(supportDialog.getView(RingtoneInfoActivity.this)).
                                setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                }).
                                setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Do nothing
                                    }
                                }).
                                create();
                        alert.show();

                        return true;

                    case R.id.settings:

                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        Intent intentS = new Intent(RingtoneInfoActivity.this, SettingsActivity.class);
                        startActivity(intentS);

                        return true;

                    default:
                        return true;

                }
            }
        });

        // numberNV indexes the drawer menu; it must be within the menu's item count.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        // These views are used by getJson's callback, the downloader and the progress loop, so
        // they must be found before getJson runs.
        downloadLinearLayout = (LinearLayout) findViewById(R.id.download_layout);
        downloadButton = (TextView) findViewById(R.id.download_button);
        likeButton = (TextView) findViewById(R.id.like_button);
        downloadsLinearLayout = (LinearLayout) findViewById(R.id.downloads_layout);
        likeLinearLayout = (LinearLayout) findViewById(R.id.like_layout);
        downloadImage = (ImageView) findViewById(R.id.download_image);
        likeImage = (ImageView) findViewById(R.id.like_image);
        progressBarDownload = (ProgressBar) findViewById(R.id.progressBarDownload);
        seekBar = (ProgressBar) findViewById(R.id.seekBar);
        // The bar shows playback in percent, matching the position * 100 / duration computed in
        // startListener.
        seekBar.setMax(100);

        if (sharedPreferencesFile.getThemeNumber() == 0) {
            progressBarDownload.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color), PorterDuff.Mode.SRC_IN);
            seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color), android.graphics.PorterDuff.Mode.SRC_IN);
            progressBarDownload.setBackgroundColor(getResources().getColor(R.color.info_button_color));
            seekBar.setBackgroundColor(getResources().getColor(R.color.info_button_color));

        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            progressBarDownload.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color_theme_christmas), PorterDuff.Mode.SRC_IN);
            seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.progressBar_color_theme_christmas), android.graphics.PorterDuff.Mode.SRC_IN);
            progressBarDownload.setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));
            seekBar.setBackgroundColor(getResources().getColor(R.color.info_button_color_theme_christmas));

        }
        // Any default language containing "ru" gets a leading space on the label, the same test
        // the tab titles use.
        if (language.contains("ru")) {
            likeButton.setText(" " + getString(R.string.favorite_button));

        } else {
            likeButton.setText(getString(R.string.favorite_button));
        }

        // Locks the action rows until the details load; getJson's callback re-enables the rows.
        likeButton.setClickable(false);
        likeImage.setClickable(false);
        downloadButton.setClickable(false);
        downloadImage.setClickable(false);
        downloadLinearLayout.setClickable(false);
        likeLinearLayout.setClickable(false);

        // The loading animation runs until getJson's callback hides it and stops it.
        loadImageView = (ImageView) findViewById(R.id.loadImageView);
        loadImageView.setBackgroundResource(R.drawable.animation);
        frameAnimation = (AnimationDrawable) loadImageView.getBackground();
        frameAnimation.start();

        // Called last so every view and field the callback uses is already set.
        getJson(this);
    }


    /**
     * Confirms leaving: the negative button, labeled OK, finishes this screen and opens the home
     * screen in a new task; the positive button, labeled Cancel, only closes the dialog.
     */
    public void closeApp() {
        AlertDialog alert = new AlertDialog.Builder(this).

                setMessage("Do you really want to exit?").

                setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentF);
                    }
                }).

                setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                }).create();
        alert.show();

    }

    // Check user DB
    private boolean isExists(int wallpaperId) {

        // Starts empty so a SQLException below yields false instead of a null list.
        List<Item> items = new ArrayList<>();

        try {
            // Looks up favorites by the negated id built in getJson.
            items = HelperFactory.getHelper().getItemDAO().getItemByName(wallpaperId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // True when at least one row matches.
        return !(items.size() <= 0);
    }

    private boolean internetEnabled() {

        // No active network gives null and false; a network must be both connected and available
        // to count.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = cm.getActiveNetworkInfo();
        if (i == null) {
            return false;
        }
        if (!i.isConnected()) {
            return false;
        }
        return i.isAvailable();
    }


    /**
     * Locks or unlocks the download row to match the current connectivity.
     */
    private void internetConnection(LinearLayout linearLayout) {

        if (internetEnabled()) {
            // если есть интернет
            downloadLinearLayout.setClickable(true);
        } else {
            // если интернета нет, button не будет работать
            downloadLinearLayout.setClickable(false);
        }
    }


    /**
     * Builds the set-ringtone menu on the given view; every pick first registers the downloaded
     * file in MediaStore and then applies the chosen use.
     */
    public void showPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.popup_ringtone, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                // Stays true for the known items; the default case sets false so an unknown item
                // is reported unhandled.
                boolean result = true;
                File file = new File(PATH_DOWNLOAD_DIRECTORY + "/" + ringtoneInfo.getId() + ".mp3");

                ContentValues values = new ContentValues();

                // Marks the file as ringtone, notification and alarm but not music, with the app
                // name as artist and the file's current length as size.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtoneInfo.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                //Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // Deleting any row for the same path first keeps repeated picks from adding
                // duplicate MediaStore entries.
                getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                // The new row's Uri is what the system default setters below receive.
                Uri newUri = getContentResolver().insert(uri, values);

                switch (item.getItemId()) {

                    case R.id.contact:

                        // The contact choice returns through onActivityResult, which writes the
                        // file path, not newUri, into the contact.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE); // perform a generic contact chooser
                        startActivityForResult(intent, RingtoneInfoActivity.CONTACT_CHOOSER_ACTIVITY_CODE);
                        ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_RINGTONE[0], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));
                        break;

                    case R.id.ringtone:
                        // Each default setter is wrapped so that any throwable, such as a refused
                        // settings write, shows the error toast instead of crashing; success shows
                        // the done toast and sends its event.
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(RingtoneInfoActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneDone), Toast.LENGTH_LONG).show();
                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_RINGTONE[1], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));
                        } catch (Throwable e) {
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneError), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.notification:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(RingtoneInfoActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneDone), Toast.LENGTH_LONG).show();
                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_RINGTONE[2], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));
                        } catch (Throwable e) {
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneError), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.alarm:
                        try {
                            RingtoneManager.setActualDefaultRingtoneUri(RingtoneInfoActivity.this, RingtoneManager.TYPE_ALARM, newUri);
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneDone), Toast.LENGTH_LONG).show();
                            ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_RINGTONE[3], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));
                        } catch (Throwable e) {
                            Toast.makeText(RingtoneInfoActivity.this, getString(R.string.toastRingtoneError), Toast.LENGTH_LONG).show();
                        }
                        break;

                    default:
                        // Unknown items still run the MediaStore registration above before
                        // reporting false.
                        result = false;
                }
                return result;
            }
        });
        popupMenu.show();
    }

    /**
     * Get a file path from a Uri by reading its _data column.
     *
     * @param contentUri The Uri to query.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column from the first row of the query and closes the cursor in finally
        // on every path.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // The query result is used without a null check.
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the contact picker code is handled, and only with RESULT_OK; a cancel or another
        // code does nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CONTACT_CHOOSER_ACTIVITY_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    try {

                        // The picked contact's Uri; its last path segment becomes the id written
                        // below.
                        Uri RealUri, ContactUri = data.getData();
                        String ContactId = ContactUri.getLastPathSegment();

                        String[] PROJECTION = new String[]{
                                ContactsContract.Contacts.Entity._ID,
                                ContactsContract.Contacts.Entity.DISPLAY_NAME,
                                ContactsContract.Contacts.Entity.HAS_PHONE_NUMBER
                        };

                        // Reads the contact's _ID and display name from the first row, then builds
                        // the contact's Uri from that _ID.
                        Cursor localCursor = getContentResolver().query(ContactUri, PROJECTION, null, null, null);
                        localCursor.moveToFirst();

                        String contactID = localCursor.getString(localCursor.getColumnIndexOrThrow(ContactsContract.Contacts.Entity._ID));
                        String contactDisplayName = localCursor.getString(localCursor.getColumnIndexOrThrow(ContactsContract.Contacts.Entity.DISPLAY_NAME));
                        Uri localUri = ContactsContract.Contacts.CONTENT_URI;
                        // With _ID 17 this gives the Contacts content Uri with "/17" appended.
                        RealUri = Uri.withAppendedPath(localUri, contactID);
                        localCursor.close();
                        ContentValues localContentValues = new ContentValues();

                        File file = new File(PATH_DOWNLOAD_DIRECTORY + "/" + ringtoneInfo.getId() + ".mp3");

                        // Writes the downloaded file's absolute path as the custom ringtone; any
                        // exception anywhere above shows the error toast instead of the
                        // confirmation.
                        localContentValues.put(ContactsContract.Contacts.Entity.RAW_CONTACT_ID, ContactId);
                        localContentValues.put(ContactsContract.Contacts.Entity.CUSTOM_RINGTONE, file.getAbsolutePath());

                        // Success shows the contact's display name after the assign text.
                        getContentResolver().update(RealUri, localContentValues, null, null);
                        Toast.makeText(this, getString(R.string.toastRingtoneAssign) + ": " + contactDisplayName, Toast.LENGTH_LONG).show();

                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.toastRingtoneError), Toast.LENGTH_LONG).show();
                    }


                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.share_in_menu, menu);

        MenuItem share = menu.findItem(R.id.share);

        // Returning true shows the inflated share item.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home: // back button
                onBackPressed();
                break;

            case R.id.share:

                // Share only acts once details have loaded, so a tap before the reply does
                // nothing.
                if (ringtoneInfo != null) {

                    ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[8], AnalyticsHelper.constructParams(RingtoneInfoActivity.this));

                    // Share stuff
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT,  "http://files.example/ringtones/files/" + ringtoneInfo.getId() + ".mp3\n" + getString(R.string.shareText) + "\n" + getString(R.string.shareLink));
                    startActivity(Intent.createChooser(share, "Share with"));

                }

                break;

            default:
                // Other items go to the base class, and its result is returned.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Stops the player before leaving; release happens later in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        isPlaying = false;
        super.onBackPressed();
    }

    /**
     * Returns the index of the last '/' by scanning from the end, stopping at index 1: "ab/cd"
     * checks 'd' at 4, 'c' at 3, finds '/' at 2 and returns 2; with no slash past index 1 it
     * returns 1.
     */
    private int parseUri(String newUriString) {
        int i;
        for (i = newUriString.length() - 1; i > 1 && newUriString.charAt(i) != '/'; i--) {
        }

        return i;
    }

    /**
     * Builds the two tabs from ringtoneInfo and serves as the preview fragment's tap listener for
     * playback.
     */
    class TabFragmentPagerAdapter extends FragmentPagerAdapter implements RingtoneFragment.OnClick {

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The position is used as an ordinal into ImageInfoTypeBlock, so that enum must have
            // at least getCount() values.
            switch (ImageInfoTypeBlock.values()[position]) {

                case PREVIEW:

                    // The adapter itself is passed as the listener, so preview taps land in
                    // onClick below.
                    fragment = RingtoneFragment.newInstance(ringtoneInfo, this);

                    break;

                case INFORMATION:

                    fragment = RingtoneInfoFragment.newInstance(ringtoneInfo);

                    break;
            }

            return fragment;
        }

        /**
         * Each tap shows a fullscreen ad, then switches between start and pause on the shared
         * player. Every start also restarts the progress loop.
         */
        @Override
        public void onClick() {
            seekBar.setVisibility(View.VISIBLE);
            HelperFullScreen.showFullscreenAd(RingtoneInfoActivity.this, sharedPreferencesFile);
            if (!isPlaying) {
                mediaPlayer.start();
                isPlaying = true;
                startListener();
            } else {
                mediaPlayer.pause();
                isPlaying = false;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Picks the Russian or default label list by the same "ru" test as the favorite
            // button.
            return language.contains("ru") ? Constants.IMAGE_INFO_BLOCK_LIST_RU[position] : Constants.IMAGE_INFO_BLOCK_LIST[position];

        }

        @Override
        public int getCount() {

            // The tab count is the label list's length, which must not exceed ImageInfoTypeBlock's
            // value count.
            return language.contains("ru") ? Constants.IMAGE_INFO_BLOCK_LIST_RU.length : Constants.IMAGE_INFO_BLOCK_LIST.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The first tick runs at once, then the loop reposts itself every 1000 ms. It continues after
     * a pause, and ends when the seek bar or player is null, when a new start replaces it or when
     * the screen is destroyed.
     */
    private void startListener() {

        // Clears any earlier loop first so a new start never runs two loops at once.
        mHandler.removeCallbacksAndMessages(null);
        RingtoneInfoActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (seekBar == null || mediaPlayer == null) {
                    return;
                }
                // Progress is position over duration in percent: 30000 ms into a 120000 ms track
                // gives 30000 * 100 / 120000 = 25.
                int mCurrentPosition = mediaPlayer.getCurrentPosition();
                if (mediaPlayer.getDuration() != 0) {
                    seekBar.setProgress(mCurrentPosition * 100 / mediaPlayer.getDuration());
                } else {
                    // A duration of 0 divides by 1 instead, avoiding a division by zero.
                    seekBar.setProgress(mCurrentPosition * 100 / 1);
                }

                seekBar.setVisibility(View.VISIBLE);

                // Reposts this same runnable, which keeps the loop going until it is removed or a
                // field is null.
                mHandler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // NormeZo is registered here and unregistered in onStop, so the two calls always pair
        // up.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        // Clears the handler that holds the delayed fetch; the null call removes everything
        // pending on it.
        handler.removeCallbacksAndMessages(runnable);
        handler.removeCallbacksAndMessages(null);
        NormeZo.unRegister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // However the screen finishes (back, the drawer, a newer info screen), the seek bar's loop
        // ends and the player is released.
        mHandler.removeCallbacksAndMessages(null);
        // Releasing and nulling the player also makes the progress loop stop at its null check if
        // it runs again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
