/*
 * Lists the ringtone files saved under a Ringtones folder in external storage and lets the user
 * preview or open each one. onResume builds a new adapter each time from a recursive scan of that
 * folder, and shows an empty-state message when the scan finds nothing. The adapter calls back
 * into onClick and onClickPlay with the tapped file, and both turn the file name into a numeric
 * id. A single MediaPlayer, tracked by mediaId, is shared by onClickPlay and onPause, and onPause
 * releases it. The navigation drawer opens other screens; its ringtones entry chains four network
 * requests before it opens the ringtones home screen.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.tallelio.wallpapers.hd.adapters.DownloadsRingtonesAdapter;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Receives row taps from DownloadsRingtonesAdapter through its OnClickListener interface: onClick
 * opens a ringtone's info screen and onClickPlay previews it.
 */
public class DownloadsRingtonesListActivity extends BaseAppCompatActivity implements DownloadsRingtonesAdapter.OnClickListener {

    private RecyclerView recyclerView;
    private ArrayList<Categories> categoryList;
    private DownloadsRingtonesAdapter downloadsRingtonesAdapter;
    private LinearLayout warningLinearLayout;
    private SharedPreferencesFile sharedPreferencesFile;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;

    private NavigationView navigationView;
    private String language;
    /**
     * Position of this screen's entry in the drawer menu. It is re-checked in initializationUI,
     * onResume and onBackPressed, and is passed to RingtoneInfoActivity as number_NV.
     */
    private final int numberNV = 5;
    private ProgressDialog pd;
    private ViewPager pager;
    private boolean canLoad = true;
    private int offset = 0;
    /**
     * These three lists start empty rather than null because the drawer's ringtones chain copies
     * them into new ArrayLists even when their request returned no JSON.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    /**
     * Also starts empty, for the same reason: it is copied into the ringtones intent whether or
     * not the categories could be parsed.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<Categories> allCategoriesList;
    private String url = "";
    private DrawerLayout mDrawerLayout;
    private RingtoneInfo ringtoneInfo;
    private List<RingtonesRating> ringtonesRatingList;
    private List<RingtonesRating> ringtonesRatingListAdd;
    private RingtonesRating ringtonesRating;
    /**
     * Created on the first preview tap and released in onPause or when another ringtone is
     * previewed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Id of the ringtone loaded into mediaPlayer, or 0 when no player is loaded.
     */
    private int mediaId = 0;
    private boolean isPlaying = false;
    /**
     * The file from the most recent preview tap.
     */
    private File previewFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashReportHandler.attach(this);

        this.getIntent().getExtras();

        sharedPreferencesFile = new SharedPreferencesFile(this);
        // The theme has to be set before setContentView so that the inflated views pick it up. A
        // theme number other than 0 or 1 keeps the default theme and skips the colour block below.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);

