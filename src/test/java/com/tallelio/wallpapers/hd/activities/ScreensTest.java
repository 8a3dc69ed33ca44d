/*
 * Opens every activity that the manifest declares, each with the extras its callers put, and
 * checks that it builds. The list of screens comes from the PackageManager, and the static extras
 * helper fills each intent by the class's simple name. The ringtones home test uses that same
 * helper for its drawer loop. A separate test launches the app with no network and checks the
 * splash warning.
 */
package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher, and every screen of the manifest opened with the extras that its callers give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * One static backend serves the whole class, as a ClassRule, instead of one per test.
     */
    @ClassRule
    public static final Backend BACKEND = new Backend();

    @Test
    public void launcherWithoutNetworkShowsTheSplashWarningAndRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before launch, so the splash's first check finds no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Phone phone = new Phone();
        phone.launch();
        Activity splash = phone.waitFor(SplashActivity.class, 10000);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.warning_layout).getVisibility());
        assertTrue(splash.findViewById(R.id.warning_button).isShown());
    }

    @Test
    public void everyScreenOpensWithItsCallersExtras() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES makes the package info list the manifest's activities.
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failures = new ArrayList<>();
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(context, info.name);
            // The simple name is the text after the last dot, for example "RingtonesListActivity"
            // for a fully named class.
            extras(info.name.substring(info.name.lastIndexOf('.') + 1), intent);
            try {
                // setup takes each activity through create, start and resume to a visible window,
                // so a crash in any of those steps ends up in failures.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
                assertNotNull(activity.getWindow().getDecorView());
            } catch (Throwable e) {
                // Each failure is kept with the class name, so one broken screen does not hide the
                // others.
                failures.add(info.name + ": " + e);
            }
        }
        // The app's 28 screens and the SDK's dialog.
        assertEquals(29, activities.length);
        assertEquals(new ArrayList<String>(), failures);
    }

    /** The extras that the screen's callers put (jobs.md §0.1). */
    static void extras(String screen, Intent intent) {
        // Screens that match no case get no extras.
        switch (screen) {
            case "HomeActivity":
                for (String key : new String[]{"wallpaper_categories_list", "wallpaper_rating_list",
                        "wallpaper_update_list", "wallpaper_downloads_list", "wallpaper_collection_list"}) {
                    intent.putExtra(key, new ArrayList<>());
                }
                break;
            case "RingtonesHomeActivity":
            // The login screen gets the same four ringtone lists as the ringtones home.
            case "LoginActivity":
                for (String key : new String[]{"ringtones_categories_list", "ringtones_rating_list",
                        "ringtones_downloads_list", "ringtones_updated_list"}) {
                    intent.putExtra(key, new ArrayList<>());
                }
                break;
            case "ImagesListActivity":
            case "RingtonesListActivity":
                intent.putExtra("category_id", 1).putExtra("category_name", "Nature")
                        .putExtra("wallpaper_type", "category");
                break;
            case "WallpaperSearchActivity":
                intent.putExtra("value", "night");
                break;
            case "RingtonesSearchActivity":
                intent.putExtra("value_ringtone", "bell");
                break;
            case "WallpaperInfoActivity":
            case "RingtoneInfoActivity":
                // A ringtone's info gets id 101 and a wallpaper's gets id 1, both with number_NV
                // 0.
                intent.putExtra("image_id", screen.startsWith("Ringtone") ? 101 : 1).putExtra("number_NV", 0);
                break;
            case "NotInetWallpaperInfoActivity":
                intent.putExtra("image_id", 1).putExtra("image_name", "1.jpg").putExtra("number_NV", 5);
                break;
            case "WallpaperFullScreenActivity":
                intent.putExtra("image_path", "http://127.0.0.1:18080/media/wallpapers/image/1.jpg")
                        .putExtra("true", false);
                break;
            default:
                break;
        }
    }
}
