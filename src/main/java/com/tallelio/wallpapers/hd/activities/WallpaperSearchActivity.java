/*
 * Shows wallpaper search results for a word passed in the launching intent, in a two-column grid,
 * fetching 22 results per request and asking for further pages as the user scrolls near the end.
 * onCreate applies one of two stored themes, tints the toolbar and drawer to match, builds a
 * progress dialog and then hands off to initializationUI. That method wires the views and the
 * navigation drawer, sends the first request when a network is up, and attaches the scroll
 * listener. Paging runs through onScroll, which shares the offset and canLoad fields with its own
 * network callbacks. A connectivity check gates the first request, the retry banner and opening a
 * tapped result.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.adapters.WallpaperSearchAdapter;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.App;
import com.tallelio.wallpapers.hd.model.Categories;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperSearch;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperCategories;
import com.tallelio.wallpapers.hd.utils.JsonParserWallpaperSearch;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Implements the adapter's click interface, so the adapter reports each tapped result back through
 * onClick below.
 */
public class WallpaperSearchActivity extends BaseAppCompatActivity implements WallpaperSearchAdapter.OnClickListener {

    /**
     * Built in onCreate as an indeterminate, non-cancelable bar with no number or percent text;
     * onPause hides it.
     */
    private ProgressDialog pd;
    /**
     * Holds the theme number (0 or 1) that picks every color set in this class, and is also handed
     * to the fullscreen ad helper on each result tap.
     */
    private SharedPreferencesFile sharedPreferencesFile;
    private NavigationView navigationView;

    private List<App> appList;
    private App app;

    private ArrayList<Categories> categoryList;
    private ArrayList<WallpaperCategories> wallpaperCategoriesList;

    private RecyclerView recyclerView;
    private ListView sortCotegories;
    private LinearLayout warningLinearLayout;
    private LinearLayout notFoundLayout;
    private WallpaperSearchAdapter searchByNameAdapter;
    private WallpaperSearch searchByName;
    /**
     * Static, so the first page of results is shared by every instance of this activity rather
     * than owned by one.
     */
    private static List<WallpaperSearch> searchByNameList;
    /**
     * Also static; holds only the most recent extra page and is reset to null before each paging
     * request.
     */
    private static List<WallpaperSearch> searchByNameListAdd;

    private final int numberNV = 0;
    /**
     * Gate for paging: true lets onScroll start a request, false blocks it until the callback
     * decides what comes next.
     */
    private boolean canLoad = true;
    /**
     * Offset of the last page asked for. The first request sends no offset, so the next pages use
     * offset=22, then 44, then 66.
     */
    private int offset = 0;

    private String language;

    /**
     * Search word read from the "value" extra; it keeps this default when the intent carries no
     * extras at all.
     */
    private String value = "";

    private List<Categories> allCategoriesList;
    private List<WallpaperCategories> allWallpaperCategoriesList;
    private List<WallpaperCategories> onlyWallpaperCategoriesList;
    /**
     * These ringtone lists start empty, so a request in the drawer chain that fails still leaves
     * an empty list to put into the intent.
     */
    private List<WallpaperCategories> onlyRingtonesCategoriesList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesRatingList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesDownloadsList = new ArrayList<>();
    private List<RingtonesRating> allRingtonesUpdatedList = new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before any other setup, so failures later in onCreate pass through the crash
        // handler.
        CrashReportHandler.attach(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            value = (String) bundle.getSerializable("value");
        }


        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        // The theme is set before setContentView because Android applies a theme only to views
        // inflated after it is set. A theme number other than 0 or 1 sets no theme here and
        // applies none of the colors below.
        if(sharedPreferencesFile.getThemeNumber() == 0){
            this.setTheme(R.style.AppTheme);
        }
        else if(sharedPreferencesFile.getThemeNumber() == 1){
            this.setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);


