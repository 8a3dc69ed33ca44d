/*
 * Shows the user's favorite ringtones in a list and lets the user play a preview or open a
 * ringtone's detail screen. Each time the screen resumes it reads the favorites table, keeps the
 * rows with negative ids as ringtones, and fetches each ringtone's details from the server into a
 * new adapter. Row taps come back through the adapter's listener: onClick opens
 * RingtoneInfoActivity, and onClickPlay fetches the stream and drives one MediaPlayer, which
 * onPause releases. The navigation drawer leads to the app's other screens, and its ringtones
 * entry first chains four downloads and hands their results to RingtonesHomeActivity. Each network
 * action checks connectivity first and shows a warning layout when there is none.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.RingtonesFavoriteAdapter;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtoneInfo;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's click listener, so the adapter created in onResume with this activity
 * as listener sends row taps to onClick and play-button taps to onClickPlay.
 */
public class FavoriteRingtonesListActivity extends BaseAppCompatActivity implements RingtonesFavoriteAdapter.OnClickListener {

    /**
     * Read once in onCreate from the default locale and used only to choose the language of the
     * category request in the drawer's ringtones entry.
     */
    private String language;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private File ringtonesRating;
    private List<RingtonesRating> ringtonesRatingList;
    private List<RingtoneInfo> ringtoneInfoListAdd;
    private RecyclerView recyclerView;
    private RingtonesFavoriteAdapter ringtonesFavoriteAdapter;
    private SharedPreferencesFile sharedPreferencesFile;
    private LinearLayout warningLinearLayout;

    /**
     * Created in onCreate, shown by onClick while the detail screen opens, and hidden in onPause.
     */
    private ProgressDialog pd;
    private MediaPlayer mediaPlayer;
    /**
     * Id of the ringtone whose player has finished preparing; 0 means no prepared player, and
     * onPause and a new fetch reset it to 0.
     */
    private int mediaId = 0;
    private boolean isPlaying = false;

    /**
     * Static, so it is shared by every instance of this activity; onResume replaces it with a new
     * list before any favorite request is sent.
     */
    private static List<RingtoneInfo> ringtoneFavoriteList;
    private final int numberNV = 4;
    private RingtoneInfo favoriteRingtoneInfo;
    private RingtoneInfo ringtoneInfo;

