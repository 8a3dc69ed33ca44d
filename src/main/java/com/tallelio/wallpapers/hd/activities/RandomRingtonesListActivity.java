/*
 * Shows a list of random ringtones fetched as JSON from a server, and lets the user open a
 * ringtone's detail screen or preview its audio in place. onCreate applies one of two themes from
 * stored preferences, sets up the toolbar and a progress dialog, then hands off to
 * initializationUI, which wires the list, the offline banner and the navigation drawer and, when
 * online, requests up to 200 items for the adapter. The adapter calls back into onClick and
 * onClickPlay. Play taps share one MediaPlayer and the mediaId field, which records which row's
 * clip is prepared, and onPause releases that player.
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
import android.support.v7.app.AppCompatActivity;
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
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;
import com.normezo.sdk.NormeZo;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's listener interface, so the same activity passed to the adapter receives
 * row taps through onClick and play-button taps through onClickPlay.
 */
public class RandomRingtonesListActivity extends AppCompatActivity implements RingtonesRatingAdapter.OnClickListener {
    private LinearLayout warningLinearLayout;
    private ProgressDialog pd;
    private NavigationView navigationView;
    private RingtonesRatingAdapter ringtonesRatingAdapter;
    private RingtonesRating ringtonesRating;
    private List<RingtonesRating> ringtonesRatingList;
    private RingtoneInfo ringtoneInfo;
    /**
     * The one preview player shared by all rows: null before the first prepared fetch and again
     * after onPause, replaced on each new fetch.
     */
    private MediaPlayer mediaPlayer;
    private boolean isPlaying;
    private int mediaId;
    private SharedPreferencesFile sharedPreferencesFile;
    private RecyclerView recyclerView;
    private ViewPager pager;
    /**
     * Index of this screen's entry in the drawer menu, re-checked on resume and back, and
     * forwarded to the detail screen.
     */
    private final int numberNV;
    private List<RingtonesRating> ringtonesRatingListAdd;
    private boolean canLoad;
    private int offset;
    /**
     * Holds the list request address built in initializationUI; onClickPlay uses its own local url
     * instead.
     */
    private String url;
    private Boolean isCleaner;

    /**
     * A mediaId of 0 means no ringtone is ready for preview: none yet, the next one still
     * loading, or the last one stopped.
     * The next play tap then takes the fetch branch unless an item's id is 0.
     */
    public RandomRingtonesListActivity() {
        mediaId = 0;
        isPlaying = false;
        // A final field must be assigned in the constructor; 1 selects the second drawer item,
        // counting from 0.
        numberNV = 1;
        canLoad = true;
        offset = 0;
        url = "";
        isCleaner = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Created before anything else because both the theme choice and later color choices read
        // the stored theme number from it.
        sharedPreferencesFile=new SharedPreferencesFile(this);
        
        // setTheme has to run before setContentView, since the theme only applies to views
        // inflated after it; a theme number other than 0 or 1 leaves the manifest theme in place.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);
        }
        setContentView(R.layout.list_image_layout);

