/*
 * Launches the app through its splash screens against the backend and checks the home screen they
 * open. The first test follows the whole start, from launch to a settled home, and reads the lists
 * passed in its intent and the tabs, drawer and dialog that show. The second test builds the
 * splash alone, pauses and resumes it, and records each activity it starts, so that a second start
 * of home would be seen. It also makes the wallpaper rating request fail, so that list reaches
 * home empty.
 */
package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J01: the launcher's splash screens load the lists from the backend and open the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * A fresh backend for each test, so the failing path that the second test adds does not reach
     * the first.
     */
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void startFlowReachesHomeWithTheBackendsLists() {
        Phone phone = new Phone();
        phone.launch();
        HomeActivity home = phone.waitFor(HomeActivity.class, 30000);
        // A longer settle lets the home's tabs, drawer and terms dialog finish before anything is
        // read.
        phone.settle(10000, 1500);

        // The intent carries 22 rated wallpapers and 2 collections from the backend.
        assertEquals(22, ((List<?>) home.getIntent().getSerializableExtra("wallpaper_rating_list")).size());
        assertEquals(2, ((List<?>) home.getIntent().getSerializableExtra("wallpaper_collection_list")).size());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("FEATURED", tabs.getTabAt(1).getText().toString());
        // The categories tab shows the backend's wallpaper categories, not its ringtone ones.
        List<String> texts = Phone.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Nature") && texts.contains("Space"));
        // "Classical" is a ringtone category name, so showing it would mean the wrong categories
        // filled the tab.
        assertTrue(!texts.contains("Classical"));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        // The first-run terms dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSplashOpensHomeOnceThoughResumedAndWithAFailedListEmpty() throws Exception {
        backend.server().failing.add("/api/wallpaper_rating");
        // A pause and resume right after setup checks that resuming does not start home a second
        // time.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        List<Intent> started = new ArrayList<>();
        // At most 30 seconds of polling.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs posted callbacks, so any start they make is recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                started.add(next);
                // After each start the deadline moves to no later than 2 seconds ahead, which
                // leaves time to catch a duplicate start without waiting the full 30 seconds.
                end = Math.min(end, System.currentTimeMillis() + 2000);
            }
            // The short sleep lets the background loads go on between polls.
            Thread.sleep(20);
        }
        assertEquals(1, started.size());
        // The failed rating list reaches home as an empty list, while the collections still arrive
        // with 2.
        assertEquals(0, ((List<?>) started.get(0).getSerializableExtra("wallpaper_rating_list")).size());
        assertEquals(2, ((List<?>) started.get(0).getSerializableExtra("wallpaper_collection_list")).size());
    }
}