        // Colours the toolbar, the drawer and the empty-state texts to match the theme chosen
        // above. Only theme numbers 0 and 1 are handled.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(this.getResources().getColor(R.color.actionbar_color));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(this.getResources().getColor(R.color.actionbar_color));
            // Each theme inflates its own drawer header layout.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(this.getResources().getColor(R.color.actionbar_color));
            // Only the colour of the empty-state texts is set here; onResume sets their text and
            // visibility.
            TextView textViewFavorite1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textViewFavorite1.setTextColor(getResources().getColor(R.color.not_found_text_color));
            TextView textViewFavorite2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textViewFavorite2.setTextColor(getResources().getColor(R.color.not_found_text_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(this.getResources().getColor(R.color.actionbar_color_theme_christmas));

            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(this.getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(this.getResources().getColor(R.color.actionbar_color_theme_christmas));
            TextView textViewFavorite1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textViewFavorite1.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
            TextView textViewFavorite2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textViewFavorite2.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));

        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // setSupportActionBar must come first, or getSupportActionBar on the next lines has no
        // action bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.downloads));
        // The up arrow ends up in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Picks the language of the categories request in the drawer. A locale whose language
        // contains "ru" asks for "?lang=ru", and any other, such as "de", asks for "?lang=en".
        language = Locale.getDefault().getLanguage();
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));

        // Runs after sharedPreferencesFile is created, because initializationUI reads the theme
        // number from it.
        initializationUI();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returns true so the menu is shown with whatever the base class added.
        return true;
    }

    /**
     * One-time setup called from onCreate: the list's layout manager and divider, and the drawer
     * listener. The adapter itself is attached in onResume.
     */
    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        // The divider orientation is HORIZONTAL, while the layout manager above lists items
        // vertically.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Looked up again so the listener is attached even when the theme number matched neither
        // branch in onCreate.
        navigationView = (NavigationView) findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // set item as selected to persist highlight
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        final Intent intent = new Intent(DownloadsRingtonesListActivity.this, HomeActivity.class);
                        // If HomeActivity is already in the task, the activities above it, this
                        // one included, are finished and HomeActivity is brought to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        DownloadsRingtonesListActivity.this.startActivity(intent);
                        break;
                    case R.id.action_ringtones:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        // Each of the three list requests asks the server for at most 10 entries.
                        String url_ringtones_rating = getString(R.string.url_ringtones_rating) + "?limit=10";
                        String url_ringtones_downloads = getString(R.string.url_ringtones_downloads) + "?limit=10";
                        String url_ringtones_updated = getString(R.string.url_ringtones_updated) + "?limit=10";
                        // Each request in the chain below gets its own AQuery instance.
                        AQuery aq = new AQuery(DownloadsRingtonesListActivity.this);
                        final AQuery aqDownload = new AQuery(DownloadsRingtonesListActivity.this);
                        final AQuery aqUpdated = new AQuery(DownloadsRingtonesListActivity.this);
                        String url_categories;
                        if (language.contains("ru")) {
                            url_categories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                        } else {
                            url_categories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                        }
                        // Loads rating, downloads, updated lists and categories one after another,
                        // then opens the ringtones home screen with them.
                        Class responseType = JSONArray.class;
                        final AQuery aqCategories = new AQuery(DownloadsRingtonesListActivity.this);
                        final String finalUrl_categories = url_categories;
                        aq.ajax(url_ringtones_rating, responseType, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // A null result, such as from a failed request, leaves the list as
                                // it was and the chain still goes on to the next request.
                                if (json != null) {
                                    try {
                                        // A parse error is only printed, and the list keeps its
                                        // earlier content.
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                aqDownload.ajax(url_ringtones_downloads, JSONArray.class, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        aqUpdated.ajax(url_ringtones_updated, JSONArray.class, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                                if (json != null) {
                                                    try {
                                                        allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // The last step of the chain, and the only one that
                                                // decides whether the ringtones screen opens.
                                                aqCategories.ajax(finalUrl_categories, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String url, JSONArray json, AjaxStatus status) {
                                                        // The intent is built inside this check, so if the
                                                        // categories request returns no JSON, nothing opens
                                                        // and the user stays on this screen.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                // A new list on each response, so tapping the entry
                                                                // twice does not append the same categories twice.
                                                                onlyRingtonesCategoriesList = new ArrayList<>();
                                                                // The categories endpoint returns entries of several
                                                                // types, and only those with type 2 are passed on.
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            final Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(DownloadsRingtonesListActivity.this);
                                                            // Wrapping each List in a new ArrayList gives
                                                            // putExtra a Serializable type. A null field would
                                                            // throw here, which is why these fields start empty.
                                                            intentRingtones.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                            intentRingtones.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                            intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                            intentRingtones.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                            intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            DownloadsRingtonesListActivity.this.startActivity(intentRingtones);
                                                            // This screen is finished after the next one starts,
                                                            // so back does not return to it.
                                                            DownloadsRingtonesListActivity.this.finish();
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

                        final Intent intentLiveWallpaper = new Intent(DownloadsRingtonesListActivity.this, LiveWallpaperActivity.class);
                        DownloadsRingtonesListActivity.this.startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        // Shows the ad SDK's app wall, titled with the games-and-apps string.
                        SDKManager.get().showAppWall(DownloadsRingtonesListActivity.this, true, getString(R.string.game_and_apps), false);
                        break;
                    // The only case that opens a screen without toggling the item's checked state.
                    case R.id.favorite:
                        DownloadsRingtonesListActivity.this.startActivity(new Intent(DownloadsRingtonesListActivity.this, AllFavoriteActivity.class));
                        break;
                    case R.id.downloads:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        // The user is already on the downloads screen, so this entry just closes
                        // the drawer.
                        mDrawerLayout.closeDrawer(navigationView);

                        break;
                    case R.id.themes:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        final Intent intentT = new Intent(DownloadsRingtonesListActivity.this, ThemesActivity.class);
                        DownloadsRingtonesListActivity.this.startActivity(intentT);
                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        // Dialog.
                        final SupportDialog supportDialog = new SupportDialog();
                        AlertDialog.Builder builderInner = new AlertDialog.Builder(
                                DownloadsRingtonesListActivity.this);

                        builderInner.setView(supportDialog.getView(DownloadsRingtonesListActivity.this));

                        // Send is on the negative button and Cancel on the positive one. Cancel's
                        // listener is empty, so it just dismisses the dialog.
                        builderInner.setNegativeButton(
                                getString(R.string.send),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                });

                        builderInner.setPositiveButton(
                                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create()
                                .show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);

                        final Intent intentS = new Intent(DownloadsRingtonesListActivity.this, SettingsActivity.class);
                        DownloadsRingtonesListActivity.this.startActivity(intentS);
                        break;
                    default:
                        break;
                }
                // Returns true for every item, default included, so each tap counts as handled.
                return true;
            }
        });

        // Marks this screen's drawer entry as the current one when the screen is first set up.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on any options item, not only the up arrow.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops playback when the screen loses focus. mediaPlayer stays null until the first play
        // tap. The player is released and its row forgotten, so the next tap prepares a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }

        super.onPause();
    }

    @Override
    public void onClick(File ringtoneFile) {
        // The warning layout is hidden on every tap, even when the file name is rejected below.
        warningLinearLayout.setVisibility(LinearLayout.GONE);
        // The file name must be a whole number followed by a four-character extension, e.g.
        // "1234.mp3" gives 1234. Any other name is no saved ringtone, and the tap opens nothing.
        String fileName = ringtoneFile.getName();
        Integer ringtoneId;
        // The file name without its extension is the ringtone id.
        try {
            // Cutting four characters assumes a dot and a three-letter extension. "ab" gives a
            // negative end index and throws StringIndexOutOfBoundsException, and "song.ogg" gives
            // "song" and throws NumberFormatException; both end the method.
            ringtoneId = Integer.parseInt(fileName.substring(0, fileName.length() - 4));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return;
        }

        // Stores 0 as the play colour number before the info screen opens.
        sharedPreferencesFile.setColorNumberPlay(0);
        Intent intent = new Intent(this, RingtoneInfoActivity.class);
        // The info screen gets the id under the key image_id, together with this screen's drawer
        // position.
        intent.putExtra("image_id", ringtoneId);
        intent.putExtra("number_NV", numberNV);
        startActivity(intent);
    }


    /**
     * Asks before leaving. OK finishes this screen and starts the launcher's home screen in a new
     * task, which sends the app to the background; Cancel only dismisses the dialog.
     */
    public void closeApp() {

        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadsRingtonesListActivity.this.finish();

                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentF);
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Re-checks this screen's drawer entry before the default back handling runs.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        super.onBackPressed();
    }

    /**
     * Tapping the ringtone that is already loaded toggles between pause and resume. Tapping a
     * different one releases the current player and prepares a new one from the file.
     */
    @Override
    public void onClickPlay(File ringtoneFile) {
        previewFile = ringtoneFile;
        warningLinearLayout.setVisibility(LinearLayout.GONE);
        String fileName = previewFile.getName();
        Integer ringtoneId;
        // The id is parsed from the name the same way as in onClick, and it has the same naming
        // rule: another name plays nothing.
        try {
            ringtoneId = Integer.parseInt(fileName.substring(0, fileName.length() - 4));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return;
        }
        // ringtoneId is unboxed here, so the ids are compared by value, not by object identity.
        if (mediaId != ringtoneId) {
            mediaId = ringtoneId;
            if (mediaPlayer != null) {
                // The old player is released before it is replaced, so its resources are freed
                // rather than left to the garbage collector.
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(previewFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(
                        AudioManager.STREAM_MUSIC);
                // prepare() is synchronous, which is fine for a local file. If it throws, the new
                // player is not started and its row is forgotten, so the next tap tries again.
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // mediaId goes back to 0 so that the next tap on the same file takes the load
                // branch again instead of toggling a player that never prepared.
                mediaId = 0;
                return;
            }
            // A player that has just been prepared is not playing, so this branch starts playback.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        } else {
            // Same ringtone: the player already loaded for it is toggled. A paused player resumes
            // where it stopped, and one that played to the end starts again from the beginning.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Walks the folder depth-first and returns files only, without the folders themselves. For a
     * folder holding a.mp3 and sub/b.mp3 it returns a.mp3 and b.mp3, in the order listFiles gives
     * them.
     */
    public ArrayList<File> listFilesWithSubFolders(File directory){
        ArrayList<File> files=new ArrayList<>();
        files.clear();
        File[] children = directory.listFiles();
        // listFiles returns null when the path is not a readable directory, and that case gives an
        // empty list.
        if (children == null) {
            return files;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                files.addAll(listFilesWithSubFolders(file));
            } else {
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public void onResume() {
        // A new adapter and a new scan on every resume, so files downloaded while another screen
        // was open appear when the user returns.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        downloadsRingtonesAdapter = new DownloadsRingtonesAdapter(this, this);
        recyclerView.setAdapter(downloadsRingtonesAdapter);

        final File MobiArtFolder = new File(Environment.getExternalStorageDirectory().toString(), "MobiArt/Ringtones");

        if (!MobiArtFolder.exists()) {
            // Creates the folder and any missing parents on first use; the result of mkdirs is not
            // checked.
            MobiArtFolder.mkdirs();
        }
        ArrayList<File> filesList = new ArrayList<>();
        filesList.clear();
        filesList = listFilesWithSubFolders(MobiArtFolder);
        TextView textViewFavorite1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
        TextView textViewFavorite2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
        LinearLayout favoriteLinearLayout = (LinearLayout) findViewById(R.id.favorite_layout_text);
        // Any file found counts, whatever its name or type, so one stray file hides the
        // empty-state message.
        if(filesList.size() != 0){
            textViewFavorite1.setVisibility(View.GONE);
            textViewFavorite2.setVisibility(View.GONE);
            favoriteLinearLayout.setVisibility(View.GONE);
        }else{
            textViewFavorite1.setText(getString(R.string.download_ringtones_text_nf_1));
            textViewFavorite2.setText(getString(R.string.download_ringtones_text_nf_2));
            favoriteLinearLayout.setVisibility(View.VISIBLE);
            textViewFavorite1.setVisibility(View.VISIBLE);
            textViewFavorite2.setVisibility(View.VISIBLE);
        }

        // The adapter receives the files in scan order, including names that onClick and
        // onClickPlay will later reject.
        downloadsRingtonesAdapter.setLists(filesList);
        downloadsRingtonesAdapter.notifyDataSetChanged();
        super.onResume();
    }




    @Override
    public void onStart() {
        super.onStart();
        // The NormeZo registration made here is undone in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }
}