        // Colors the toolbar, drawer and drawer header to match the chosen theme; initializationUI
        // looks up navigationView again, so it is set even when neither branch runs.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            View header = navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            View header = navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        // The toolbar must be installed as the action bar first, otherwise the getSupportActionBar
        // calls that follow would have no bar to configure.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.shuffle));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pd = new ProgressDialog(this);
        // Configured as an indeterminate bar with the number and percent labels removed, so only
        // the loading message shows, and it cannot be dismissed by the user.
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));
        // Runs last because it looks up views that exist only after setContentView.
        initializationUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The search menu resource follows the same theme number as the rest of the screen; both
        // variants are expected to hold the action_search item looked up below.
        if (sharedPreferencesFile.getThemeNumber() == 0) {
            getMenuInflater().inflate(R.menu.searchview_in_menu, menu);
        } else if (sharedPreferencesFile.getThemeNumber() == 1) {
            getMenuInflater().inflate(R.menu.searchview_in_menu_christmas, menu);
        }
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("Search");
        // Links the search view to this activity's searchable configuration from the system search
        // service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(RandomRingtonesListActivity.this, RingtonesSearchActivity.class);
                intent.putExtra("value_ringtone", query);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true marks each keystroke as handled, so nothing happens until the
                // query is submitted.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (sharedPreferencesFile.getThemeNumber()==0){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));
        }else if (sharedPreferencesFile.getThemeNumber()==1){
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));
        }
        // A vertical linear layout manager, so ringtones appear as a single scrolling column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This re-checks connectivity and shows or hides the banner. Online, it recreates
                // the screen, which requests the ringtone list again.
                internetConnection(warningLinearLayout);
            }
        });

        // The activity is passed twice: once as the context and once as the click listener.
        ringtonesRatingAdapter = new RingtonesRatingAdapter(this,this);
        recyclerView.setAdapter(ringtonesRatingAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // Most drawer cases first check the item at the top, then flip it, so it ends unchecked:
        // checked true, isChecked is true, setChecked(false). Only the ringtones entry stays
        // checked; returning true keeps the selection event handled.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        menuItem.setChecked(true);
                        switch (menuItem.getItemId()) {
                            case R.id.action_ringtones:
                                // Going back reuses onBackPressed, which also re-checks this
                                // screen's drawer entry before leaving.
                                onBackPressed();
                                break;
                            case R.id.action_wallpaper:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                Intent intent = new Intent(RandomRingtonesListActivity.this, HomeActivity.class);
                                // With CLEAR_TOP, an existing home screen in the task is brought
                                // forward and the activities above it, this one included, are
                                // closed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                break;
                            case R.id.action_live_wallpaper:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                Intent intentLiveWallpaper = new Intent(RandomRingtonesListActivity.this, LiveWallpaperActivity.class);
                                startActivity(intentLiveWallpaper);
                                break;
                            case R.id.action_game:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                SDKManager.get().showAppWall(RandomRingtonesListActivity.this, true, getString(R.string.game_and_apps), false);
                                break;
                            case R.id.favorite:

                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                Intent intentFavorite = new Intent(RandomRingtonesListActivity.this, AllFavoriteActivity.class);
                                startActivity(intentFavorite);
                                break;

                            case R.id.downloads:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                // This screen is finished before the downloads screen starts, so
                                // going back from downloads does not return here.
                                finish();
                                Intent intentD = new Intent(RandomRingtonesListActivity.this, AllDownloadsActivity.class);
                                startActivity(intentD);
                                break;
                            case R.id.themes:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                Intent intentT = new Intent(RandomRingtonesListActivity.this, ThemesActivity.class);
                                startActivity(intentT);
                                break;
                            case R.id.feedback:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);
                                final SupportDialog supportDialog = new SupportDialog();
                                // The negative button sends the feedback form and the positive one
                                // only closes the dialog; the labels are swapped relative to the
                                // usual positive and negative roles.
                                AlertDialog alert = new AlertDialog.Builder(RandomRingtonesListActivity.this)
                                        .setView(supportDialog.getView(RandomRingtonesListActivity.this))
                                        .setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                supportDialog.send(dialog);
                                            }
                                        }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                return;
                                            }
                                        }).create();
                                alert.show();
                                break;
                            case R.id.settings:
                                if (menuItem.isChecked()) menuItem.setChecked(false);
                                else menuItem.setChecked(true);

                                Intent intentS = new Intent(RandomRingtonesListActivity.this, SettingsActivity.class);
                                startActivity(intentS);
                                break;
                        }
                        return true;
                    }
                });
        // Marks this screen's entry so the drawer shows where the user is.
        navigationView.getMenu().getItem(numberNV).setChecked(true);


        // The list is only requested when a connected network exists; offline, the banner is shown
        // and its button retries through internetConnection.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Builds the request from a string resource plus a fixed limit of 200 items.
            url = (getString(R.string.url_ringtones_random))+"?limit=200";
            AQuery aq = new AQuery(this);
            // The request runs asynchronously; until the callback fills the adapter, the list
            // stays empty.
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {

                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    // A null array, for example after a failed request, leaves the list empty with
                    // no message; a parse error is only printed.
                    if (json != null) {
                        try {
                            ringtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                            // The adapter receives the whole parsed list at once and is told to
                            // redraw every row.
                            ringtonesRatingAdapter.setLists(ringtonesRatingList);
                            ringtonesRatingAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.action_game:
                // The game item sends the tenth custom event name from the constants table along
                // with analytics parameters, then opens the app wall.
                ModernTracker.getInstance(getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM[9], AnalyticsHelper.constructParams(this));
                Log.d("OptionMenu", "OptionMenu Game");
                SDKManager.get().showAppWall(this, true, getString(R.string.game_and_apps), false);
                break;
            default:
                // Every other item, including the toolbar's up arrow, closes this screen before
                // the default handling runs.
                finish();
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }


    public void onPause() {
        // Stops preview audio so it does not keep playing once the screen leaves the foreground.
        // The player is released and mediaId is cleared, so the next tap on the same row prepares
        // a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }
        super.onPause();
    }

    private boolean internetEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null)
            return false;
        // All three checks must pass: a network must exist, be connected and be available,
        // otherwise the method reports no internet.
        if (!netInfo.isConnected())
            return false;
        if (!netInfo.isAvailable())
            return false;
        return true;
    }

    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // recreate runs onCreate again, and with it initializationUI, which is what
            // re-requests the list once a connection is back.
            recreate();
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(RingtonesRating ringtonesRating) {
        // Each tap re-checks the network; offline, it only shows the banner and opens nothing.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // A full-screen ad may be shown first, depending on the helper and stored preferences.
            HelperFullScreen.showFullscreenAd(this,sharedPreferencesFile);

            // Stores the row's custom color in preferences so the next screen can read it, then
            // passes the ringtone id under image_id and the drawer index under number_NV.
            sharedPreferencesFile.setColorNumberPlay(ringtonesRating.getCustomColor());
            Intent intent = new Intent(this, RingtoneInfoActivity.class);
            intent.putExtra("image_id", ringtonesRating.getId());
            intent.putExtra("number_NV", numberNV);
            startActivity(intent);

        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeApp(){
        // Confirms before exit: the button labelled OK closes this screen and opens the home
        // screen in a new task, while Cancel just dismisses the dialog.
        AlertDialog alert = new AlertDialog.Builder(this).setMessage("Do you really want to exit?")
                                                         .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int id) {
                                                                 finish();
                                                                 Intent intentF = new Intent(Intent.ACTION_MAIN);
                                                                 intentF.addCategory(Intent.CATEGORY_HOME);
                                                                 intentF.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                 startActivity(intentF);
                                                             }
                                                         }).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }

                }).create();
        alert.show();
    }

    public void onBackPressed() {
        // Re-checks this screen's drawer entry before the default back handling closes the
        // activity.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Restores the drawer check each time the screen returns, because other drawer taps leave
        // their own items unchecked.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        super.onResume();
    }

    @Override
    public void onClickPlay(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            // Keeps the tapped row in a field; the prepared listener below uses the method
            // parameter, not this field.
            this.ringtonesRating=ringtonesRating;
            warningLinearLayout.setVisibility(View.GONE);
            int id = ringtonesRating.getId();
            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);
            // Example: first tap on row 42 finds mediaId 0, so it fetches; once prepared, mediaId
            // becomes 42 and playback starts. A second tap on 42 pauses, a third resumes, and a
            // tap on row 7 fetches again and replaces the player.
            if (mediaId != ringtonesRating.getId()) {
                // mediaId changes only once the new player is ready, so a tap on a row that is
                // still loading fetches it again.

                String url = getString(R.string.url_ringtones_detailed)+"?id=" + ringtonesRating.getId();
                AQuery aq = new AQuery(this);
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        try {
                            if (json != null) {
                                // The parsed details overwrite ringtoneInfo on every response;
                                // only the file address is used here.
                                ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);


                                // Releases the previous clip so two previews never sound together,
                                // and forgets its row.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaId = 0;
                                }

                                // A fresh player per fetched clip; it stays in mediaPlayer even if
                                // preparation never completes.
                                mediaPlayer = new MediaPlayer();
                                try {
                                    // A bad data source throws IOException here, which is only
                                    // printed, so mediaId stays 0 and the next tap fetches again.
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // prepareAsync() returns at once. When the stream is ready,
                                    // the listener runs with the player ready and not yet
                                    // playing; a stream that fails to load never gets there.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            // mediaId is set from the captured parameter, so it
                                            // names the row whose clip just became ready, even if
                                            // another row was tapped meanwhile.
                                            mediaId = ringtonesRating.getId();
                                            // A player that has just prepared is not playing yet,
                                            // so this branch starts it.
                                            if (!mediaPlayer.isPlaying()) {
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
            } else {
                // Same ringtone as last time, and its player is ready: reuse it rather than
                // fetching again.
                if (!mediaPlayer.isPlaying()) {
                    // mediaPlayer is non-null here because mediaId only becomes nonzero once a
                    // player is prepared, and onPause clears both together; each tap toggles
                    // between playing and paused.
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
        } else {
            // Offline taps neither fetch nor toggle playback; they only show the banner.
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ad SDK and NormeZo are registered on every start. NormeZo is paired with unRegister
        // in onStop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters on every stop, after the default stop handling has run.
        NormeZo.unRegister(this);
    }
}
