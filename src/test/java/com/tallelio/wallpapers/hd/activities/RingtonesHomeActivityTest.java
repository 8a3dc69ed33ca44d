/*
 * Checks the ringtones home that the drawer opens, and the list screens it leads to, against the
 * test backend. Most tests reach the home through fromTheDrawer, then find each tab's RecyclerView
 * through tab and list, which match a fragment by its exact class. Those lists then feed
 * RingtoneSteps, which counts rows, taps buttons and inspects MediaPlayer states. The offline test
 * turns the shadowed ConnectivityManager off and back on around the loads.
 * failedPageIsAskedForAgain marks a request path as failing on the backend server, scrolls to the
 * list's end, clears the failure and scrolls again.
 */
package com.tallelio.wallpapers.hd.activities;

import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.click;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.player;
import static com.tallelio.wallpapers.hd.activities.RingtoneSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.fragments.RingtonesCategoriesFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesPopularFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesRatingFragment;
import com.tallelio.wallpapers.hd.fragments.RingtonesUpdatedFragment;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

/**
 * J24-J26, J34, J35: the drawer's ringtones entry, the ringtones home and the lists it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesHomeActivityTest {

    /**
     * A fresh backend from RingtoneSteps for each test, so the failing paths that one test adds
     * are not seen by the next.
     */
    @Rule
    public final Backend backend = RingtoneSteps.backend();

    @Test
    public void drawerOpensRingtonesHomeWithItsTabsCategoryShuffleAndSearch() throws Exception {
        Phone phone = new Phone();
        RingtonesHomeActivity ringtones = fromTheDrawer(phone);

        // Four tabs, open on FEATURED, each filled from its request.
        TabLayout tabs = (TabLayout) ringtones.findViewById(R.id.tabLayout);
        // Tab index 3 is POPULAR and index 1 is FEATURED, so the pager's current item 1 means the
        // home opened on the featured tab.
        assertEquals("POPULAR", tabs.getTabAt(3).getText().toString());
        assertEquals(1, ((ViewPager) ringtones.findViewById(R.id.pager)).getCurrentItem());
        // Categories gives 3 rows and updated and popular give 10 each, which are the backend's
        // counts for the first page of each request.
        RecyclerView categories = list(ringtones, RingtonesCategoriesFragment.class);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(10, list(ringtones, RingtonesUpdatedFragment.class).getAdapter().getItemCount());
        assertEquals(10, list(ringtones, RingtonesPopularFragment.class).getAdapter().getItemCount());
        // Paging: the end of the featured list brings the next 10, here the 5 left.
        RecyclerView featured = rows(phone, list(ringtones, RingtonesRatingFragment.class), 10);
        // Position 9 is the last row of the first page, so showing it reaches the list's end.
        featured.scrollToPosition(9);
        rows(phone, featured, 15);

        // A category opens its ringtones.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Category row 0 is Pop, whose list holds 5 ringtones.
        RingtonesListActivity pop = phone.waitFor(RingtonesListActivity.class, 10000);
        rows(phone, (RecyclerView) pop.findViewById(R.id.recyclerView), 5);
        assertTrue(Phone.visibleTexts(pop).containsAll(Arrays.asList("Pop", "Night Chime", "Red Bell")));
        // Back returns to the ringtones home, whose toolbar the shuffle and search steps use next.
        pop.onBackPressed();
        phone.waitFor(RingtonesHomeActivity.class, 5000);

        // Shuffle asks for up to 200 random ringtones: all 15.
        Toolbar toolbar = (Toolbar) ringtones.findViewById(R.id.my_awesome_toolbar);
        // The menu item is handed straight to onOptionsItemSelected, as a tap on the shuffle
        // action would be.
        ringtones.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_shuffle));
        RandomRingtonesListActivity random = phone.waitFor(RandomRingtonesListActivity.class, 10000);
        // All 15 rows arrive, since the backend holds 15 ringtones and the limit of 200 is above
        // that.
        rows(phone, (RecyclerView) random.findViewById(R.id.recyclerView), 15);
        random.onBackPressed();
        phone.waitFor(RingtonesHomeActivity.class, 5000);

        // Search sends both words.
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search)))
                .setQuery("red bell", true);
        RingtonesSearchActivity search = phone.waitFor(RingtonesSearchActivity.class, 10000);
        // "red bell" matches a single ringtone.
        RecyclerView found = rows(phone, (RecyclerView) search.findViewById(R.id.recyclerView), 1);
        assertTrue(Phone.visibleTexts(search).contains("Red Bell"));
        // Its preview stops when the ringtone opens, which plays its own, and its player is released.
        click(found, 0, R.id.play_button);
        MediaPlayer preview = player(phone, search, State.STARTED);
        click(found, 0, R.id.open_button);
        // 104 is Red Bell's id, the same ringtone that row 3 of the Pop list plays as 104.wav.
        assertEquals(104, phone.waitFor(RingtoneInfoActivity.class, 5000).getIntent().getIntExtra("image_id", 0));
        // END is the MediaPlayer state after release, so the preview was stopped and released
        // before the info screen took over.
        assertEquals(State.END, shadowOf(preview).getState());
    }

    @Test
    public void previewsOfTheTabsSearchAndShufflePlayWhenTappedAgainAfterAFailureOrWhileLoadingAndAreReleased() throws Exception {
        Phone phone = new Phone();
        RingtonesHomeActivity ringtones = fromTheDrawer(phone);
        ViewPager pager = (ViewPager) ringtones.findViewById(R.id.pager);
        // Page 1 is the featured tab and page 2 is the updated tab; each runs the same preview
        // checks.
        for (int page = 1; page <= 2; page++) {
            pager.setCurrentItem(page);
            phone.settle(500, 200);
            Fragment tab = tab(ringtones, page == 1 ? RingtonesRatingFragment.class : RingtonesUpdatedFragment.class);
            // The test name lists what previews checks: a tap again after a failure, a tap while
            // loading, and release of the player; it gets the tab's list with its 10 rows and the
            // arguments 0 and 3.
            RingtoneSteps.previews(phone, backend, tab, rows(phone, list(ringtones, tab.getClass()), 10), 0, 3);
            // Turning to another tab releases the tab's player.
            MediaPlayer preview = player(tab);
            // 3 - page moves from page 1 to 2 and from page 2 to 1, so each pass leaves its tab
            // for the other one.
            pager.setCurrentItem(3 - page);
            assertEquals(State.END, shadowOf(preview).getState());
            // Once released, the tab no longer holds a player.
            assertEquals(null, player(tab));
        }

        // The search term "ringtone" fills a first page of 10 rows.
        Activity search = phone.start(new Intent(ringtones, RingtonesSearchActivity.class).putExtra("value_ringtone", "ringtone"));
        RingtoneSteps.previews(phone, backend, search, rows(phone, (RecyclerView) search.findViewById(R.id.recyclerView), 10), 0, 3);
        Activity random = phone.start(new Intent(ringtones, RandomRingtonesListActivity.class));
        // Shuffle shows all 15 ringtones.
        RingtoneSteps.previews(phone, backend, random, rows(phone, (RecyclerView) random.findViewById(R.id.recyclerView), 15), 0, 3);
    }

    @Test
    public void shuffleOpensAsTheFirstScreenOfANewProcess() {
        // The system starts a new process on this screen: no screen has read the settings yet.
        ReflectionHelpers.setStaticField(SharedPreferencesFile.class, "sPref", null);
        // The screen is built straight through Robolectric with no launcher, so its "Shuffle"
        // title must come even though the settings holder was just cleared.
        RandomRingtonesListActivity random = Robolectric.buildActivity(RandomRingtonesListActivity.class).setup().get();
        assertEquals("Shuffle", random.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void eachDrawersRingtonesEntryOpensRingtonesHomeThoughAListFails() {
        Phone phone = new Phone();
        phone.launch();
        Activity screen = phone.waitFor(HomeActivity.class, 30000);
        // The home must settle before the rating request is made to fail, so only the loads
        // started by the drawer entries see the failure.
        phone.settle(2000, 300);
        backend.server().failing.add("/api/ringtones_rating");
        // The thirteen screens whose drawers are checked; HomeActivity comes first because the
        // launch has already opened it.
        Class<?>[] screens = {HomeActivity.class, DownloadsImageListActivity.class, DownloadsRingtonesListActivity.class,
                FavoriteRingtonesListActivity.class, ImagesListActivity.class, LiveWallpaperActivity.class,
                NotInetDownloadsImageListActivity.class, NotInetWallpaperInfoActivity.class, RandomImagesListActivity.class,
                ThemesActivity.class, WallpaperFavoriteActivity.class, WallpaperInfoActivity.class, WallpaperSearchActivity.class};
        // Failures are collected rather than thrown, so each screen is tried and every failing one
        // is reported together.
        List<String> failures = new ArrayList<>();
        for (Class<?> type : screens) {
            try {
                if (type != HomeActivity.class) {
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
                    // Each screen gets the extras that its callers give, from ScreensTest.extras.
                    ScreensTest.extras(type.getSimpleName(), intent);
                    screen = phone.start(intent);
                    phone.settle(5000, 300);
                }
                ((NavigationView) screen.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_ringtones, 0);
                // The intent that opened the ringtones home carries the lists that were loaded
                // before it started.
                Intent opened = phone.waitFor(RingtonesHomeActivity.class, 15000).getIntent();
                // The failed list comes empty, the others as the backend gave them.
                assertEquals(0, ((List<?>) opened.getSerializableExtra("ringtones_rating_list")).size());
                assertEquals(10, ((List<?>) opened.getSerializableExtra("ringtones_updated_list")).size());
            } catch (Throwable e) {
                failures.add(type.getSimpleName() + ": " + e);
            }
        }
        // Comparing with an empty list prints each collected failure in the assertion message.
        assertEquals(new ArrayList<String>(), failures);
    }

    @Test
    public void tabsAndListsOpenedOfflineLoadOnRetryAndFailedPagesAreAskedForAgain() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after each offline step.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Phone phone = new Phone();
        phone.launch();
        HomeActivity home = phone.waitFor(HomeActivity.class, 30000);
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_ringtones, 0);
        // The connection drops while the ringtone lists load: the ringtones home opens offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RingtonesHomeActivity ringtones = phone.waitFor(RingtonesHomeActivity.class, 15000);
        phone.settle(2000, 300);
        // Only these three tabs are checked offline; the popular tab is left out.
        List<Class<? extends Fragment>> tabs = Arrays.<Class<? extends Fragment>>asList(RingtonesCategoriesFragment.class,
                RingtonesRatingFragment.class, RingtonesUpdatedFragment.class);
        // Expected rows for the tabs, in the same order: 3 categories, then 10 each for the first
        // pages of featured and updated.
        int[] counts = {3, 10, 10};
        // The network comes back before any retry, so each retry can load.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int i = 0; i < tabs.size(); i++) {
            // Opened offline, each tab starts empty.
            assertEquals(0, list(ringtones, tabs.get(i)).getAdapter().getItemCount());
            WallpaperListsTest.retry(phone, list(ringtones, tabs.get(i)));
            rows(phone, list(ringtones, tabs.get(i)), counts[i]);
        }
        // A failed next page is asked for again on the next scroll.
        failedPageIsAskedForAgain(phone, list(ringtones, RingtonesRatingFragment.class), "/api/ringtones_rating", 15);
        failedPageIsAskedForAgain(phone, list(ringtones, RingtonesUpdatedFragment.class), "/api/ringtones_updated", 15);

        // The lists that the tabs and the toolbar open, opened offline, load on retry.
        Intent[] screens = {new Intent(ringtones, RingtonesListActivity.class).putExtra("category_id", 5)
                .putExtra("category_name", "Pop").putExtra("wallpaper_type", "category"),
                new Intent(ringtones, RandomRingtonesListActivity.class),
                new Intent(ringtones, RingtonesSearchActivity.class).putExtra("value_ringtone", "ringtone")};
        // Expected rows for the three screens, in order: the Pop category holds 5, shuffle gets
        // all 15, and the search's first page holds 10.
        int[] found = {5, 15, 10};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // The network is off while each screen is started, so its first load fails.
            RecyclerView offline = (RecyclerView) phone.start(screens[i]).findViewById(R.id.recyclerView);
            phone.settle(2000, 300);
            assertEquals(0, offline.getAdapter().getItemCount());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            WallpaperListsTest.retry(phone, offline);
            // The list is read again from the current screen, not from the offline reference.
            rows(phone, (RecyclerView) phone.current().findViewById(R.id.recyclerView), found[i]);
        }
        // After the loop the search screen is the current one, so its next page is the one made to
        // fail.
        failedPageIsAskedForAgain(phone, (RecyclerView) phone.current().findViewById(R.id.recyclerView), "/api/ringtones_search", 15);
    }

    /** The next page fails as the list's end shows; once the backend is back, the next scroll brings it. */
    private void failedPageIsAskedForAgain(Phone phone, RecyclerView list, String path, int all) throws Exception {
        // The failure is set before the end is shown, so the request for the page at offset 10
        // fails.
        backend.server().failing.add(path);
        list.scrollToPosition(9);
        phone.settle(2000, 300);
        backend.server().failing.clear();
        // Only the first page's 10 rows remain after the failed request.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling back to the top and then to the end again shows the end anew, which must ask
        // for the page once more.
        list.scrollToPosition(0);
        phone.settle(1000, 200);
        list.scrollToPosition(9);
        rows(phone, list, all);
    }

    /** Launches the app and opens the ringtones home from the home screen's drawer. */
    private static RingtonesHomeActivity fromTheDrawer(Phone phone) {
        // The launch runs through the splash, so a longer wait is allowed before home appears.
        phone.launch();
        HomeActivity home = phone.waitFor(HomeActivity.class, 30000);
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.action_ringtones, 0);
        RingtonesHomeActivity ringtones = phone.waitFor(RingtonesHomeActivity.class, 15000);
        // Waiting lets the tabs' fragments attach and fill before the caller looks them up.
        phone.settle(2000, 300);
        return ringtones;
    }

    private static RecyclerView list(RingtonesHomeActivity screen, Class<? extends Fragment> type) {
        // The RecyclerView is looked up inside the tab fragment's own view, so lists with the same
        // id in other tabs are not mixed up.
        return (RecyclerView) tab(screen, type).getView().findViewById(R.id.recyclerView);
    }

    private static Fragment tab(RingtonesHomeActivity screen, Class<? extends Fragment> type) {
        // The match uses == on the class, so a subclass of the wanted fragment type does not
        // count.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment;
            }
        }
        // An AssertionError fails the test with the missing fragment type named in it.
        throw new AssertionError(type + " missing");
    }
}
