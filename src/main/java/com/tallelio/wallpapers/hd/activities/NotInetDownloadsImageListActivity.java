/*
 * Lists the wallpaper image files saved under MobiArt/Wallpapers on external storage in a
 * two-column grid and serves as one screen of a drawer-based app. onCreate applies one of two
 * themes before inflating the layout, colors the views for that theme, and then initializationUI
 * builds the grid and the drawer listener. onResume rescans the folder every time the screen
 * returns, fills a new adapter and toggles the empty-state texts. Tapping a file calls onClick,
 * which reads a numeric id from the file name and opens the wallpaper info screen. The ringtones
 * drawer item chains four network requests and passes their parsed results to the ringtones
 * screen. A static field keeps only the newest instance of this screen open.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.DownloadsImageAdapter;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implements DownloadsImageAdapter.OnClickListener so that taps on grid items can reach
 * onClick(File); onResume hands this activity to each new adapter.
 */
public class NotInetDownloadsImageListActivity extends BaseAppCompatActivity implements DownloadsImageAdapter.OnClickListener {
    /**
     * Static handle to the newest instance. Each onCreate finishes the instance it still holds
     * before storing itself, so opening this screen again closes the copy opened before it.
     */
    public static Activity _this = null;
    private RecyclerView recyclerView;
    /**
     * The file most recently tapped in the grid, stored by onClick.
     */
    private File downloadWallpaper;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private ArrayList<Categories> categoryList;
    private DrawerLayout mDrawerLayout;
    private List<WallpaperCategories> allWallpaperCategoriesList;
    /**
     * This list and the three ringtone lists below start out empty. If a request fails or its
     * reply is null, an empty list rather than null is copied into the ringtones extras.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();
    private List<Categories> allCategoriesList;
    private LinearLayout warningLinearLayout;
    private DownloadsImageAdapter downloadsImageAdapter;
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * The device language code, read in onCreate. It picks the lang query of the categories
     * request.
     */
    private String language;
    /**
     * Position of the drawer menu item that initializationUI and onResume mark as checked. onClick
     * also sends it to the info screen as number_NV.
     */
    private final int numberNV = 5;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing the stored instance first means a new instance closes the earlier one before
        // taking its place in _this.
        if (_this != null) {
            _this.finish();
        }
        _this = this;

        CrashReportHandler.attach(this);
        sharedPreferencesFile = new SharedPreferencesFile(this.getApplicationContext());
        // setTheme must run before setContentView for the inflated views to pick up the theme.
        // Theme number 0 selects the default style and 1 the Christmas style; any other number
        // applies no theme here.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }
        setContentView(R.layout.list_image_layout);

