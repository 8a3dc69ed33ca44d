/*
 * Shows a two-row list whose rows open the favourite wallpapers screen or the favourite ringtones
 * screen. onCreate applies the stored theme, inflates the layout and sets up the toolbar, then
 * initializationUI fills the rows through SettingsAdapter and sets the no-network warning banner.
 * Unlike the downloads screen, a row tap opens its screen only while the network check passes;
 * otherwise it just shows the banner. The ad loop comes from BaseAppCompatActivity, and onStart
 * and onStop pair NormeZo register and unRegister.
 */
package com.tallelio.wallpapers.hd.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.adapters.SettingsAdapter;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.SDKManager;
import com.normezo.sdk.NormeZo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllFavoriteActivity extends BaseAppCompatActivity implements SettingsAdapter.OnClickListener {

    private RecyclerView recyclerView;
    private SettingsAdapter settingsAdapter;
    private WallpaperRating wallpaperRating;
    private List<WallpaperRating> wallpaperRatingList;
    private List<WallpaperRating> wallpaperRatingListAdd;
    private SharedPreferencesFile sharedPreferencesFile;
    private Map<String,String> settigsMap;
    private LinearLayout warningLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        sharedPreferencesFile = new SharedPreferencesFile(this.getApplicationContext());
        // The theme must be set before setContentView to affect the inflated views. Theme numbers
        // other than 0 and 1 keep the activity's current theme and also skip the recolouring
        // below.
        if (SharedPreferencesFile.getThemeNumber()==0){
            setTheme(R.style.AppTheme);
        } else if (SharedPreferencesFile.getThemeNumber()==1) {
            setTheme(R.style.AppThemeChristmas);
        }

        setContentView(R.layout.settings_layout);
        // The toolbar and drawer_layout can only be found and painted after setContentView has
        // inflated them.
        if (SharedPreferencesFile.getThemeNumber()==0){
            findViewById(R.id.my_awesome_toolbar)
                    .setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            findViewById(R.id.drawer_layout)
                    .setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (SharedPreferencesFile.getThemeNumber()==1) {
            findViewById(R.id.my_awesome_toolbar)
                    .setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            findViewById(R.id.drawer_layout)
                    .setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        // getSupportActionBar only returns the toolbar after setSupportActionBar, so the title is
        // set here and not before.
        getSupportActionBar().setTitle(getString(R.string.favorite));

        // The up arrow is handled in onOptionsItemSelected, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initializationUI();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the menu be displayed.
        super.onCreateOptionsMenu(menu);
        return true;
    }


    private void initializationUI(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        // Pressing the retry button only re-checks the network and shows or hides the banner.
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                internetConnection(warningLinearLayout);
            }
        });

        // This activity is both the context and the row-click listener, so adapter taps arrive in
        // onClick.
        settingsAdapter = new SettingsAdapter(this, this);
        recyclerView.setAdapter(settingsAdapter);

        // The rows come from addSettings, keyed by name. notifyDataSetChanged then makes the list
        // draw them.
        settingsAdapter.setLists(addSettings());

        settingsAdapter.notifyDataSetChanged();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // This is the starting banner state, decided once when the screen is built.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }

        // Both scroll callbacks are empty, so scrolling has no effect here.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

        private boolean internetEnabled() {
        // Returns true only when there is an active network that is both connected and available.
        // A null result from getActiveNetworkInfo counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }

        if (!ni.isConnected()) {
            return false;
        }

        if (!ni.isAvailable()) {
            return false;
        }

        return true;
    }

    /**
     * This repeats the banner toggle from initializationUI for the retry button.
     */
    private void internetConnection(LinearLayout warningLinearLayout) {
        if (internetEnabled()) {
            this.warningLinearLayout.setVisibility(View.GONE);
        } else {
            this.warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(Map.Entry<String,String> settingsItem) {
        // With no network the tap opens nothing, and the banner is shown instead. With a network,
        // the banner is hidden before the chosen screen starts.
        if (internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            openFavorites(settingsItem.getKey());
        } else {
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private Map<String,String> addSettings(){
        // The row keys reuse the download-screen name strings, and openFavorites matches on them.
        // LinkedHashMap keeps wallpapers first and ringtones second.
        Map<String,String> map = new LinkedHashMap<>();
        map.put(getString(R.string.all_downloads_wallpapers_name),getString(R.string.all_downloads_wallpapers_desc));
        map.put(getString(R.string.all_downloads_ringtones_name),getString(R.string.all_downloads_ringtones_desc));
       return map;
    }

    private void openFavorites(String name) {
        // Only the wallpapers name is matched. Every other key, here the ringtones name, goes to
        // the favourite ringtones screen.
        if (name.equals(getString(R.string.all_downloads_wallpapers_name))) {
            Intent intentD = new Intent(this, WallpaperFavoriteActivity.class);
            startActivity(intentD);
        } else {
            Intent intentD = new Intent(this, FavoriteRingtonesListActivity.class);
            startActivity(intentD);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // SDKManager is notified of the start. NormeZo registration is undone in onStop, keeping
        // registrations balanced across start and stop.
        SDKManager.get().onStart(this);
        NormeZo.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegister(this);
    }

}
