/*
 * Searches ringtones for a word passed in the launching intent and shows the results in a list,
 * loaded in pages of ten from a search URL. onCreate applies the saved theme, builds the toolbar
 * and navigation drawer, then initializationUI requests the first page and attaches a scroll
 * listener. onScroll then appends further pages, using the offset and canLoad fields shared with
 * its callbacks. Tapping a row opens the detail screen, and tapping play fetches the ringtone's
 * file and streams it through a single MediaPlayer, whose loaded ringtone is tracked by mediaId
 * and which onPause releases. Each network action first checks connectivity and otherwise shows a
 * warning layout with a retry button.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.RingtonesRatingAdapter;
import com.tallelio.wallpapers.hd.dialogs.SupportDialog;
import com.tallelio.wallpapers.hd.model.RingtoneInfo;
import com.tallelio.wallpapers.hd.model.RingtonesRating;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtoneInfo;
import com.tallelio.wallpapers.hd.utils.JsonParserRingtonesRating;
import com.tallelio.wallpapers.hd.utils.RecyclerViewPositionHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RingtonesSearchActivity extends BaseAppCompatActivity implements RingtonesRatingAdapter.OnClickListener {

    private ViewPager pager;
    private RecyclerView recyclerView;
    private List<RingtonesRating> ringtonesRatingList;
    private List<RingtonesRating> ringtonesRatingListAdd;
    private RingtonesRatingAdapter ringtonesRatingAdapter;
    private SharedPreferencesFile sharedPreferencesFile;
    private NavigationView navigationView;
    private LinearLayout warningLinearLayout;
    /**
     * Last ringtone whose play button was tapped; onClickPlay sets it before fetching details.
     */
    private RingtonesRating ringtonesRating;
    /**
     * Details parsed from the most recent play request; its file location is the player's data
     * source.
     */
    private RingtoneInfo ringtoneInfo;
    private ProgressDialog pd;
    private MediaPlayer mediaPlayer;
    /**
     * Id of the ringtone whose file is loaded in mediaPlayer and ready. 0 means none is: nothing
     * has been loaded yet, the next one is still loading, or the player was released.
     */
    private int mediaId = 0;
    private boolean isPlaying = false;
    /**
     * Index of the ringtones entry in the drawer menu, re-checked on create, resume and back, and
     * passed to the detail screen as "number_NV".
     */
    private final int numberNV = 1;
    /**
     * Gate for paging: false while a page request is in flight, and left false for good once a
     * page comes back empty, so no further pages are requested.
     */
    private boolean canLoad = true;
    /**
     * Position of the last requested page; it grows by 10, matching limit=10 in the search URL,
     * and is rolled back when a request fails.
     */
    private int offset = 0;
    private String url = "";
    /**
     * Search word from the "value_ringtone" extra; it stays empty when the intent carries no
     * extras.
     */
    private String value = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            value = (String) bundle.getSerializable("value_ringtone");
        }

        // Records the current theme number through setThemeNumberSelect before that theme is
        // applied.
        SharedPreferencesFile.setThemeNumberSelect(SharedPreferencesFile.getThemeNumber());
        // The theme is set before setContentView so the inflated views use it; theme numbers other
        // than 0 and 1 keep the manifest theme and skip the recoloring below.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            setTheme(R.style.AppTheme);
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            setTheme(R.style.AppThemeChristmas);

        }
        setContentView(R.layout.list_image_layout);


        if (SharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            navigationView.inflateHeaderView(R.layout.navigation_header_main);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView = (NavigationView) findViewById(R.id.navigation);
            navigationView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.state_list_theme_christmas)));
            navigationView.setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            navigationView.inflateHeaderView(R.layout.navigation_header_main_christmas);
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.search));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferencesFile = new SharedPreferencesFile(this);
        // Progress dialog configured as an indeterminate, non-cancelable bar with the number and
        // percent labels hidden.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(true);
        pd.setProgressNumberFormat(null);
        pd.setProgressPercentFormat(null);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.loading));
        // Builds the list and drawer and starts the first search request; it relies on the layout
        // set above.
        initializationUI();
    }

    /**
     * init pointers UI
     */
    private void initializationUI() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (SharedPreferencesFile.getThemeNumber() == 0) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color));

        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.ViewPager_background_color_theme_christmas));

        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });
        // The activity is both context and click listener, so row taps reach onClick and play taps
        // reach onClickPlay.
        ringtonesRatingAdapter = new RingtonesRatingAdapter(this, this);
        recyclerView.setAdapter(ringtonesRatingAdapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        navigationView = (NavigationView)

                findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The tapped item is checked first, so in the cases below that toggle the check
                // state the toggle leaves it unchecked.
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.action_wallpaper:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intent = new Intent(RingtonesSearchActivity.this, HomeActivity.class);
                        // CLEAR_TOP brings back an existing HomeActivity in this task and closes
                        // the screens above it instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;

                    case R.id.action_ringtones:
                        // The ringtones entry just returns to the previous screen, since this
                        // search screen is reached from it.
                        onBackPressed();
                        break;
                    case R.id.action_live_wallpaper:
                        if (menuItem.isChecked())
                            menuItem.setChecked(false);
                        else
                            menuItem.setChecked(true);
                        Intent intentLiveWallpaper = new Intent(RingtonesSearchActivity.this, LiveWallpaperActivity.class);
                        startActivity(intentLiveWallpaper);
                        break;

                    case R.id.action_game:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        SDKManager.get().showAppWall(RingtonesSearchActivity.this,
                                true,
                                getString(R.string.game_and_apps),
                                false);
                        break;

                    case R.id.favorite:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentFavorite = new Intent(RingtonesSearchActivity.this, AllFavoriteActivity.class);
                        startActivity(intentFavorite);
                        break;

                    case R.id.downloads:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        // This screen is finished before the downloads screen opens, so back from
                        // there does not return here.
                        finish();
                        Intent intentD = new Intent(RingtonesSearchActivity.this, AllDownloadsActivity.class);
                        startActivity(intentD);
                        break;

                    case R.id.themes:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentT = new Intent(RingtonesSearchActivity.this, ThemesActivity.class);
                        startActivity(intentT);
                        break;

                    case R.id.feedback:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        final SupportDialog supportDialog = new SupportDialog();
                        AlertDialog alert = new AlertDialog.Builder(RingtonesSearchActivity.this)
                                .setView(supportDialog.getView(RingtonesSearchActivity.this))
                                .setNegativeButton(getString(R.string.send), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        supportDialog.send(dialog);
                                    }
                                })
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create();
                        alert.show();
                        break;

                    case R.id.settings:
                        if (menuItem.isChecked()) menuItem.setChecked(false);
                        else menuItem.setChecked(true);
                        Intent intentS = new Intent(RingtonesSearchActivity.this, SettingsActivity.class);
                        startActivity(intentS);
                        break;
                }

                // Returning true lets the drawer show the item as selected.
                return true;
            }
        });

        // Marks the ringtones entry (index 1) as the current section.
        navigationView.getMenu().getItem(numberNV).setChecked(true);


        //checking the connection to the Internet
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // Uri.encode escapes the search word, so spaces and symbols are valid in the query
            // string; the first page has no offset parameter, so the server's default start is
            // used.
            url = getString(R.string.url_ringtones_search) + "?limit=10&word=" + Uri.encode(value);

            AQuery aq = new AQuery(this);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    // A null result (network or parse failure) leaves the list empty; with no
                    // items, onScroll never requests further pages.
                    if (json != null) {
                        try {
                            // A parse error is caught below and only logged, so the list stays as
                            // it was.
                            ringtonesRatingList = JsonParserRingtonesRating.parseJSON(json);
                            ringtonesRatingAdapter.setLists(ringtonesRatingList);
                            ringtonesRatingAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }


            // Every scroll movement, in either direction, is forwarded to onScroll to check
            // whether the end of the list is visible.
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RingtonesSearchActivity.this.onScroll(recyclerView, dx, dy);
            }

        });
    }

    public void onScroll(RecyclerView recyclerView, int dx, int dy) {

        RecyclerViewPositionHelper mRecyclerViewHelper;
        // A new helper is created on each scroll event to read the layout manager's positions.
        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);

        int visibleCount = recyclerView.getChildCount();
        int totalCount = mRecyclerViewHelper.getItemCount();
        int firstVisible = mRecyclerViewHelper.findFirstVisibleItemPosition();
        // Example: first visible item 3 with 7 rows on screen and 10 items in total gives 3 + 7 =
        // 10 >= 10, so the end has been reached.
        boolean endHasBeenReached = firstVisible + visibleCount >= totalCount;
        // load the next page of search results when the end of the list is reached
        if (endHasBeenReached && (totalCount > 0) && canLoad) {
            // Example: after the first page offset becomes 10 and the request ends in
            // "&offset=10"; the next page asks for 20.
            offset = offset + 10;
            ringtonesRatingListAdd = null;
            // Set before the request so further scroll events cannot start a second request for
            // the same page.
            canLoad = false;
            url = getString(R.string.url_ringtones_search) + "?limit=10&word=" + Uri.encode(value) + "&offset=" + offset;
            AQuery aq = new AQuery(recyclerView);
            aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>() {
                @Override
                public void callback(String url, JSONArray json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            ringtonesRatingListAdd = JsonParserRingtonesRating.parseJSON(json);
                            // An empty page means the results are exhausted, so canLoad stays
                            // false and paging stops for this screen.
                            if (ringtonesRatingListAdd.size() == 0)
                                canLoad = false;
                            else {
                                if (ringtonesRatingListAdd != null) {
                                    // The new rows are appended to the adapter's existing list
                                    // rather than replacing it.
                                    ringtonesRatingAdapter.setNewElements(ringtonesRatingListAdd);
                                    ringtonesRatingAdapter.notifyDataSetChanged();
                                }
                                canLoad = true;
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                            // Failed: the next scroll asks for this page again.
                            offset = offset - 10;
                            canLoad = true;
                        }
                    } else {
                        // A null response rolls the offset back too, e.g. from 10 to 0, so the
                        // next end-of-list scroll retries the same page.
                        offset = offset - 10;
                        canLoad = true;
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Every item, including the up arrow, closes this screen before the default handling
            // runs.
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Releasing the player stops any preview when the screen leaves the foreground, and
        // clearing mediaId means the next play tap fetches and prepares the file again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mediaId = 0;
        }
        super.onPause();
    }

    /**
     * checking the connection to the Internet
     *
     * @return boolean
     */
    private boolean internetEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline; a network must be both connected and
        // available to count as online.
        NetworkInfo information = cm.getActiveNetworkInfo();
        if (information == null) return false;
        if (!information.isConnected()) return false;
        return information.isAvailable();
    }

    /**
     * The retry button rechecks connectivity and toggles the warning. Online, it recreates the
     * screen, which loads the search results.
     */
    private void internetConnection(LinearLayout linearLayout) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // recreate runs onCreate again, which repeats the connectivity check and the first
            // search request.
            recreate();

        } else
            warningLinearLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            // HelperFullScreen.showFullscreenAd is called with the stored preferences before the
            // detail screen opens.
            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);

            Intent intent = new Intent(this, RingtoneInfoActivity.class);
            // The ringtone id is passed under the "image_id" key that the detail screen reads.
            intent.putExtra("image_id", ringtonesRating.getId());
            intent.putExtra("number_NV", numberNV);
            startActivity(intent);
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation; OK finishes this screen and sends the user to the home screen in a
     * new task, while Cancel only dismisses.
     */
    public void closeApp() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage("Do you really want to exit?")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        RingtonesSearchActivity.this.finish();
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
        // Re-checks the ringtones entry because other drawer actions may have unchecked it.
        navigationView.getMenu().getItem(numberNV).setChecked(true);

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        // Restores the ringtones entry as checked when returning from a screen opened through the
        // drawer.
        navigationView.getMenu().getItem(numberNV).setChecked(true);
        super.onResume();

    }

    @Override
    public void onClickPlay(RingtonesRating ringtonesRating) {
        if (internetEnabled()) {
            // Stored in a field, while the callback below reads the tapped parameter, so mediaId
            // records the id of this tap even if another tap comes first.
            this.ringtonesRating = ringtonesRating;
            warningLinearLayout.setVisibility(View.GONE);
            ringtonesRating.getId();
            HelperFullScreen.showFullscreenAd(this, sharedPreferencesFile);
            // A different id fetches the ringtone details and builds a new player. Tapping the id
            // already loaded only toggles play and pause on the existing player; one still loading
            // is fetched again.
            if (mediaId != ringtonesRating.getId()) {
                // Local url for the detail request; the url field used by search paging is left
                // unchanged.
                String url = getString(R.string.url_ringtones_detailed) + "?id=" + ringtonesRating.getId();

                AQuery aq = new AQuery(this);
                aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {

                        try {

                            if (json != null) {
                                // Parsing happens before the old player is touched, so a parse
                                // failure leaves the current player and mediaId as they were.
                                ringtoneInfo = JsonParserRingtoneInfo.parseJSON(json);

                                // The old player is released before it is replaced, so two previews
                                // never sound at once, and its id is forgotten.
                                if (mediaPlayer != null) {
                                    mediaPlayer.release();
                                    mediaId = 0;
                                }
                                // A fresh player is created for each new ringtone; until
                                // onPrepared runs, mediaId stays 0 and another tap on the same
                                // ringtone fetches it again.
                                mediaPlayer = new MediaPlayer();

                                try {
                                    // The file location parsed from the details is used directly
                                    // as the streaming source.
                                    mediaPlayer.setDataSource(ringtoneInfo.getFile());
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    // The stream is prepared in the background and started when
                                    // ready; one that fails to load is never started.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mediaId = ringtonesRating.getId();
                                            // A player prepared just now is not yet playing, so on
                                            // this path the branch always starts playback.
                                            if (!mediaPlayer.isPlaying()) {
                                                mediaPlayer.start();
                                            } else
                                                mediaPlayer.pause();
                                        }
                                    });
                                    // prepareAsync returns at once, and onPrepared runs once the
                                    // stream has buffered enough to play.
                                    mediaPlayer.prepareAsync();

                                } catch (IOException e) {
                                    // A failure to set the data source leaves the new player
                                    // unprepared and mediaId at 0, so the next tap starts over.
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else if (!mediaPlayer.isPlaying()) {
                // Reached only when mediaId already equals the tapped id, which onPrepared sets
                // only on a prepared player, so play and pause act on the loaded ringtone.
                mediaPlayer.start();
            } else
                mediaPlayer.pause();
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // NormeZo registration is paired with unRegister in onStop, so each start/stop cycle is
        // balanced.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }
}
