/*
 * Shows a consent and connectivity screen that passes wallpaper lists on to HomeActivity. onCreate
 * reads up to five serialized lists from the launching intent. It also wires the continue button,
 * the three underlined policy links and the splash background. onResume then shows either a
 * warning layout or the main layout, depending on whether an active network is connected. Pressing
 * continue stores the continue flag, repackages the lists as extras and hands off through
 * nextActivity, which finishes this screen before starting HomeActivity. The static _this and
 * OnSomeCrash let other activities reach this instance or route back here.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.model.WallpaperCollection;
import com.tallelio.wallpapers.hd.model.WallpaperRating;
import com.tallelio.wallpapers.hd.model.WallpaperUpdated;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SecuritySplashActivity extends Activity {

    private LinearLayout linearSplash;
    private String language;
    private List<WallpaperCategories> allWallpaperCategoriesList = new ArrayList<>();
    private List<WallpaperRating> allWallpaperRatingList = new ArrayList<>();
    private List<WallpaperUpdated> allWallpaperUpdatedList = new ArrayList<>();
    private List<WallpaperUpdated> allWallpaperDownloadsList = new ArrayList<>();
    private List<WallpaperCollection> allWallpaperCollectionList = new ArrayList<>();
    private SharedPreferencesFile sharedPreferencesFile;

    public static boolean IsInit = false;


    /**
     * Holds the most recently created instance of this screen; it is assigned in onCreate.
     */
    public static Activity _this;
    private LinearLayout linearLayout;
    private LinearLayout mainLinearLayout;

    /**
     * Recovery path for another activity: it logs the failing activity, starts this screen from it
     * and finishes it, so the user lands back on the consent step instead of the failed screen.
     */
    public static void OnSomeCrash(Activity from) {
        Log.d("SIZEMAFAKAHOME", from.toString() + " Create FAIL");

        Intent myIntent = new Intent(from, SecuritySplashActivity.class);
        from.startActivity(myIntent);
        from.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        _this = this;

        // Finishing the earlier splash instance, when one is still held, keeps it from staying
        // under this screen in the back stack.
        if (SplashGAActivity._this != null)
            SplashGAActivity._this.finish();
        // requestWindowFeature must run before setContentView, because the platform rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.security_splash_layout);
        // Without extras the fields keep their empty ArrayList defaults. With extras, each field
        // takes whatever object is stored under its key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            allWallpaperCategoriesList = (List<WallpaperCategories>) bundle.getSerializable("wallpaper_categories_list");
            allWallpaperRatingList = (List<WallpaperRating>) bundle.getSerializable("wallpaper_rating_list");
            allWallpaperUpdatedList = (List<WallpaperUpdated>) bundle.getSerializable("wallpaper_update_list");
            allWallpaperDownloadsList = (List<WallpaperUpdated>) bundle.getSerializable("wallpaper_downloads_list");
            allWallpaperCollectionList = (List<WallpaperCollection>) bundle.getSerializable("wallpaper_collection_list");

        }
        language = Locale.getDefault().getLanguage();
        linearLayout = (LinearLayout) findViewById(R.id.warning_layout);
        mainLinearLayout = (LinearLayout)findViewById(R.id.main_layout);
        final Button continueButton = (Button) findViewById(R.id.continue_button);
        // This runs only after onCreate has returned, and by then sharedPreferencesFile has been
        // created at the end of onCreate, so it can be used inside the click.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferencesFile.setIsContinue(true);
                Intent mainPageActivity = new Intent(SecuritySplashActivity.this, HomeActivity.class);
                // Each list comes from the launching intent's extras, or is empty without them.
                // Copying into an ArrayList gives a Serializable type that putExtra accepts.
                mainPageActivity.putExtra("wallpaper_categories_list", new ArrayList<>(allWallpaperCategoriesList));
                mainPageActivity.putExtra("wallpaper_rating_list", new ArrayList<>(allWallpaperRatingList));
                mainPageActivity.putExtra("wallpaper_update_list", new ArrayList<>(allWallpaperUpdatedList));
                mainPageActivity.putExtra("wallpaper_downloads_list", new ArrayList<>(allWallpaperDownloadsList));
                mainPageActivity.putExtra("wallpaper_collection_list", new ArrayList<>(allWallpaperCollectionList));

                nextActivity(mainPageActivity);
            }
        });


        TextView privacyPolicyText = (TextView) findViewById(R.id.privacy_policy_text);
        TextView termsText = (TextView) findViewById(R.id.terms_of_service_text);
        TextView intellectualText = (TextView) findViewById(R.id.intellectual_property_rights_text);

        // Each label gets one UnderlineSpan from index 0 to its full length with no flags, so the
        // whole text reads as a link. The listeners below open the matching URL string in whatever
        // app handles ACTION_VIEW.
        SpannableString contentPrivacyPolicy = new SpannableString(getResources().getString(R.string.settings_privacy_policy_name));
        contentPrivacyPolicy.setSpan(new UnderlineSpan(), 0, contentPrivacyPolicy.length(), 0);
        privacyPolicyText.setText(contentPrivacyPolicy);

        SpannableString contentTerms = new SpannableString(getResources().getString(R.string.settings_terms_of_service_name));
        contentTerms.setSpan(new UnderlineSpan(), 0, contentTerms.length(), 0);
        termsText.setText(contentTerms);


        SpannableString contentIntellectual = new SpannableString(getResources().getString(R.string.settings_intellectual_property_rights_name));
        contentIntellectual.setSpan(new UnderlineSpan(), 0, contentIntellectual.length(), 0);
        intellectualText.setText(contentIntellectual);

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_privacy_policy_url)));
                startActivity(browserIntent);
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_terms_of_service_url)));
                startActivity(browserIntent);
            }
        });
        intellectualText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_intellectual_property_rights_url)));
                startActivity(browserIntent);
            }
        });

        linearSplash = (LinearLayout) findViewById(R.id.linearSplash);
        // Display.getSize gives the size in pixels for the current orientation, so on a portrait
        // phone the height is larger than the width.
        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // aspect ratio of the screen in hundredths
        int currentSize = (height * 100)/width;

        // Worked numbers: 1080 by 1920 gives 192000 / 1080 = 177 after integer division, which
        // matches the 16:9 case. 768 by 1024 gives 102400 / 768 = 133, which matches 4:3. Any
        // other ratio, such as 1440 by 3040 giving 211, goes to default.
        switch (currentSize) {
            case 177:
                linearSplash.setBackgroundResource(R.drawable.splash_16_9);
            case 133:
                linearSplash.setBackgroundResource(R.drawable.splash_4_3);
                break;
            default:
                break;

        }
        linearSplash.setBackgroundResource(R.drawable.splash_16_9);
        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());
        sharedPreferencesFile.setPackageName("");
    }

    @Override
    protected void onResume(){
        // Connectivity is rechecked on every resume. So if the user returns from system settings
        // with a network turned on, the warning hides without restarting the screen.
        if(internetEnabled()) {
            linearLayout.setVisibility(View.GONE);
            mainLinearLayout.setVisibility(View.VISIBLE);
            loadData();
        }
        else{
            linearLayout.setVisibility(View.VISIBLE);
            mainLinearLayout.setVisibility(View.GONE);

        }
        // Each resume sets a fresh listener that replaces the earlier one. The retry button calls
        // internetConnection with the warning layout.
        Button button = (Button)findViewById(R.id.warning_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetConnection(linearLayout);
            }
        });

        super.onResume();
    }
    private void loadData(){
    }

    /**
     * Finishing before starting removes this screen from the back stack, so pressing back in
     * HomeActivity does not return here. Both calls are only queued, so the start still takes
     * place.
     */
    private void nextActivity(final Intent mainPageActivity) {
        finish();
        startActivity(mainPageActivity);
    }

    /**
     * This empty override swallows the back key, which leaves continue as the only way forward
     * from this screen.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, for example in airplane mode. A
     * network counts only if it is both connected and available.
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
        // Retry button path: re-checks connectivity and, only when a network is up, hides the
        // warning and shows the main layout, as onResume does.
        if(internetEnabled()){
            warningLinearLayout.setVisibility(View.GONE);
            mainLinearLayout.setVisibility(View.VISIBLE);
            loadData();
        } else
            warningLinearLayout.setVisibility(View.VISIBLE);
    }

}
