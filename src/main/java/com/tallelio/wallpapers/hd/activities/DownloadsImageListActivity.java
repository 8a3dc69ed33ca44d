/*
 * Shows the files saved in a folder on external storage as a two-column grid and hosts the app's
 * navigation drawer. onCreate sets up the toolbar and calls initializationUI, which wires the
 * grid, the connection warning and the drawer. Each onResume then builds a fresh adapter and fills
 * it with every file found under that folder, but only while a network connection is active.
 * Tapping a file reads a numeric id from its name and opens the wallpaper details screen. The
 * drawer's ringtones entry runs four HTTP requests one after another, parses each result into a
 * field, and opens the ringtones screen with all four lists once the last one returns.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.adapters.DownloadsImageAdapter;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * The adapter reports a tapped tile through onClick(File), which this class implements below.
 */
public class DownloadsImageListActivity extends BaseAppCompatActivity implements DownloadsImageAdapter.OnClickListener {
    /**
     * Zero-based position of this screen's entry in the drawer menu, so 5 is the sixth item; it is
     * checked on create and on each resume and is also sent to the details screen as number_NV.
     */
    private final int numberNV = 5;
    private DrawerLayout mDrawerLayout;
    private NavigationView navigationView;
    private LinearLayout warningLinearLayout;
    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;
    private RecyclerView recyclerView;
    /**
     * These start as empty lists so that a ringtones request that returns null still leaves a
     * non-null list to copy into the intent; new ArrayList(null) would throw.
     */
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>(), allRingtonesDownloadsList = new ArrayList<>(), allRingtonesUpdatedList = new ArrayList<>();
    /**
     * Only onlyRingtonesCategoriesList starts non-null, for the same reason;
     * allWallpaperCategoriesList is assigned only inside the categories callback.
     */
    private List<WallpaperCategories> allWallpaperCategoriesList, onlyRingtonesCategoriesList = new ArrayList<>(), onlyWallpaperCategoriesList;
    private List<Categories> allCategoriesList;;
    /**
     * Holds the last file tapped in the grid, set in onClick.
     */
    private File downloadWallpaper;
    /**
     * Lowercase language code of the default locale, read once in onCreate; it decides whether the
     * categories request asks for lang=ru or lang=en.
     */
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        setContentView(R.layout.list_image_layout);

