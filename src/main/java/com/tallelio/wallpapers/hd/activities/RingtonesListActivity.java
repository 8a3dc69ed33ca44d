/*
 * Shows a paged list of ringtones for one category, fetched as JSON arrays from a server, and lets
 * the user preview a ringtone in place or open its detail screen. onCreate reads the category
 * extras, applies one of two themes and calls initializationUI, which wires the list, drawer and
 * retry banner, requests the first page of 10 and installs a scroll listener. Each scroll goes to
 * onScroll, which requests the next page by offset and appends it through the adapter; canLoad and
 * offset are shared between the scroll handler and its callbacks so that one page request runs at
 * a time. The adapter calls back into onClick to open the detail screen and into onClickPlay to
 * preview, which keeps a single MediaPlayer whose item is tracked in mediaId and which onPause
 * releases. The first load, row taps and play taps check connectivity first and show the warning
 * banner when offline.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.RingtonesRatingAdapter;
import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtoneInfo;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.normezo.sdk.NormeZo;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingtonesListActivity extends BaseAppCompatActivity implements RingtonesRatingAdapter.OnClickListener{

    /**
     * Log tag used by onOptionsItemSelected.
     */
    private static final String OPTION_MENU = "OptionMenu";
    //<------------------------------------OnePlayer---------------------------------------
    private MediaPlayer mediaPlayer;
    /**
     * Id of the ringtone whose player has finished preparing; 0 while no player is ready.
     * onClickPlay compares it with the tapped item to choose between toggling and fetching.
     */
    private int mediaId = 0;
    private boolean isPlaying = false;
    /**
     * Most recent item passed to onClickPlay.
     */
    private RingtonesRating ringtonesRating;
    //------------------------------------OnePlayer--------------------------------------->
    private RecyclerView recyclerView;
    /**
     * Holds the rows: setLists replaces its contents with the first page and setNewElements
     * appends each later page.
     */
    private RingtonesRatingAdapter ringtonesRatingAdapter;
    /**
     * First page, as parsed from the initial request.
     */
    private List<RingtonesRating> ringtonesRatingList;
    /**
     * Page returned by the latest scroll request; cleared to null before each new request.
     */
    private List<RingtonesRating> ringtonesRatingListAdd;

    /**
     * Details of the ringtone being previewed; its file is what the player streams.
     */
    private RingtoneInfo ringtoneInfo;

    private ViewPager pager;
    /**
     * Its theme number (0 or 1) picks styles, colors, menus and the drawer header throughout this
     * screen.
     */
    private SharedPreferencesFile sharedPreferencesFile;
    private NavigationView navigationView;

    /**
     * Offline banner with a retry button; hidden whenever a connectivity check succeeds.
     */
    private LinearLayout warningLinearLayout;

    /**
     * Index of this screen's entry in the drawer menu, kept checked and also passed to the detail
     * screen as "number_NV".
     */
    private final int numberNV = 1;

    /**
     * Comes from the "category_id" extra and goes into each list URL as the category parameter.
     */
    private int categoryId;//ссылаемся на id категории
    private ProgressDialog pd;

    /**
     * Guards paging so that only one page request is in flight; onScroll clears it and the
     * callbacks decide when it returns.
     */
    private boolean canLoad = true;
    /**
     * Offset of the last page asked for, in steps of 10. The first page is fetched without an
     * offset, so the first scroll request asks for offset 10.
     */
    private int offset = 0;

    /**
     * Shown as the toolbar title.
     */
    private String categoryName = "";
    /**
     * The list URLs are only built when this equals "category".
     */
    private String wallpaperType = "";
    /**
     * Built before each list request and reused by the callbacks.
     */
    private String url = "";

    private Boolean isCleaner = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);

        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        //запускаем id / берем по id которое выбрал пользователь
        if(bundle != null)
        {
            // Once a bundle exists these three extras are expected: a missing "category_id" makes
            // the unboxing of the Integer throw.
            categoryId = (Integer) bundle.getSerializable("category_id");
            categoryName = (String) bundle.getSerializable("category_name");
            wallpaperType = (String) bundle.getSerializable("wallpaper_type");
        }

        // setTheme only affects views inflated after it, so the theme is chosen before
        // setContentView. A theme number other than 0 or 1 keeps the manifest theme.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.list_image_layout);

        // Colors the toolbar, drawer and drawer background and inflates the matching drawer header
        // for the same theme number used above.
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

        // After this the toolbar is the support action bar, so getSupportActionBar below returns
        // it.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));

        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferencesFile = new SharedPreferencesFile(this);

        // An indeterminate horizontal bar with its number and percent text hidden; back cannot
        // dismiss it.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));

        // Runs last because it reads the theme number, the category fields and the finished
        // layout.
        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The search menu is chosen by theme, like the rest of the screen.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            getMenuInflater().inflate(R.menu.searchview_in_menu, menu);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            getMenuInflater().inflate(R.menu.searchview_in_menu_christmas, menu);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search");

        // Ties the SearchView to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query opens RingtonesSearchActivity with the text in
                // "value_ringtone". Returning false leaves SearchView free to run its default
                // action as well.
                Intent intent = new Intent(RingtonesListActivity.this, RingtonesSearchActivity.class);
                intent.putExtra("value_ringtone", query);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typed text is consumed without action; only a submitted query starts a search.
                return true;
            }
        });
        return true;
    }

    /**
     * Sets up the list, retry banner, adapter and drawer, starts the first page request when
     * online, and installs the scroll listener that drives paging.
     */
    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            // Same theme rule as onCreate: only 0 and 1 change the background.
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);

        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button re-checks connectivity and toggles the banner. Online, it
                // recreates the screen, which loads the list.
                internetConnection(warningLinearLayout);
            }
        });

        // The activity is also the adapter's OnClickListener, so row taps arrive in onClick and
        // play taps in onClickPlay.
        ringtonesRatingAdapter = new RingtonesRatingAdapter(this, this);
        recyclerView.setAdapter(ringtonesRatingAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        // Looked up again here, so the listener is attached even when the theme number matched
        // neither branch in onCreate.
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                        // HomeActivity and brings it forward instead of stacking a new one.
                        Intent intent = new Intent(RingtonesListActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // почистить стек
                        startActivity(intent);
                        break;

                    case R.id.action_ringtones:
                        // Ringtones is this screen's own section, so its entry behaves like back.
                        RingtonesListActivity.this.onBackPressed();
                        break;

                    case R.id.action_live_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentLiveWallpaper = new Intent(RingtonesListActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;

                    case R.id.action_game:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        SDKManager.get().showAppWall(RingtonesListActivity.this, true, getString(R.string.game_and_apps), false);

                        break;

                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentFavorite = new Intent(RingtonesListActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;

                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        // This screen is finished before the downloads screen starts, so back from
                        // downloads does not return here.
                        finish();
                        Intent intentD = new Intent(RingtonesListActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        break;

                    case R.id.themes:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentT = new Intent(RingtonesListActivity.this, ThemesActivity.class);
                        startActivity(intentT);
                        break;

                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final SupportDialog supportDialog = new SupportDialog();
                        // The send button hands the dialog to supportDialog.send; the cancel
                        // button's empty listener just lets the dialog close.
                        AlertDialog alert = new AlertDialog.Builder(RingtonesListActivity.this)
                                .setView(supportDialog.getView(RingtonesListActivity.this))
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
                                }).create();
                        alert.show();
                        break;

                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentS = new Intent(RingtonesListActivity.this, SettingsActivity.class);
                        startActivity(intentS);
                        break;
                }
                return true;
            }
        });
        // Marks entry 1 as the current screen; onResume and onBackPressed mark it again after
        // other entries have been checked.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        if (internetEnabled()) {
           warningLinearLayout.setVisibility(LinearLayout.GONE);

            if(wallpaperType.equals("category"))
            {
                // For category 5 this gives the ringtones rating URL followed by
                // "?limit=10&category=5"; the first page carries no offset.
                url = getString(R.string.url_ringtones_rating) + "?limit=" + 10 + "&category=" + categoryId;
            }

            // The request runs asynchronously and the callback updates the adapter when the array
            // arrives.
            AQuery aq = new AQuery(this);
            aq.ajax(url, JSONArray.class,
                    new AjaxCallback<JSONArray>() {
                        @Override
                        public void callback(String url, JSONArray json, AjaxStatus status) {
                            // A null array means the request failed; the list stays empty and,
                            // because onScroll needs at least one row, scrolling will not start
                            // paging.
                            if (json != null) {
                                try {
                                    ringtonesRatingList = JsonParserRingtonesRating.parseJSON(json);

                                    // Replaces whatever the adapter held with the first page.
                                    ringtonesRatingAdapter.setLists(ringtonesRatingList);
                                    ringtonesRatingAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }

        // Every scroll movement, however small, is passed on to onScroll.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScroll(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Asks for the next page once the last row is on screen. With 10 rows, the first visible at
     * position 4 and 6 children attached, 4 + 6 >= 10 triggers a load; with the first at 3 it does
     * not.
     */
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        RecyclerViewPositionHelper mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        final int visibleCount = recyclerView.getChildCount();
        final int totalCount = mRecyclerViewHelper.getItemCount();
        final int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();

        boolean loadMore = firstVisible + visibleCount >= totalCount;
        if (loadMore) {
            // An empty adapter means the first page has not arrived or failed, so paging waits;
            // canLoad keeps a second request out while one is pending.
            if (totalCount > 0 && canLoad) {
                // The offset moves forward before the request, so the first scroll asks for offset
                // 10, the next for 20.
                offset = offset + 10;
                ringtonesRatingListAdd = null;
                // canLoad goes back to true when a non-empty page arrives or the request fails.
                // An empty page leaves it false, which stops paging for the life of this screen.
                canLoad = false;
                if(wallpaperType.equals("category"))
                {
                    // Same as the first-page URL with "&offset=" added, e.g.
                    // "...?limit=10&category=5&offset=10".
                    url = getString(R.string.url_ringtones_rating) + "?limit=" + 10 + "&category=" + categoryId + "&offset=" + offset;
                }
                AQuery aq = new AQuery(recyclerView);
                aq.ajax(url, JSONArray.class,
                        new AjaxCallback<JSONArray>() {
                            @Override
                            public void callback(String url, JSONArray json, AjaxStatus status) {
                                if (json != null) {
                                    try {
                                        ringtonesRatingListAdd = JsonParserRingtonesRating.parseJSON(json);

                                        // An empty page means the list is exhausted.
                                        if (ringtonesRatingListAdd.size() == 0) {
                                           canLoad = false;
                                        } else {
                                            if (ringtonesRatingListAdd != null) {
                                                // Appends the new rows after the existing ones.
                                                ringtonesRatingAdapter.setNewElements(ringtonesRatingListAdd);
                                                ringtonesRatingAdapter.notifyDataSetChanged();
                                            }

                                            // Allows the next page once this one is shown.
                                            canLoad = true;
                                        }
                                    } catch (Exception e) {
                                        Log.getStackTraceString(e);
                                        // Failed: the next scroll asks for this page again.
                                        offset = offset - 10;
                                        canLoad = true;
                                    }
                                } else {
                                    // A null array means the request failed; the offset is wound
                                    // back so the same page is asked for again, and paging is
                                    // allowed again.
                                    offset = offset - 10;
                                    canLoad = true;
                                }
                            }
                        });

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the game entry is handled here; any other item finishes this screen before the
        // default handling.
        switch (item.getItemId()) {

            case R.id.action_game:
                // Records an analytics event before opening the app wall.
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[9], AnalyticsHelper.constructParams(this));
                Log.d(OPTION_MENU, "OptionMenu Game");
                SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);

                return true;

            default:
                // This also covers the toolbar's up arrow.
                finish();
                return super.onOptionsItemSelected(item);
        }
    }

    //<------------------------------------OnePlayer---------------------------------------
    @Override
    public void onPause() {
        // Playback stops whenever the screen loses the foreground: the player is released and
        // mediaId is cleared, so the next tap on the same ringtone prepares a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }
        super.onPause();
    }
    //------------------------------------OnePlayer--------------------------------------->

    private boolean internetEnabled() {
        // Online means there is an active network that reports being both connected and available;
        // no active network counts as offline.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) //No active Network
            return false;
        if (!networkInfo.isConnected()) //No Network connection
            return false;
        return networkInfo.isAvailable();
    }

    /**
     * The field, not the argument, is what gets shown or hidden.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {
        if (internetEnabled()) {
            this.warningLinearLayout.setVisibility(LinearLayout.GONE);
            // recreate() rebuilds the activity, so onCreate runs again and offset, canLoad and the
            // list start from their initial values.
            recreate();
        } else {
            this.warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Opens the detail screen for a tapped row when online, otherwise shows the banner.
     */
    @Override
    public void onClick(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(LinearLayout.GONE);

            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);

            // The row's color is saved to preferences before the detail screen starts.
            sharedPreferencesFile.setColorNumberPlay(ringtonesRating.getCustomColor());

            Intent intentFullFragment = new Intent(RingtonesListActivity.this, RingtoneInfoActivity.class);
            // The detail screen gets the ringtone id as "image_id" and this screen's drawer index
            // as "number_NV".
            intentFullFragment.putExtra("image_id", ringtonesRating.getId());
            intentFullFragment.putExtra("number_NV", numberNV);
            startActivity(intentFullFragment);
        } else {
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    /**
     * Asks for confirmation; OK finishes this screen and brings up the home screen, Cancel closes
     * the dialog.
     */
    public void closeApp() {
        AlertDialog alert = new AlertDialog.Builder(RingtonesListActivity.this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        RingtonesListActivity.this.finish();
                        // Intent HOME
                        Intent intentF = new Intent(Intent.ACTION_MAIN);
                        intentF.addCategory(Intent.CATEGORY_HOME);
                        // The home intent starts with FLAG_ACTIVITY_NEW_TASK so it opens in its
                        // own task.
                        intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentF);
                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Re-marks this screen's drawer entry before the default back handling.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Another entry may have been checked before leaving, so this screen's entry is checked
        // again on every return.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        super.onResume();
    }

    /**
     * Handles a row's play button. Tapping the item whose player is ready toggles play and pause;
     * tapping any other item fetches its details and starts a new player.
     */
    @Override
    public void onClickPlay(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {

            this.ringtonesRating = ringtonesRating;

            warningLinearLayout.setVisibility(LinearLayout.GONE);
            ringtonesRating.getId();

            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);

            if (mediaId != ringtonesRating.getId()) {
                // mediaId is set once the new player is ready. A second tap on the same item while
                // the request or the stream is pending therefore fetches it again, and never
                // toggles a player that is not ready or that belongs to another item.
                String url = getString(R.string.url_ringtones_detailed) + "?" + "id" + "=" + ringtonesRating.getId();

                // Fetches one ringtone's details by id; playback only starts from inside this
                // callback.
                AQuery aq = new AQuery(this);
                aq.ajax(url, JSONObject.class,
                        new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                try {
                                    if (json != null) {

                                        // The parsed details provide the file that the player will
                                        // stream.
                                        ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);
                                        // The previous player is released before a new one is
                                        // created, so two ringtones never play at once, and its
                                        // item is forgotten.
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                            mediaId = 0;
                                        }
                                        mediaPlayer = new MediaPlayer();
                                        try {

                                            // setDataSource takes a file path or a URL, so the
                                            // file value is streamed directly.
                                            mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                            // The stream type is set before prepareAsync, which it
                                            // has to precede for the player to use it.
                                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                            // prepareAsync() returns at once, and the listener
                                            // starts the player when the stream is ready. A source
                                            // that fails to load never gets there: its item stays
                                            // forgotten, and its next tap tries again.
                                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    // The item is recorded only now that its player is
                                                    // ready; a newly prepared player is not yet playing,
                                                    // so it starts.
                                                    mediaId = ringtonesRating.getId();
                                                    if (mediaPlayer.isPlaying() == false) {
                                                        mediaPlayer.start();
                                                    } else {
                                                        mediaPlayer.pause();
                                                    }
                                                }
                                            });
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
            } else if (mediaPlayer != null) {
                // mediaId names an item only while its player is ready
                if (mediaPlayer.isPlaying() == false) {
                    // Same toggle as in onPrepared: a paused player resumes and a playing one
                    // pauses.
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        } else {
            // Offline: nothing is fetched and the current player, if any, is left as it is.
            warningLinearLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SDKManager.get().onStart(this);
        // NormeZo is registered while the screen is visible and unregistered in onStop.
        NormeZo.register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart.
        NormeZo.unRegister(this);
    }

}