    /**
     * These three lists start empty, so the intent built in the ringtones entry never carries null
     * for them even when their request fails or returns nothing.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    /**
     * Has no initial value and stays null until the first category reply is parsed; the filtering
     * that reads it sits inside the try, so a failure there is caught and logged.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;

    private List<Categories> allCategoriesList;
    private ViewPager pager;
    private boolean canLoad = true;
    private int offset = 0;
    private String url = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        getIntent().getExtras();

        // Preferences are read before setTheme and setContentView, since the stored theme number
        // decides both the style and the colours set below.
        sharedPreferencesFile = new SharedPreferencesFile(this);
        // Установка темы
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            // setTheme runs before setContentView because a theme applied after the layout is
            // inflated does not restyle views that already exist. Theme number 0 gets AppTheme and
            // 1 gets AppThemeChristmas; any other value sets no theme here.
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }
        setContentView(R.layout.list_image_layout);

        // Установка фона для разных тем
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            // The same theme number picks colours for the toolbar, drawer, its header layout and
            // the not-found texts; for a number other than 0 or 1 none of this styling runs and no
            // drawer header is inflated.
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));

            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            TextView textView = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView.setTextColor(getResources().getColor(R.color.not_found_text_color));
            textView = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView.setTextColor(getResources().getColor(R.color.not_found_text_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));

            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            TextView textView = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
            textView = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
        }

        // The toolbar becomes the action bar so the title and the up arrow show; a tap on the
        // arrow reaches onOptionsItemSelected, which closes the screen.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.favorite));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        language = Locale.getDefault().getLanguage();

        // An indeterminate horizontal bar with no number or percent text; it cannot be cancelled
        // by the user, so it stays up until onPause hides it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));

        // Runs last because it reads sharedPreferencesFile and looks up views that exist only
        // after setContentView.
        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the options menu is shown, but nothing is inflated into it, leaving the
        // up arrow as the toolbar's only action.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void initializationUI() {

        // The list background follows the same theme number as the rest of the screen; for any
        // other value the layout's default background stays.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        // A LinearLayoutManager created this way lays rows out vertically, one ringtone per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(itemDecoration);

        //NavigationView Code
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Looked up again here so the field is set whatever the theme number was, since onCreate
        // assigns it only for themes 0 and 1.
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        //Check to see which item was being clicked and perform appropriate action
                        menuItem.setChecked(true);

                        switch (menuItem.getItemId()) {
                            case R.id.action_wallpaper:

                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                // With FLAG_ACTIVITY_CLEAR_TOP, an existing HomeActivity in the
                                // task is brought forward and the activities above it, this one
                                // included, are closed.
                                Intent intent = new Intent(FavoriteRingtonesListActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;

                            case R.id.action_ringtones:

                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                // При клике на вкладку “Ringtones” переводит на следующую страницу в которой
                                // производится закачка списков рингтонов
                                String ringtonesRatingURL = getString(R.string.url_ringtones_rating) + "?limit=10";
                                // Each of the three ringtone lists asks the server for 10 entries.
                                String ringtonesDownloadsURL = getString(R.string.url_ringtones_downloads) + "?limit=10";
                                String ringtonesUpdatedURL = getString(R.string.url_ringtones_updated) + "?limit=10";

                                // One AQuery per request, each used by one step of the chain
                                // below.
                                AQuery
                                        aq = new AQuery(FavoriteRingtonesListActivity.this),
                                        aqDownload = new AQuery(FavoriteRingtonesListActivity.this),
                                        aqUpdated = new AQuery(FavoriteRingtonesListActivity.this),
                                        aqCategories = new AQuery(FavoriteRingtonesListActivity.this);

                                // Если главный язык устройства Русский, то берем категории рингтонов из базы на
                                // русском языке, иначе на анлийском
                                String categoriesURL;
                                // contains() on the language code picks Russian
                                // categories for "ru". Every other language gets English.
                                if (language.contains("ru")) {
                                    categoriesURL = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                                } else {
                                    categoriesURL = getString(R.string.url_wallpaper_categories) + "?lang=en";
                                }

                                // The four requests run one after another: each is started from
                                // the previous one's callback, whether or not that reply had data,
                                // so the chain reaches the category request even when earlier ones
                                // fail.
                                aq.ajax(ringtonesRatingURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String url, JSONArray json, AjaxStatus status) {
                                        if (json != null) {
                                            //successful ajax call
                                            try {
                                                // A null reply or a parse error leaves the list as
                                                // it was, which is the empty list from the field's
                                                // initial value on the first attempt.
                                                allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        aqDownload.ajax(ringtonesDownloadsURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                                if (json != null) {
                                                    //successful ajax call
                                                    try {
                                                        allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                aqUpdated.ajax(ringtonesUpdatedURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String url, JSONArray json, AjaxStatus status) {
                                                        if (json != null) {
                                                            //successful ajax call
                                                            try {
                                                                allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        aqCategories.ajax(categoriesURL, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                            @Override
                                                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                                                // The new screen is opened only inside this check,
                                                                // so when the category reply is null the user stays
                                                                // on this screen with nothing opened.
                                                                if (json != null) {
                                                                    //successful ajax call
                                                                    try {
                                                                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);

                                                                        // A new list is built on each attempt so repeated
                                                                        // taps do not add the same categories twice; only
                                                                        // categories whose getType() returns 2 are kept.
                                                                        onlyRingtonesCategoriesList = new ArrayList<WallpaperCategories>();
                                                                        for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                            if ((allWallpaperCategoriesList.get(i).getType()) == 2) {
                                                                                onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // If the category parsing threw, the ringtone
                                                                    // categories list keeps its previous contents, which
                                                                    // start out empty, and the screen is still opened.
                                                                    Intent intent = RingtonesHomeActivity.CreateNewInstance(FavoriteRingtonesListActivity.this);
                                                                    // Each list is wrapped in a new ArrayList because
                                                                    // the fields are declared as List, which is not
                                                                    // Serializable, while ArrayList is and so matches
                                                                    // the putExtra overload that takes a Serializable.
                                                                    intent.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                                    intent.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                                    intent.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                                    intent.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                                    // CLEAR_TOP and the finish call below leave this
                                                                    // screen off the back stack once the ringtone home
                                                                    // screen opens.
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

                            case R.id.action_live_wallpaper:

                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                // Opened on top of this screen, which stays in the back stack; the
                                // themes and settings entries work the same way.
                                Intent intentLiveWallpaper = new Intent(FavoriteRingtonesListActivity.this, LiveWallpaperActivity.class);
                                startActivity(intentLiveWallpaper);

                                break;

                            case R.id.action_game:

                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                // Hands over to the ad SDK's app wall with the games-and-apps
                                // title; the two flags are passed as they stand.
                                SDKManager.get().showAppWall(
                                        FavoriteRingtonesListActivity.this,
                                        true, getString(R.string.game_and_apps),
                                        false);

                                break;

                            case R.id.favorite:

                                // This entry is the current screen, so it only closes the drawer.
                                mDrawerLayout.closeDrawer(navigationView);
                                break;


                            case R.id.downloads:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                Intent intentD = new Intent(FavoriteRingtonesListActivity.this, AllDownloadsActivity.class);
                                startActivity(intentD);
                                // Unlike the live wallpaper, themes and settings entries, this one
                                // also finishes this screen, so back from downloads does not
                                // return here.
                                finish();

                                break;

                            case R.id.themes:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                Intent intentT = new Intent(FavoriteRingtonesListActivity.this, ThemesActivity.class);
                                startActivity(intentT);
                                break;

                            case R.id.feedback:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }

                                // The support dialog builds its own view and performs the send;
                                // this code only places that view in an AlertDialog.
                                final SupportDialog supportDialog = new SupportDialog();

                                // Send is wired to the negative button and cancel to the positive
                                // one, so their places on screen follow the platform's order for
                                // those two buttons.
                                AlertDialog ad = new AlertDialog.Builder(FavoriteRingtonesListActivity.this)
                                        .setView(supportDialog.getView(FavoriteRingtonesListActivity.this))
                                        .setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                supportDialog.send(dialog);
                                            }
                                        })
                                        .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            // Left empty: an AlertDialog button dismisses its
                                            // dialog after the listener runs, so this button just
                                            // closes the dialog.
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .create();

                                ad.show();
                                break;

                            case R.id.settings:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else {
                                    menuItem.setChecked(true);
                                }
                                // Opened on top of this screen; changes made there take effect
                                // here when onResume runs again.
                                Intent intentS = new Intent(FavoriteRingtonesListActivity.this, SettingsActivity.class);
                                startActivity(intentS);

                                break;

                            default:
                                break;
                        }

                        // Returning true reports the item as handled for every branch, including
                        // the default one for ids not listed.
                        return true;

                    }
                });

        // The menu item at index 4 is marked as the current screen. Reordering the drawer menu
        // changes which item is highlighted here and in onResume.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cобытие вызываемое при нажатии на кнопку действия (бутерброд) в тулбаре
        finish();
        // Any options item closes the screen, but with an empty options menu the up arrow is the
        // only item that can arrive here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // hide() keeps the dialog so onClick can show it again. Opening RingtoneInfoActivity
        // pauses this screen, and that removes the dialog shown in onClick.
        pd.hide();
        // Stopping in onPause silences playback when another screen opens, including
        // RingtoneInfoActivity. The player is released and its row forgotten, so the next tap
        // prepares a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }
        super.onPause();
    }

    /**
     * Connected means there is an active network, it reports being connected, and it reports being
     * available; any of the three failing gives false.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null) {
            return false;
        } else if (!activeNetworkInfo.isConnected()) {
            return false;
        } else return activeNetworkInfo.isAvailable();
    }

    /**
     * Shows the warning layout field when internetEnabled is false and hides it otherwise.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    @Override
    public void onClick(final RingtoneInfo favoriteRingtoneInfo) {

        // При клике на кнопку рингтона, переводит на просмотр рингтона
        if (internetEnabled()) {
            // Stored on the activity before the detail screen opens; only the id is sent on to
            // RingtoneInfoActivity.
            this.favoriteRingtoneInfo = favoriteRingtoneInfo;
            warningLinearLayout.setVisibility(LinearLayout.GONE);
            // Shown right before startActivity; the onPause this triggers hides it again, so the
            // bar covers only the switch to the next screen.
            pd.show();

            // Назначение цвета кнопки Play
            sharedPreferencesFile.setColorNumberPlay(0);

            Intent intent = new Intent(this, RingtoneInfoActivity.class);
            intent.putExtra("image_id", favoriteRingtoneInfo.getId());
            // Sends the drawer index 4 along so the detail screen can highlight the same drawer
            // item as this one.
            intent.putExtra("number_NV", numberNV);
            startActivity(intent);

        } else {
            // With no connection nothing is opened and the progress dialog is not shown; only the
            // warning layout appears.
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    //    Этот метод вызывается при нажатии на кнопку Play, загружает данные рингтона
//    и запускает или ставит на паузу его воспроизведение.
    @Override
    public void onClickPlay(RingtoneInfo favoriteRingtoneInfo) {

        if (internetEnabled()) {
            this.favoriteRingtoneInfo = favoriteRingtoneInfo;
            warningLinearLayout.setVisibility(LinearLayout.GONE);
            favoriteRingtoneInfo.getId();

            // mediaId remembers the ringtone whose player is ready, until onPause releases it. A
            // repeat tap on the same one only toggles play and pause, without fetching again. It
            // is set only once the player is ready, so a second tap during loading fetches again
            // and never toggles the previous player.
            if (mediaId != favoriteRingtoneInfo.getId()) {
                // The detail request is keyed by the ringtone's positive server id, the same URL
                // form onResume uses for each favorite.
                String url = getString(R.string.url_ringtones_detailed) + "?id=" + favoriteRingtoneInfo.getId();
                AQuery aq = new AQuery(this);
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        // The outer catch covers parsing and player setup, so a malformed reply is
                        // logged and leaves the previous player released and mediaId at 0.
                        try {
                            // A null reply does nothing, so mediaId is unchanged and the next tap
                            // on that row sends the request again.
                            if (json != null) {
                                //successful ajax call
                                ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);

                                // The old player is released before being replaced, so two
                                // ringtones never play from this screen at once, and its row is
                                // forgotten.
                                if (mediaPlayer != null) {
                                    // Here release alone is enough because the field is given a
                                    // new player on the next line.
                                    mediaPlayer.release();
                                    mediaId = 0;
                                }
                                mediaPlayer = new MediaPlayer();

                                try {
                                    // The ringtone's file value from the detail reply is used
                                    // directly as the player's data source.
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    // Set before prepareAsync, since the stream type must be
                                    // chosen before the player is prepared.
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // prepareAsync() returns at once, and the listener runs once
                                    // the stream can be started. An IOException here is only
                                    // logged, and a stream that fails to load is never started.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // Reads the id from the tapped ringtone passed to
                                            // onClickPlay, not from the shared field, so a later
                                            // tap on another row cannot change which id is stored.
                                            mediaId = favoriteRingtoneInfo.getId();
                                            // A just-prepared player is not playing, so this
                                            // normally starts it; the pause branch only runs if it
                                            // was already started.
                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            } else {
                                                mediaPlayer.pause();
                                            }
                                        }
                                    });
                                    // Any start comes from the prepared listener, so playback
                                    // begins only after the stream has loaded enough to play.
                                    mediaPlayer.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (mediaPlayer != null && !mediaPlayer.isPlaying()){
                // Same ringtone as the prepared player: no request is sent. Example: tap on row A
                // prepares and starts A; a second tap on A pauses it here below; a third tap
                // resumes it on this line; a tap on row B fetches B and releases A's player.
                mediaPlayer.start();
            } else if (mediaPlayer != null) {
                // Reached when the same ringtone is playing; a paused player resumes from the same
                // position on the next tap.
                mediaPlayer.pause();
            }
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        // Это событие вызывается каждый раз, когда данное Activity получает фокус на вход.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        // A new adapter on every resume drops the rows from the previous visit, so the list is
        // rebuilt from the favorites table each time the screen returns.
        ringtonesFavoriteAdapter = new RingtonesFavoriteAdapter(this, this);
        recyclerView.setAdapter(ringtonesFavoriteAdapter);

        // Makes sure the MobiArt/Ringtones folder exists on external storage each time the screen
        // resumes, whether or not there is a connection.
        File appDir = new File(Environment.getExternalStorageDirectory().toString(), "MobiArt/Ringtones");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // Without a connection the table is not read and no requests are sent; the new adapter
        // stays empty and only the warning shows.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);

            // The favorites table holds both wallpaper and ringtone entries, and a SQLException
            // leaves this list empty, which leads to the not-found text below.
            List<Item> allFavoriteWallpapersList = new ArrayList<Item>();

            try {
                allFavoriteWallpapersList.addAll(HelperFactory.getHelper().getItemDAO().getAllItems());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.favorite_layout_text);

            // загружаем рингтоны
            ringtoneFavoriteList = new ArrayList<>();

            // Stays true unless at least one row has a negative id. Example: ids 12, -7 and -30
            // make it false; ids 3 and 5 leave it true.
            boolean isEmptyFavorite = true;

            // Рингтоны хранятся в избранном с отрицательным id
            for (int j = 0; j < allFavoriteWallpapersList.size(); j++) {
                if (allFavoriteWallpapersList.get(j).getWallpaperId() < 0) {
                    isEmptyFavorite = false;
                }
            }

            if (allFavoriteWallpapersList.size() != 0 && !isEmptyFavorite) {
                for (int i = 0; i < allFavoriteWallpapersList.size(); i++) {

                    if (allFavoriteWallpapersList.get(i).getWallpaperId() < 0) {

                        // Negating the stored id gives the server id: -7 becomes 7 and builds a
                        // request with ?id=7.
                        int id = allFavoriteWallpapersList.get(i).getWallpaperId() * -1;
                        String url = getString(R.string.url_ringtones_detailed) + "?id=" + id;
                        AQuery aq = new AQuery(this);
                        // One request is sent per favorite ringtone, all at once. Rows are added
                        // in the order replies arrive, not in table order. Every reply hands its
                        // ringtone to the adapter and refreshes all rows.
                        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                // A null reply or a parse error adds no row for that ringtone and
                                // leaves the others as they are.
                                if (json != null) {
                                    //successful ajax call
                                    try {
                                        ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);
                                        // Each reply empties the shared list and puts only its own
                                        // ringtone in it before passing it to setLists, so the
                                        // rows shown depend on how the adapter keeps the lists it
                                        // is given.
                                        ringtoneFavoriteList.clear();
                                        ringtoneFavoriteList.add(ringtoneInfo);

                                        ringtonesFavoriteAdapter.setLists(ringtoneFavoriteList);
                                        ringtonesFavoriteAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
                // The not-found texts are hidden as soon as requests are sent, before any reply
                // arrives, so the list area stays blank until the first ringtone is parsed.
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            } else {
                // Reached for an empty table or one with only wallpaper favorites, for example ids
                // 3 and 5, and shows the ringtone-specific not-found message.
                textView1.setText(getString(R.string.favorite_ringtones_text_nf_1));
                textView2.setText(getString(R.string.favorite_ringtones_text_nf_2));
                linearLayout.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
            }
        } else {
            // The not-found texts keep whatever visibility the last online resume gave them.
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }

        super.onResume();
    }

    /**
     * NormeZo is registered in onStart and unregistered in onStop, so it is active only while
     * the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The ad SDK is told the screen has started before NormeZo is registered.
        SDKManager.get().onStart(this);

        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }
}