        // Init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.downloads));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        language = Locale.getDefault().getLanguage();

        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 2 lays the grid out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning button rechecks the connection and shows or hides the warning.
                // Online, it also recreates the screen, so that onResume fills the file list.
                internetConnection(warningLinearLayout);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                menuItem.setChecked(true);

                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a HomeActivity already in the back stack
                        // and removes every screen above it, this one included.
                        Intent intent = new Intent(DownloadsImageListActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    case R.id.action_ringtones:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        // Each of the three ringtone lists is capped at 10 entries by the limit
                        // query parameter.
                        final String urlRating = getString(R.string.url_ringtones_rating) + "?limit=" + "10";
                        final String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=" + "10";
                        final String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=" + "10";
                        AQuery aq = new AQuery(DownloadsImageListActivity.this);
                        final AQuery aqDownload = new AQuery(DownloadsImageListActivity.this);
                        final AQuery aqUpdated = new AQuery(DownloadsImageListActivity.this);
                        String url;
                        final String categoriesUrl;
                        // The check is contains rather than equals, so any code holding "ru" picks
                        // the Russian category list; every other language falls back to English.
                        if (language.contains("ru")){
                            url = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                            categoriesUrl = url;
                        }else {
                            url = getString(R.string.url_wallpaper_categories) + "?lang=en";
                            categoriesUrl = url;
                        }
                        final AQuery aqCategories = new AQuery(DownloadsImageListActivity.this);
                        // Load rating, downloads, updated and categories one after another, then open ringtones
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // On a null response the field keeps its previous value, and a
                                // parse error is only printed, so the chain still moves on to the
                                // next request.
                                if (json != null) {
                                    try {
                                        allRingtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The next request is started only from inside this callback,
                                // which keeps the four requests in sequence; the fields are read
                                // only after the last one has returned.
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
                                                aqCategories.ajax(categoriesUrl, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        // Unlike the three earlier steps, a null categories
                                                        // response ends the chain here, and the ringtones
                                                        // screen is not opened.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                // The filtered list is rebuilt on each call and
                                                                // keeps only categories whose getType() is 2. If
                                                                // parseJSON throws, this line is never reached and
                                                                // the earlier list is what gets sent.
                                                                onlyRingtonesCategoriesList = new ArrayList<>();
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2) {
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            Intent intent = RingtonesHomeActivity.CreateNewInstance(DownloadsImageListActivity.this);
                                                            // Each list is copied into a new ArrayList because
                                                            // an ArrayList is Serializable and can go into the
                                                            // intent, whatever List type the field holds.
                                                            intent.putExtra("ringtones_categories_list", new ArrayList(onlyRingtonesCategoriesList));
                                                            intent.putExtra("ringtones_rating_list", new ArrayList(allRingtonesRatingList));
                                                            intent.putExtra("ringtones_downloads_list", new ArrayList(allRingtonesDownloadsList));
                                                            intent.putExtra("ringtones_updated_list", new ArrayList(allRingtonesUpdatedList));
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            // finish after CLEAR_TOP removes this screen as
                                                            // well, so Back from the ringtones screen does not
                                                            // return here.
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
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        // Live wallpapers, themes and the app wall open on top of this screen,
                        // which stays in the back stack.
                        Intent intentLiveWallpaper = new Intent(DownloadsImageListActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;
                    case R.id.action_game:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        SDKManager.get().showAppWall(DownloadsImageListActivity.this, true, getString(R.string.game_and_apps), false);
                        break;
                    case R.id.favorite:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        // finish comes before startActivity, so Back from the favorites screen
                        // skips this one.
                        finish();
                        Intent intentFavorite = new Intent(DownloadsImageListActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;
                    case R.id.downloads:
                        // This screen is already the downloads screen, so its entry only closes
                        // the drawer.
                        mDrawerLayout.closeDrawer(navigationView);
                        break;
                    case R.id.themes:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        Intent intentT = new Intent(DownloadsImageListActivity.this, ThemesActivity.class);
                        startActivity(intentT);
                        break;
                    case R.id.feedback:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        final SupportDialog supportDialog = new SupportDialog();
                        // The negative button is labelled send and hands the dialog to
                        // SupportDialog.send; the positive button, labelled cancel, has an empty
                        // listener and just lets the dialog dismiss.
                        AlertDialog feedback = new AlertDialog.Builder(DownloadsImageListActivity.this)
                                .setView(supportDialog.getView(DownloadsImageListActivity.this))
                                .setNegativeButton(getString(R.string.send),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                supportDialog.send(dialog);
                                            }
                                        })
                                .setPositiveButton(getString(R.string.cancel),
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create();

                        feedback.show();
                        break;
                    case R.id.settings:
                        if (menuItem.isChecked()){
                            menuItem.setChecked(false);
                        }else {
                            menuItem.setChecked(true);
                        }
                        finish();
                        Intent intentS = new Intent(DownloadsImageListActivity.this, SettingsActivity.class);
                        startActivity(intentS);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Marks this screen's entry as checked when the drawer is first built.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the toolbar's up arrow enabled in onCreate, closes this
        // screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean internetEnabled() {
        // Reports a connection only when there is an active network and it is both connected and
        // available. For example, a network that is still connecting returns false at the second
        // check.
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo == null)
            return false;
        else if (!netInfo.isConnected())
            return false;
        else
            return netInfo.isAvailable();
    }

    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            recreate();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(File downloadWallpaper) {
        // A tap needs a connection even though the file is local; offline it only shows the
        // warning and opens nothing.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            this.downloadWallpaper = downloadWallpaper;
            Intent intent = new Intent(this, WallpaperInfoActivity.class);
            String fileName = downloadWallpaper.getName();
            // The id is the first run of digits in the name, so "wallpaper_4521.jpg" and
            // "4521 (1).jpg" give 4521. A name without one, or with one too long for an id, is no
            // saved wallpaper, and the tap opens nothing.
            String result = (fileName.replaceFirst("(?s)^\\D*(\\d*).*$", "$1"));
            try {
                intent.putExtra("image_id", Integer.parseInt(result));
            } catch (NumberFormatException e) {
                return;
            }
            // Tells the details screen which drawer entry to treat as the one it came from.
            intent.putExtra("number_NV", numberNV);
            startActivity(intent);
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeApp() {
        // Asks before leaving; the negative button is labelled OK, and the positive button,
        // labelled Cancel, only dismisses the dialog.
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                // Finishes this screen, then starts the home-screen intent so the
                                // user lands on the launcher. FLAG_ACTIVITY_NEW_TASK lets that
                                // launcher intent start outside this app's task.
                                Intent intentF = new Intent(Intent.ACTION_MAIN);
                                intentF.addCategory(Intent.CATEGORY_HOME);
                                intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intentF);
                            }
                        })
                .setPositiveButton("Cancel",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
        alert.show();
    }

    /**
     * Walks the folder tree depth-first and returns a flat list of files only, with no
     * directories. For example, a.jpg plus sub/b.jpg gives both files in one list, in the order
     * listFiles returns them, which is not guaranteed.
     */
    public ArrayList<File> listFilesWithSubFolders(File dir) {
        ArrayList<File> files = new ArrayList<>();
        files.clear();
        File[] children = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path gives an empty list instead of an exception.
        if (children == null)
            return files;
        for (File file : children) {
            // Each subfolder's files are gathered by a recursive call, so the recursion goes as
            // deep as the folders are nested.
            if (file.isDirectory())
                files.addAll(listFilesWithSubFolders(file));
            else
                files.add(file);
        }
        return files;
    }

    @Override
    public void onResume() {
        // Other drawer entries change the checked item before leaving, so the downloads entry is
        // checked again each time the screen returns.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        // A new adapter is set on every resume, so files added or deleted while the screen was
        // hidden show up on return.
        final DownloadsImageAdapter downloadsImageAdapter = new DownloadsImageAdapter(this, this);
        recyclerView.setAdapter(downloadsImageAdapter);
        // The folder is listed only while online; offline, the grid keeps the empty adapter set
        // above and the warning is shown.
        if (internetEnabled()) {
            File dir = new File(Environment.getExternalStorageDirectory().toString(), "MobiArt");
            // The folder is created on first use, so the listing that follows returns an empty
            // list instead of failing.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final ArrayList<File> filesList = new ArrayList<>();
            filesList.clear();
            filesList.addAll(listFilesWithSubFolders(dir));

            downloadsImageAdapter.setLists(filesList);
            downloadsImageAdapter.notifyDataSetChanged();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
        // super.onResume runs after the list has been filled rather than first.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // SDKManager and NormeZo are started here, with NormeZo unregistered in onStop, so
        // NormeZo stays registered only while the screen is visible.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the NormeZo.register call made in onStart.
        NormeZo.unRegister(this);
    }

}