        // The theme does not set these colors, so they are applied by hand to the toolbar, the
        // drawer and its items, and the empty-state texts, using one color set per theme number.
        // Each theme also inflates its own drawer header.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView1.setTextColor(getResources().getColor(R.color.not_found_text_color));
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView2.setTextColor(getResources().getColor(R.color.not_found_text_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
            textView1.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
            TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
            textView2.setTextColor(getResources().getColor(R.color.not_found_text_color_theme_christmas));
        }

        // Once the toolbar becomes the action bar, getSupportActionBar returns it on the next
        // lines. The up arrow shown there is handled by onOptionsItemSelected, which finishes the
        // screen.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.downloads));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the language code is kept, for example "ru" or "en".
        language = Locale.getDefault().getLanguage();

        // initializationUI looks up the navigation view again, so the drawer listener is attached
        // even when the theme number matched neither branch above.
        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true keeps the options menu enabled. This class adds no items of its own.
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        // The warning layout is hidden as soon as a grid file is tapped.
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // One listener serves every drawer item. The wallpapers, ringtones, favorites and settings
        // items finish this screen. Live wallpaper, games, themes and feedback open on top of it,
        // and the downloads item only closes the drawer because it is this screen.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // set item as selected to persist highlight
                        menuItem.setChecked(true);
                        switch (menuItem.getItemId()) {
                            case R.id.action_wallpaper: {
                                // Right after the setChecked(true) above, this inverts the item's
                                // check state. Most of the cases below use the same toggle.
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intent = new Intent(NotInetDownloadsImageListActivity.this, HomeActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the
                                // task to the front and removes the activities above it, instead
                                // of stacking another copy.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                            }
                            case R.id.action_ringtones: {
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                // Each of the three ringtone list requests asks for at most ten
                                // entries.
                                final String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                                final String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                                final String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";

                                final AQuery aq = new AQuery(NotInetDownloadsImageListActivity.this);
                                final AQuery aqDownload = new AQuery(NotInetDownloadsImageListActivity.this);
                                final AQuery aqUpdated = new AQuery(NotInetDownloadsImageListActivity.this);

                                final String categoriesUrl;
                                // Any language code containing "ru" gets Russian categories and
                                // every other language gets English. For example "ru" gives
                                // "?lang=ru" and "de" gives "?lang=en".
                                if (language.contains("ru")) {
                                    categoriesUrl = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                                } else {
                                    categoriesUrl = getString(R.string.url_wallpaper_categories) + "?lang=en";
                                }

                                // Tells AQuery to hand each reply to its callback as a JSONArray.
                                final Class c = JSONArray.class;
                                final AQuery aqCategories = new AQuery(NotInetDownloadsImageListActivity.this);

                                // The four requests run one after another because each callback
                                // starts the next one. Rating, downloads, updated and categories
                                // therefore complete in that order. A null or unparsable reply
                                // leaves that list as it was, and the chain still moves on to the
                                // next request.
                                aq.ajax(urlRating, c, new AjaxCallback<JSONArray>() {
                                    @Override
                                    public void callback(String url, JSONArray json, AjaxStatus status) {
                                        if (json != null) {
                                            try {
                                                allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        aqDownload.ajax(urlDownload, c, new AjaxCallback<JSONArray>() {
                                            @Override
                                            public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                if (json != null) {
                                                    try {
                                                        allRingtonesDownloadsList = JsonParserRingtonesRating.parseJSON(json);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                aqUpdated.ajax(urlUpdated, c, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        if (json != null) {
                                                            try {
                                                                allRingtonesUpdatedList = JsonParserRingtonesRating.parseJSON(json);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                        aqCategories.ajax(categoriesUrl, c, new AjaxCallback<JSONArray>() {
                                                            @Override
                                                            public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                                // The ringtones screen is only started from inside
                                                                // this non-null branch. With a null categories reply
                                                                // the chain ends here and this screen stays open.
                                                                if (json != null) {
                                                                    try {
                                                                        allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                        // The ringtone category list is rebuilt from scratch
                                                                        // and keeps only categories of type 2. For parsed
                                                                        // types 1, 2, 2, 3 it ends up holding the two type-2
                                                                        // entries.
                                                                        onlyRingtonesCategoriesList = new ArrayList<WallpaperCategories>();
                                                                        for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                            if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                                onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(NotInetDownloadsImageListActivity.this);
                                                                    // Each list is copied into an ArrayList, a
                                                                    // Serializable type, so putExtra can carry it.
                                                                    intentRingtones.putExtra("ringtones_categories_list", new ArrayList<WallpaperCategories>(onlyRingtonesCategoriesList));
                                                                    intentRingtones.putExtra("ringtones_rating_list", new ArrayList<RingtonesRating>(allRingtonesRatingList));
                                                                    intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<RingtonesRating>(allRingtonesDownloadsList));
                                                                    intentRingtones.putExtra("ringtones_updated_list", new ArrayList<RingtonesRating>(allRingtonesUpdatedList));
                                                                    // CLEAR_TOP reuses a RingtonesHomeActivity already
                                                                    // in the task and drops the screens above it. This
                                                                    // screen then finishes once the ringtones screen has
                                                                    // been started.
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
                            }
                            case R.id.action_live_wallpaper: {
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Live wallpapers open with no flags and this screen is not
                                // finished, so going back returns here.
                                Intent intentLiveWallpaper = new Intent(NotInetDownloadsImageListActivity.this, LiveWallpaperActivity.class);
                                startActivity(intentLiveWallpaper);
                                break;
                            }
                            case R.id.action_game: {
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Shows the ad SDK's app wall with the game_and_apps string as its
                                // title, on top of this screen.
                                SDKManager.get().showAppWall(NotInetDownloadsImageListActivity.this, true, getString(R.string.game_and_apps), false);
                                break;
                            }
                            case R.id.favorite:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Favorites replace this screen: the new activity is started and
                                // this one is finished.
                                Intent intentFavorite = new Intent(NotInetDownloadsImageListActivity.this, AllFavoriteActivity.class);
                                startActivity(intentFavorite);
                                finish();
                                break;
                            case R.id.downloads:
                                // This item is the current screen, so it only closes the drawer
                                // and skips the check toggle used by the other items.
                                mDrawerLayout.closeDrawer(navigationView);
                                break;
                            case R.id.themes:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Themes opens on top of this screen. The theme is read only in
                                // onCreate, so a theme chosen there takes effect here only when
                                // this activity is created again.
                                Intent intentT = new Intent(NotInetDownloadsImageListActivity.this, ThemesActivity.class);
                                startActivity(intentT);
                                break;
                            case R.id.feedback:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // Send is set as the negative button and Cancel as the positive
                                // one. Send passes the dialog to SupportDialog.send, and Cancel
                                // has an empty handler, so the dialog simply closes.
                                final SupportDialog supportDialog = new SupportDialog();
                                final AlertDialog dialog;
                                dialog = new AlertDialog.Builder(NotInetDownloadsImageListActivity.this)
                                        .setView(supportDialog.getView(NotInetDownloadsImageListActivity.this))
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
                                finish();
                                Intent intentS = new Intent(NotInetDownloadsImageListActivity.this, SettingsActivity.class);
                                startActivity(intentS);
                                break;
                        }
                        // Returning true reports every selection as handled, including ids that
                        // match no case.
                        return true;
                    }
                });

        // Marks this screen's drawer item as checked when the drawer is first built. onResume does
        // the same each time the screen returns.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the up arrow, closes this screen. The base handler still
        // runs afterwards and its result is returned.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(File downloadWallpaper) {
        // The warning layout is hidden and the tapped file recorded before the id is read, so both
        // happen even when the name yields no id and nothing opens.
        warningLinearLayout.setVisibility(View.GONE);
        this.downloadWallpaper = downloadWallpaper;
        Intent intent = new Intent(this, NotInetWallpaperInfoActivity.class);
        // The id is the first run of digits in the file name, so "wallpaper_123.jpg" and
        // "123 (1).jpg" give 123. A name without one, or with one too long for an id, is no saved
        // wallpaper, and the tap opens nothing.
        final String regex = "(?s)^\\D*(\\d*).*$";
        final String id = downloadWallpaper.getName().replaceFirst(regex, "$1");
        final String name = downloadWallpaper.getName();
        try {
            intent.putExtra("image_id", Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return;
        }
        // The info screen receives the parsed id, the full file name and the drawer position.
        intent.putExtra("image_name", name);
        intent.putExtra("number_NV", numberNV);
        startActivity(intent);
    }

    /**
     * Asks the user to confirm leaving. OK finishes this screen and then starts the device home
     * screen in a new task, which sends the app to the background. Cancel only dismisses the
     * dialog.
     */
    public void closeApp() {
        final AlertDialog alert = new AlertDialog.Builder(this).setMessage("Do you really want to exit?").setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intentF = new Intent(Intent.ACTION_MAIN);
                intentF.addCategory(Intent.CATEGORY_HOME);
                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentF);
            }
        }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        }).create();
        alert.show();
    }

    /**
     * Walks the folder tree depth first and returns only regular files, never the folders
     * themselves. For a folder holding a.jpg and sub/b.jpg, the result holds a.jpg and b.jpg in
     * the order listFiles reports them.
     */
    public ArrayList<File> listFilesWithSubFolders(File dir) {
        ArrayList<File> files = new ArrayList<File>();
        files.clear();
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                files.addAll(listFilesWithSubFolders(file));
            } else {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Rebuilds the grid on every resume, so files saved or removed while the screen was away are
     * picked up.
     */
    @Override
    public void onResume() {
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        // A fresh adapter is set on the grid before the folder is scanned. It replaces any adapter
        // from an earlier resume.
        downloadsImageAdapter = new DownloadsImageAdapter(this, this);
        recyclerView.setAdapter(downloadsImageAdapter);

        // Files are read from MobiArt/Wallpapers under the external storage root. The folder is
        // created if missing so the scan always has a folder to list.
        File dir = new File(Environment.getExternalStorageDirectory().toString(), "MobiArt/Wallpapers");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ArrayList<File> filesList = new ArrayList<File>();
        filesList.clear();
        filesList = listFilesWithSubFolders(dir);

        TextView textView1 = (TextView) findViewById(R.id.favorite_wallpaper_text_1);
        TextView textView2 = (TextView) findViewById(R.id.favorite_wallpaper_text_2);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.favorite_layout_text);

        // With at least one file, the empty-state texts and their layout are hidden. With none,
        // the two not-found messages are filled in and shown.
        if (filesList.size() != 0) {
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else {
            textView1.setText(getString(R.string.download_wallpaper_text_nf_1));
            textView2.setText(getString(R.string.download_wallpaper_text_nf_2));
            linearLayout.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
        }
        // setLists hands the scanned files to the adapter, and notifyDataSetChanged redraws the
        // grid with them.
        downloadsImageAdapter.setLists(filesList);
        downloadsImageAdapter.notifyDataSetChanged();

        // super.onResume runs last, after the grid has been filled.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad SDK is notified on every start, and NormeZo registration here is paired with
        // unRegister in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }
}
