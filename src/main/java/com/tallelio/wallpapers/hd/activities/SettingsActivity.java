/*
 * Builds a settings list and acts on taps in it. onCreate applies one of two themes from
 * SharedPreferencesFile before inflating the layout and sets up the toolbar. initializationUI then
 * fills a RecyclerView through SettingsAdapter with six name and description pairs from
 * addSettings. Taps arrive in onClick, which checks connectivity first and, when a network is up,
 * passes the tapped name to addAlertDialog. That method matches the name against the same
 * localized strings to confirm and clear downloads or favorites, open a policy URL, or toggle the
 * notification flag. The warning layout is shown whenever a check finds no network.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallelio.wallpapers.hd.adapters.SettingsAdapter;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.utils.CrashReportHandler;
import com.tallelio.wallpapers.hd.utils.DividerItemDecoration;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseAppCompatActivity implements SettingsAdapter.OnClickListener {

    private RecyclerView recyclerView;
    private SettingsAdapter settingsAdapter;
    private List<WallpaperRating> wallpaperRatingList;
    private List<WallpaperRating> wallpaperRatingListAdd;
    private WallpaperRating wallpaperRating;
    private Map<String, String> settigsMap;

    private LinearLayout warningLinearLayout;
    private SharedPreferencesFile sharedPreferencesFile;

    //initialize your UI
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        // setTheme has to come before setContentView to affect the inflated views. A theme number
        // other than 0 or 1 leaves the manifest theme and colors in place.
        if (SharedPreferencesFile.getThemeNumber() == 0)
            setTheme(R.style.AppTheme);
        else if (SharedPreferencesFile.getThemeNumber() == 1)
            setTheme(R.style.AppThemeChristmas);
        setContentView(R.layout.settings_layout);

        // The toolbar and the drawer layout take the color that matches the chosen theme, read
        // again from the same static getter.
        if (SharedPreferencesFile.getThemeNumber() == 0) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color));
        } else if (SharedPreferencesFile.getThemeNumber() == 1) {
            findViewById(R.id.my_awesome_toolbar).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
            findViewById(R.id.drawer_layout).setBackgroundColor(getResources().getColor(R.color.actionbar_color_theme_christmas));
        }

        // The toolbar becomes the action bar here, so the title and up arrow set next apply to it.
        setSupportActionBar((Toolbar) findViewById(R.id.my_awesome_toolbar));
        getSupportActionBar().setTitle(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initializationUI();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    private void initializationUI(){
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        warningLinearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        // The retry button only rechecks connectivity and updates the warning visibility; it does
        // not rebuild the list.
        Button button = (Button) findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(warningLinearLayout);
            }
        });

        settingsAdapter = new SettingsAdapter(this, this);
        recyclerView.setAdapter(settingsAdapter);
        // setLists receives the map built by addSettings, and its insertion order gives the row
        // order.
        settingsAdapter.setLists(addSettings());

        settingsAdapter.notifyDataSetChanged();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The banner's starting state reflects connectivity at creation time only. Later changes
        // show up only on a row tap or on retry.
        if(internetEnabled())
            warningLinearLayout.setVisibility(View.GONE);
        else
            warningLinearLayout.setVisibility(View.VISIBLE);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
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
        // Every menu item, including the up arrow enabled in onCreate, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
    }



    /**
     * A null active network, or one that is not connected or not available, counts as offline.
     */
    private boolean internetEnabled() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (!netInfo.isConnected()) {
            return false;
        }
        if(netInfo.isAvailable()){
            return true;
        }
        return false;
    }

    private void internetConnection(LinearLayout warningLinearLayout){
        if(internetEnabled())
            warningLinearLayout.setVisibility(View.GONE);
        else
            warningLinearLayout.setVisibility(View.VISIBLE);
    }



    // when you select your item on the RecyclerView
    @Override
    public void onClick(Map.Entry<String, String> entry) {
        // While offline, every tap only shows the warning, even on entries that change local data
        // such as clearing downloads.
        if(internetEnabled()) {
            warningLinearLayout.setVisibility(View.GONE);
            addAlertDialog(entry.getKey());
        } else{
            warningLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * LinkedHashMap keeps put order, so rows appear as downloads, favorites, intellectual
     * property, privacy, terms, then notifications. The keys are the localized names that
     * addAlertDialog compares against, so two equal names would collapse into one row.
     */
    private Map<String, String> addSettings(){
        Map<String, String> map = new LinkedHashMap<>();
        map.put(getString(R.string.settings_clean_downloads_name), getString(R.string.settings_clean_downloads_desc));
        map.put(getString(R.string.settings_clean_favorite_name), getString(R.string.settings_clean_favorite_desc));
        map.put(getString(R.string.settings_intellectual_property_rights_name), getString(R.string.settings_intellectual_property_rights_desc));
        map.put(getString(R.string.settings_privacy_policy_name), getString(R.string.settings_privacy_policy_desc));
        map.put(getString(R.string.settings_terms_of_service_name), getString(R.string.settings_terms_of_service_desc));
        map.put(getString(R.string.settings_notification_name), getString(R.string.settings_notification_desc));

        return map;
    }

    /**
     * Dispatch is by string equality with the current locale's names, so the key must come from
     * addSettings, and an unmatched key does nothing. In both confirm dialogs, the negative
     * button, labeled exit_ok, runs the clear, and the positive one, labeled exit_cancel, only
     * closes the dialog.
     */
    private void addAlertDialog(String key){
        if(key.equals(getString(R.string.settings_clean_downloads_name))){
            AlertDialog alert = new AlertDialog.Builder(SettingsActivity.this)
                    .setMessage(getString(R.string.clear_download_message))
                    .setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Downloads sit in the MobiArt folder under external storage. When
                            // that folder is absent, nothing is deleted and no toast appears.
                            File dir = new File(Environment.getExternalStorageDirectory() + "/MobiArt");
                            if (dir.exists()) {
                                cleanDownloads(dir);
                                Toast toast = Toast.makeText(SettingsActivity.this, getString(R.string.toast_settings_download_clear), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                    })
                    .setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .create();
            alert.show();
        }
        else if(key.equals(getString(R.string.settings_clean_favorite_name))){
            AlertDialog alert = new AlertDialog.Builder(SettingsActivity.this)
                    .setMessage(getString(R.string.clear_favorite_message))
                    .setNegativeButton(getString(R.string.exit_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanFavorite();
                            Toast toast = Toast.makeText(SettingsActivity.this, getString(R.string.toast_settings_favorite_clear), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    })
                    .setPositiveButton(getString(R.string.exit_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .create();
            alert.show();
        }
        else if(key.equals(getString(R.string.settings_intellectual_property_rights_name))){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_intellectual_property_rights_url)));
            startActivity(browserIntent);
        }
        else if(key.equals(getString(R.string.settings_privacy_policy_name))){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_privacy_policy_url)));
            startActivity(browserIntent);
        }
        else if(key.equals(getString(R.string.settings_terms_of_service_name))){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_terms_of_service_url)));
            startActivity(browserIntent);
        }
        else if(key.equals(getString(R.string.settings_notification_name))) {
            // Each tap flips the stored notification flag, so true becomes false and false becomes
            // true. notifyDataSetChanged then rebinds the rows so the adapter can show the new
            // value.
            if (!sharedPreferencesFile.isNotificationCancel()) {
                sharedPreferencesFile.setIsNotificationCancel(true);
                settingsAdapter.notifyDataSetChanged();
            }
            else {
                sharedPreferencesFile.setIsNotificationCancel(false);
                settingsAdapter.notifyDataSetChanged();
            }
            Log.d("Option", "Push = " + sharedPreferencesFile.isNotificationCancel());
        }
    }



    /**
     * Favorites are cleared through the database helper obtained from HelperFactory.
     */
    private void cleanFavorite() {
        HelperFactory.getHelper().onClear();
    }

    /**
     * Deletion is depth-first: children are removed before their parent, because File.delete only
     * removes a directory once it is empty.
     */
    private void cleanDownloads(File fileOrDirectory) {
        if(fileOrDirectory.isDirectory())
            for(File child : fileOrDirectory.listFiles())
                cleanDownloads(child);
        fileOrDirectory.delete();
    }
}
