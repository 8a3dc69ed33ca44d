/*
 * Robolectric tests of what Phone.launch does on a cold start: it advances the launch counter kept
 * by SharedPreferencesFile, which decides when a "CONVERSION" ad call goes out, and it preloads
 * offer-wall items from a local OfferWallServer, skipping apps the package manager reports as
 * installed, into OfferWallUtils' list and the "apps" preference.
 */
package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tallelio.wallpapers.hd.AdCalls;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.appwall.AppwallItem;
import com.tallelio.wallpapers.hd.utils.OfferWallUtils;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import offerwall.OfferWallServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J02 and J49: what the entry splash does on each launch, before the lists load.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assertions read ads.count by event name, so each test checks only the calls its own launches
     * produce.
     */
    private final AdCalls ads = new AdCalls();

    @Test
    public void everyThirdLaunchSendsAConversion() {
        SharedPreferencesFile prefs = new SharedPreferencesFile(app);
        // Starting at 1, the first launch moves the counter to 2 with no conversion, the second
        // moves it to 3 and sends one, and the third leaves the total at one.
        prefs.setCountStart(1);
        new Phone().launch();
        assertEquals(2, prefs.getCountStart());
        assertEquals(0, ads.count("CONVERSION"));
        new Phone().launch();
        assertEquals(3, prefs.getCountStart());
        assertEquals(1, ads.count("CONVERSION"));
        new Phone().launch();
        assertEquals(1, ads.count("CONVERSION"));
    }

    @Test
    public void theLaunchPreloadsTheOffersOfAppsNotInstalled() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.offers.wordtrail";
        // Registered as installed so that the preload must skip its offer; the expected list below
        // leaves it out.
        shadowOf(app.getPackageManager()).installPackage(installed);
        OfferWallServer server = OfferWallServer.start();
        try {
            new Phone().launch();
            // The preload finishes asynchronously, so this polls for up to 30 s of real time,
            // idling the main looper on each pass so that posted results are delivered.
            long end = System.currentTimeMillis() + 30000;
            while (OfferWallUtils.getAppwallItemList().size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Stopping in finally frees the server even when the wait throws.
            server.stop();
        }
        List<String> packages = new ArrayList<>();
        for (AppwallItem item : OfferWallUtils.getAppwallItemList()) {
            packages.add(item.getPackageName());
        }
        assertEquals(Arrays.asList("com.offers.puzzlegarden", "com.offers.starrunner"), packages);
        // The "apps" int in the "PREFERENCE" file must equal the number of preloaded items, two
        // here.
        assertEquals(2, app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("apps", 0));
    }
}
