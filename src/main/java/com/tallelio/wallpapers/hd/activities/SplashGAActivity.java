/*
 * Initializes GameAnalytics, Flurry and the ad SDK, records a push-opened event and a start
 * counter, then hands off to SplashActivity. onCreate does the setup and counting once per
 * instance. onResume starts SplashActivity, whose onCreate then finishes this activity through the
 * static _this. The native GameAnalytics library loads when the class is first initialized, before
 * any of these calls run.
 */
package com.tallelio.wallpapers.hd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.utils.Constants;
import com.tallelio.wallpapers.hd.utils.OfferWallUtils;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.flurry.android.FlurryAgent;
import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.tracking.ModernTracker;

import java.util.HashMap;
import java.util.Map;

public class SplashGAActivity extends Activity {
    private final String SECRET_KEY = "YOUR_GAMEANALYTICS_SECRET_KEY"; // Here is your game's secret
    private final String GAME_KEY = "YOUR_GAMEANALYTICS_GAME_KEY";   // Here is your game key
    private final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private SharedPreferencesFile sharedPreferencesFile;

    /**
     * A Boolean object rather than a primitive, because the extra read in onCreate can be null.
     */
    private Boolean isPush = false;

    public static Activity _this;

    static {
        // Runs once, when the class is initialized; an UnsatisfiedLinkError here stops the
        // activity before onCreate.
        System.loadLibrary("GameAnalytics");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _this = this;

        // Analytics and ads initialization
        GAPlatform.initializeWithContext(getApplicationContext());
        GameAnalytics.initializeWithGameKey(GAME_KEY, SECRET_KEY);
        FlurryAgent.init(this, FLURRY_API_KEY);

        SDKManager.get().init(this);
        SDKManager.get().onStart(this);
        OfferWallUtils.loadOfferWall(this,null);




        sharedPreferencesFile = new SharedPreferencesFile(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns null when the extra is absent, which the null check below
            // guards before unboxing.
            isPush = (Boolean) bundle.getSerializable("push_wallpapers_check");
            Log.d("babah", "bundle = " + bundle);
            Log.d("babah", "isPush1 = " + isPush);
        }
        if (isPush != null) {
            if (isPush) {
                Log.d("babah", "isPush2 = " + isPush);
                // Static setter; the tab number is stored before SplashActivity and HomeActivity
                // start.
                SharedPreferencesFile.setTabNumber(3);
                ModernTracker.getInstance(this.getApplicationContext()).sendEvent(Constants.EVENT_CUSTOM_PUSH[1], AnalyticsHelper.constructParams(this));
            }
        }


        // Read, add one and write back, so this count goes up once per onCreate of this activity.
        sharedPreferencesFile.setCountStart(sharedPreferencesFile.getCountStart()+1);

        int countStart = sharedPreferencesFile.getCountStart();


        Map<String, String> params = new HashMap<>();
        params.put("aff", getString(R.string.aff_id));
        params.put("pub", getString(R.string.user_id));
        params.put("app", getString(R.string.user_id));
        params.put("market", getString(R.string.market));
        params.put("created_date", getString(R.string.created_date));

        // Sends the conversion event on every third start: counts 3, 6 and 9 send it, while 1, 2,
        // 4 and 5 do not.
        if(countStart % 3 == 0 && countStart != 0){
            ModernTracker.getInstance(getApplicationContext()).sendEvent( ModernTracker.TrackEvent.CONVERSION, params);
        }


    }

    @Override
    public void onBackPressed() {
        // не даёт уйти назад
    }


    @Override
    public void onStart() {
        super.onStart();

        // Passes each start to the ad SDK, in addition to the call in onCreate.
        SDKManager.get().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so each return to this activity opens another SplashActivity.
        startActivity(new Intent(this, SplashActivity.class));
    }
}
