/*
 * Starts screens through the Phone helper using explicit intents, then checks what their taps
 * start, store and show, reading started intents from the Robolectric application shadow. The
 * consent splash is run both with and without its five list extras. The splash and the older
 * downloads grid are opened with the active network removed and checked again after a retry tap
 * once the network is back. The two promo screens are checked for their store intent and for
 * closing, and the downloads grid is checked for the row that a saved 7.jpg gives.
 */
package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.model.WallpaperCategories;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J58-J60: the screens that nothing in the app starts do what their code does when started.
 */
@RunWith(RobolectricTestRunner.class)
public class UnjoinedScreensTest {

    /**
     * Extra keys under which the splash receives lists and passes them on to HomeActivity; index 0
     * carries the categories and index 1 is the one read back in the no-extras case.
     */
    private static final String[] LISTS = {"wallpaper_categories_list", "wallpaper_rating_list",
            "wallpaper_update_list", "wallpaper_downloads_list", "wallpaper_collection_list"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Test
    public void theSecuritySplashLinksStoresTheConsentAndOpensHomeWithItsLists() {
        Intent intent = new Intent(app, SecuritySplashActivity.class);
        // Every key gets an empty list first, so only the categories entry set next has any
        // content.
        for (String list : LISTS) {
            intent.putExtra(list, new ArrayList<>());
        }
        // Two categories, so the home intent must carry a list of size 2 under the same key.
        intent.putExtra(LISTS[0], new ArrayList<>(Arrays.asList(
                new WallpaperCategories(1, "Nature", 1), new WallpaperCategories(5, "Classical", 2))));
        Activity splash = phone.start(intent);

        // The terms text opens the terms address from the app's strings as the data of the next
        // started intent, without leaving the splash.
        splash.findViewById(R.id.terms_of_service_text).performClick();
        assertEquals(splash.getString(R.string.settings_terms_of_service_url),
                shadowOf(app).getNextStartedActivity().getDataString());
        // Continue must do three things in one tap: store the consent flag, start HomeActivity and
        // finish the splash.
        splash.findViewById(R.id.continue_button).performClick();
        assertTrue(new SharedPreferencesFile(app).getIsContinue());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The categories list keeps its two entries on the way through, and every other key still
        // arrives as an ArrayList, even when empty.
        assertEquals(2, ((List<?>) home.getSerializableExtra(LISTS[0])).size());
        for (String list : LISTS) {
            assertTrue(list, home.getSerializableExtra(list) instanceof ArrayList);
        }
        assertTrue(splash.isFinishing());

        // Started without them, as its crash-restart helper starts it, it goes on with empty lists.
        phone.start(new Intent(app, SecuritySplashActivity.class)).findViewById(R.id.continue_button).performClick();
        // With no extras at all, the rating list (index 1) reaches HomeActivity as an empty list
        // rather than a missing one.
        assertEquals(0, ((List<?>) shadowOf(app).getNextStartedActivity().getSerializableExtra(LISTS[1])).size());
    }

    @Test
    public void theSecuritySplashAndTheOlderDownloadsGridOpenedOfflineShowTheirContentOnRetry() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // One saved file named 7.jpg gives the downloads grid exactly one row, which the check
        // after the loop reads back.
        File saved = new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers/7.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        Intent[] screens = {new Intent(app, SecuritySplashActivity.class), new Intent(app, DownloadsImageListActivity.class)};
        int[] content = {R.id.main_layout, R.id.recyclerView};
        for (int i = 0; i < screens.length; i++) {
            // The network is removed before each start, because the offline warning is decided
            // when the screen opens.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Activity offline = phone.start(screens[i]);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.warning_layout).getVisibility());
            // The network is restored before the retry tap, so the retry finds a connection.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            offline.findViewById(R.id.warning_button).performClick();
            // The retry can replace the screen, so the checks read the screen shown after settling
            // rather than the one that was started.
            Activity online = phone.settle(2000, 300);
            assertEquals(View.GONE, online.findViewById(R.id.warning_layout).getVisibility());
            assertEquals(View.VISIBLE, online.findViewById(content[i]).getVisibility());
        }
        // After the loop the current screen is the downloads grid, whose single row is the 7.jpg
        // made above.
        assertEquals(1, ((RecyclerView) phone.current().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theFullScreenPromosOpenTheirStoreListingAndCloseOnTheCross() {
        // Package ids of the two promoted apps, in the same order as the screens, so index i pairs
        // a screen with the id its store link must end with.
        String[] apps = {"booster.cleaner.optimizer", "justmoby.justmusic.player"};
        Class<?>[] screens = {FullScreenCleanerActivity.class, FullScreenPlayerActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity promo = phone.start(new Intent(app, screens[i]));
            assertNotNull(((ImageView) promo.findViewById(R.id.fullScreenImage)).getDrawable());
            // Tapping the image must start an ACTION_VIEW intent whose data is the store listing
            // address followed by the matching package id.
            promo.findViewById(R.id.fullScreenImage).performClick();
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=" + apps[i], store.getDataString());
            // The cross closes the promo, which is seen as the activity finishing.
            promo.findViewById(R.id.cross_exit).performClick();
            assertTrue(promo.isFinishing());
        }
    }

    @Test
    public void theOlderDownloadsGridShowsTheSavedFilesAndOpensTheirOnlineDetail() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "MobiArt/Wallpapers/7.jpg");
        saved.getParentFile().mkdirs();
        saved.createNewFile();
        Activity grid = phone.start(new Intent(app, DownloadsImageListActivity.class));
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 1080 by 1920 makes it bind its rows, so the view
        // holder for position 0 exists for the tap below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The image id comes from the file name, so 7.jpg opens wallpaper 7.
        assertEquals(7, detail.getIntExtra("image_id", 0));
        // The downloads entry of the drawer.
        assertEquals(5, detail.getIntExtra("number_NV", 0));
    }
}