        // The same theme number selects the matching toolbar, drawer and header colors; branch 0
        // uses the default resources and branch 1 the Christmas ones.
        if(sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            // Each theme inflates its own drawer header layout, so the header is added exactly
            // once for either known theme.
            navigationView.inflateHeaderView(R.layout.navigation_header_main);

            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        }
        else if(sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);

            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }
        // The toolbar must be installed as the action bar before getSupportActionBar returns it;
        // otherwise the title and up-arrow calls have nothing to act on.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.search));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Language code of the device locale; the drawer's ringtones action uses it to choose
        // between the Russian and English category lists.
        language = Locale.getDefault().getLanguage();
        sharedPreferencesFile = new SharedPreferencesFile(this);

        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        // Clearing both formats removes the count and percent labels, leaving a plain
        // indeterminate bar with the loading message.
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));

        // Runs last because it reads the theme number and the search word prepared above.
        initializationUI();

    }


    /**
     * Builds the grid, the retry banner, the drawer handler and the first search request, then
     * installs the scroll listener that drives paging.
     */
    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Two columns; the scroll check in onScroll counts attached children, which spans both
        // columns.
        RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        if(sharedPreferencesFile.getThemeNumber() == 0){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        }
        else if(sharedPreferencesFile.getThemeNumber() == 1){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }

        warningLinearLayout = (LinearLayout)findViewById(R.id.warning_layout);
        notFoundLayout = (LinearLayout)findViewById(R.id.not_found_layout);

        // Retrying re-checks connectivity and toggles the banner. Online, it recreates the screen,
        // which sends the search again.
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        // The activity is passed as the click listener, which routes taps into onClick below.
        searchByNameAdapter = new WallpaperSearchAdapter(this, this);
        recyclerView.setAdapter(searchByNameAdapter);


        // Looked up again here, so the drawer listener is installed whichever theme branch ran in
        // onCreate.
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.action_wallpaper: {

                        // The item was just checked above, so this toggle always leaves it
                        // unchecked; the same pattern repeats in every case and no drawer item
                        // stays highlighted.
                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intent = new Intent(WallpaperSearchActivity.this, HomeActivity.class);
                        // CLEAR_TOP closes any activities above an existing HomeActivity in the
                        // task instead of stacking a new copy on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                    }
                    case R.id.action_ringtones: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);


                        // Each ringtone list is capped at 10 entries by the limit parameter.
                        final String urlRating = getString(R.string.url_ringtones_rating) + "?limit=10";
                        final String urlDownload = getString(R.string.url_ringtones_downloads) + "?limit=10";
                        final String urlUpdated = getString(R.string.url_ringtones_updated) + "?limit=10";
                        final String urlCategories;

                        AQuery aq = new AQuery(WallpaperSearchActivity.this);
                        final AQuery aqDownload = new AQuery(WallpaperSearchActivity.this);
                        final AQuery aqUpdated = new AQuery(WallpaperSearchActivity.this);
                        final AQuery aqCategories;

                        // Matching on contains means any language code containing "ru" gets
                        // ?lang=ru; every other locale falls back to ?lang=en.
                        if (language.contains("ru")) {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=ru";
                            aqCategories = new AQuery(WallpaperSearchActivity.this);
                        } else {
                            urlCategories = getString(R.string.url_wallpaper_categories) + "?lang=en";
                            aqCategories = new AQuery(WallpaperSearchActivity.this);
                        }


                        // Rating, downloads, updated and categories are fetched one after another,
                        // then the ringtones screen is opened with the collected lists.
                        aq.ajax(urlRating, JSONArray.class, new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                // Each step starts the next request whether its JSON was null or
                                // failed to parse, so a failed step leaves the previous contents
                                // of its list and the chain carries on.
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
                                                aqCategories.ajax(urlCategories, JSONArray.class, new AjaxCallback<JSONArray>() {
                                                    @Override
                                                    public void callback(String urlDownload, JSONArray json, AjaxStatus status) {
                                                        // The ringtones screen opens only inside this null
                                                        // check; if the categories request returns nothing,
                                                        // the chain ends without leaving this screen.
                                                        if (json != null) {
                                                            try {
                                                                allWallpaperCategoriesList = JsonParserWallpaperCategories.parseJSON(json);
                                                                // Recreated on every run, so tapping the drawer item
                                                                // again does not pile duplicate categories onto the
                                                                // list.
                                                                onlyRingtonesCategoriesList = new ArrayList<WallpaperCategories>();
                                                                for (int i = 0; i < allWallpaperCategoriesList.size(); i++) {
                                                                    // type 2 marks ringtone categories
                                                                    if (allWallpaperCategoriesList.get(i).getType() == 2)
                                                                        onlyRingtonesCategoriesList.add(allWallpaperCategoriesList.get(i));
                                                                }

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            Intent intentRingtones = RingtonesHomeActivity.CreateNewInstance(WallpaperSearchActivity.this);
                                                            // Each list is copied into an ArrayList so putExtra
                                                            // accepts it through its Serializable overload.
                                                            intentRingtones.putExtra("ringtones_categories_list", new ArrayList<>(onlyRingtonesCategoriesList));
                                                            intentRingtones.putExtra("ringtones_rating_list", new ArrayList<>(allRingtonesRatingList));
                                                            intentRingtones.putExtra("ringtones_downloads_list", new ArrayList<>(allRingtonesDownloadsList));
                                                            intentRingtones.putExtra("ringtones_updated_list", new ArrayList<>(allRingtonesUpdatedList));
                                                            intentRingtones.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intentRingtones);

                                                            // The search screen closes itself once the ringtones
                                                            // screen has been started.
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

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intentLiveWallpaper = new Intent(WallpaperSearchActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;
                    }
                    case R.id.action_game:

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        // Opens the ad SDK's app wall, titled with the games-and-apps string.
                        SDKManager.get().showAppWall(
                                WallpaperSearchActivity.this,
                                true,
                                getString(R.string.game_and_apps),
                                false
                        );
                        break;
                    case R.id.favorite: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intentFavorite = new Intent(WallpaperSearchActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;
                    }
                    case R.id.downloads: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intentD = new Intent(WallpaperSearchActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        break;
                    }
                    case R.id.themes: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intentT = new Intent(WallpaperSearchActivity.this, ThemesActivity.class);
                        startActivity(intentT);
                        break;
                    }
                    case R.id.feedback: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        final SupportDialog supportDialog = new SupportDialog();
                        // Send sits on the negative button and forwards the dialog to
                        // SupportDialog.send; Cancel has an empty handler and only dismisses.
                        AlertDialog.Builder myDialog = new AlertDialog.Builder(WallpaperSearchActivity.this)
                                .setView(supportDialog.getView(WallpaperSearchActivity.this))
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
                                });
                        myDialog.create().show();

                        break;
                    }
                    case R.id.settings: {

                        if (item.isChecked()) item.setChecked(false);
                        else item.setChecked(true);

                        Intent intentS = new Intent(WallpaperSearchActivity.this, SettingsActivity.class);
                        startActivity(intentS);
                        break;
                    }
                }
                // Returns true for every id, including ones no case matches, so each selection
                // counts as handled.
                return true;
            }
        });

        // The first request is sent only when a network is up; offline, the banner is shown and
        // the grid stays empty until Retry recreates the activity.
        if(internetEnabled()){
            warningLinearLayout.setVisibility(View.GONE);
            // Uri.encode escapes the word for the query string, so "red car" is sent as
            // word=red%20car; no offset means the first 22 results.
            String url = getString(R.string.url_wallpaper_search) + "?limit=22&word=" + Uri.encode(value);
            final AQuery aq = new AQuery(this);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {

                    // A null response, such as a failed request, leaves the grid empty and shows
                    // neither the not-found view nor the banner.
                    if (json != null) {

                        try {
                            searchByNameList = JsonParserWallpaperSearch.parseJSON(json);
                            searchByNameAdapter.setLists(searchByNameList);
                            searchByNameAdapter.notifyDataSetChanged();

                            // An empty first page swaps the grid for the not-found view; any
                            // results bring the grid back and hide that view.
                            if(searchByNameList.size() == 0){
                                notFoundLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else{
                                notFoundLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                        } catch(Exception e) {
                            e.printStackTrace();

                        }
                    }
                }
            });
        }
        else{
            warningLinearLayout.setVisibility(View.VISIBLE);
        }


        // Every scroll movement is forwarded to onScroll, which decides whether the next page is
        // needed.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                onScroll(rv, dx, dy);
            }
        });
    }


    /**
     * Decides from the visible window whether the end of the list is on screen and, if so,
     * requests the next page at offset plus 22.
     */
    public void onScroll(RecyclerView rv, int dx, int dy) {

        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(rv);
        int visibleCount = rv.getChildCount();
        int totalCount = mRecyclerViewHelper.getItemCount();
        int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();
        // True once the last item is on screen: with first visible 18, 4 attached children and 22
        // items in total, 18 + 4 = 22 >= 22 triggers a load.
        boolean loadMore = firstVisible + visibleCount >= totalCount;

        // canLoad is cleared before the request and set again when a non-empty page arrives.
        // This way, scroll events that fire while a page is in flight add no duplicate requests.
        // An empty page leaves it false, and no further pages are asked for. After a null
        // response or a parse error the next scroll asks for the same page again.
        if (loadMore && totalCount > 0 && canLoad) {

            // The offset moves forward before the request, so with offset 22 this asks for
            // offset=44.
            offset += 22;
            searchByNameListAdd = null;
            canLoad = false;

            String url = getString(R.string.url_wallpaper_search) + "?limit=22&word=" + Uri.encode(value) + "&offset=" + offset;

            // This request is bound to the RecyclerView instead of the activity.
            final AQuery aq = new AQuery(rv);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {

                    if (json != null) {

                        try {
                            searchByNameListAdd = JsonParserWallpaperSearch.parseJSON(json);
                            if(searchByNameListAdd.size() == 0){
                                canLoad = false;
                            }
                            else {
                                if (searchByNameListAdd != null) {
                                    // Passes the new page to the adapter, then refreshes the grid
                                    // so the extra rows appear.
                                    searchByNameAdapter.setNewElements(searchByNameListAdd);
                                    searchByNameAdapter.notifyDataSetChanged();
                                }
                                canLoad = true;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Failed: the next scroll asks for this page again.
                            offset -= 22;
                            canLoad = true;
                        }
                    } else {
                        // A null response rolls the offset back by one page, for example from 44
                        // to 22, so the next scroll asks for offset=44 again.
                        offset -= 22;
                        canLoad = true;
                    }
                }
            });
        }
    }

    /**
     * Any options item, including the up arrow enabled in onCreate, closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Hides the progress dialog so it does not stay on screen while the activity is paused.
        pd.hide();
        super.onPause();
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; a null network info or either false flag gives false.
     */
    private boolean internetEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return false;
        } else if (!activeNetworkInfo.isConnected()) {
            return false;
        } else if (!activeNetworkInfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Backs the Retry button. Recreating builds a new instance, so offset and canLoad start over
     * at 0 and true, while the static result lists stay as they were.
     */
    private void internetConnection(LinearLayout ll){

        if(internetEnabled()){
            warningLinearLayout.setVisibility(View.GONE);
            recreate();
        }
        else{
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the adapter when a result is tapped. Offline, only the banner is shown and nothing
     * opens.
     */
    @Override
    public void onClick(WallpaperSearch searchByName) {

        if(internetEnabled()) {

            warningLinearLayout.setVisibility(View.GONE);

            // The fullscreen ad helper runs before the details screen starts and receives the
            // preferences file.
            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);

            this.searchByName = searchByName;
            // The details screen gets the wallpaper's id plus a number_NV value of 0.
            Intent intent = new Intent(this, WallpaperInfoActivity.class);
            intent.putExtra("image_id", searchByName.getId());
            intent.putExtra("number_NV", 0);
            startActivity(intent);
        }
        else{
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before leaving. OK finishes this activity and brings up the home screen, and Cancel
     * only dismisses the dialog.
     */
    public void closeApp() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        AlertDialog alert = ad.setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        WallpaperSearchActivity.this.finish();
                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK is set on the home-screen intent so the launcher opens in its
                        // own task rather than inside this one.
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentF);
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both SDKs are told about the start here; NormeZo gets the matching unregister in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters after super.onStop, mirroring the register call in onStart.
        NormeZo.unRegister(this);
    }
}
