/*
 * Walks the home screen's tabs and the grids they open while the Backend rule's server records
 * each request's path and query. Each test checks both row counts and the exact pages requested.
 * Paging is driven by scrolling to the last row, and failures are made by adding paths to the
 * server's failing set and clearing it before the retry. Ad rows come from a batch placed by
 * reflection into NativePubHelper's static list, which is emptied again after every test. The
 * static helpers for reaching screens, rows and menus are also imported by WallpaperDetailTest, so
 * changing them changes both classes.
 */
package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.fragments.WallpaperCategoriesFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperCollectionFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperPopularFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperRatingFragment;
import com.tallelio.wallpapers.hd.fragments.WallpaperUpdatedFragment;
import com.tallelio.wallpapers.hd.utils.NativePubHelper;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pubnative.library.model.NativeAdModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J08-J12: the wallpaper lists that the home screen opens, as a user reaches them, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperListsTest {

    /**
     * Each test gets its own Backend rule; its server is the one the request lists and failing
     * sets below refer to.
     */
    @Rule
    public final Backend backend = new Backend();
    private final Phone phone = new Phone();

    /**
     * Runs after every test, so an ad batch set by one test cannot reach the next.
     */
    @After
    public void noAds() throws Exception {
        // Back to the stand-in ad network's answer: no ads.
        setAds();
    }

    @Test
    public void categoryRowOpensItsGridThatPagesUntilAnEmptyPage() {
        HomeActivity home = home(phone);

        Activity grid = tap(phone, tab(home, WallpaperCategoriesFragment.class), 0);

        assertEquals("Nature", ((AppCompatActivity) grid).getSupportActionBar().getTitle());
        RecyclerView rows = list(grid);
        // The first category page gives 8 rows, fewer than the requested limit of 30.
        assertEquals(8, rows.getAdapter().getItemCount());
        // Two scrolls to the end, yet only two requests: the page at offset 30 comes back empty,
        // and the second scroll asks for nothing more.
        scrollToEnd(phone, rows);
        scrollToEnd(phone, rows);
        // The prefix includes limit=30, so the home tabs' limit=22 requests to the same endpoint
        // are left out of this list.
        assertEquals(Arrays.asList("/api/wallpaper_rating?limit=30&category=1",
                "/api/wallpaper_rating?limit=30&category=1&offset=30"), asked(backend.server(), "/api/wallpaper_rating?limit=30"));
        assertEquals(8, rows.getAdapter().getItemCount());
        Activity detail = tap(phone, rows, 7);
        assertTrue(detail instanceof WallpaperInfoActivity);
        // The id checks pass for ids 1, 5, 9 and so on; for example, id 29 gives (29 - 1) % 4 = 0.
        assertEquals(0, (detail.getIntent().getIntExtra("image_id", 0) - 1) % 4);
    }

    @Test
    public void collectionRowOpensTheCollectionsGrid() {
        HomeActivity home = home(phone);

        Activity grid = tap(phone, tab(home, WallpaperCollectionFragment.class), 0);

        assertEquals("Night Sky", ((AppCompatActivity) grid).getSupportActionBar().getTitle());
        // The collection's grid shows 9 rows from a single request carrying the collection's id of
        // 2.
        assertEquals(9, list(grid).getAdapter().getItemCount());
        assertEquals("/api/collection_wallpapers?limit=30&id=2", asked(backend.server(), "/api/collection_wallpapers").get(0));
    }

    @Test
    public void featuredRecentAndPopularTabsAppendTheNextPageOnScroll() {
        HomeActivity home = home(phone);
        Class<?>[] tabs = {WallpaperRatingFragment.class, WallpaperUpdatedFragment.class, WallpaperPopularFragment.class};
        String[] endpoints = {"/api/wallpaper_rating", "/api/wallpaper_updated", "/api/wallpaper_downloads"};

        for (int i = 0; i < tabs.length; i++) {
            RecyclerView rows = tab(home, tabs[i]);
            // Each tab starts with a first page of 22 and grows to 30 after one scroll.
            assertEquals(22, rows.getAdapter().getItemCount());
            scrollToEnd(phone, rows);
            // The next page follows the first: all 30 of the backend's wallpapers, none skipped.
            assertEquals(Arrays.asList(endpoints[i] + "?limit=22", endpoints[i] + "?limit=22&offset=22"), asked(backend.server(), endpoints[i]));
            assertEquals(30, rows.getAdapter().getItemCount());
        }
        // Position 29, the last row after paging, must be tappable and open a detail screen.
        assertTrue(tap(phone, tab(home, WallpaperPopularFragment.class), 29) instanceof WallpaperInfoActivity);
    }

    @Test
    public void shuffleOpensTheRandomGrid() {
        HomeActivity home = home(phone);

        Activity random = menu(phone, home, R.id.action_shuffle);

        assertTrue(random instanceof RandomImagesListActivity);
        // The random grid makes one request with a limit of 200, and the rows then shown number
        // 30.
        assertEquals(Arrays.asList("/api/wallpaper_random?limit=200"), asked(backend.server(), "/api/wallpaper_random"));
        RecyclerView rows = list(random);
        assertEquals(30, rows.getAdapter().getItemCount());
        assertTrue(tap(phone, rows, 29) instanceof WallpaperInfoActivity);
    }

    @Test
    public void adRowsTakeTheWholeWidthOnlyWhenAdsExist() throws Exception {
        // The ad points at an image on the local backend, so its banner loads like any other
        // picture.
        NativeAdModel ad = new NativeAdModel();
        ad.title = "Ad";
        ad.bannerUrl = "http://127.0.0.1:18080/media/ad.png";
        setAds(ad);
        HomeActivity home = home(phone);

        RecyclerView rows = list(menu(phone, home, R.id.action_shuffle));

        // 31 rows: the 30 wallpapers plus one ad row.
        assertEquals(31, rows.getAdapter().getItemCount());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) rows.getLayoutManager()).getSpanSizeLookup();
        for (int i = 0; i < 31; i++) {
            // Only position 20, the ad, spans 2 columns; every other row spans 1.
            assertEquals("row " + i, i == 20 ? 2 : 1, spans.getSpanSize(i));
        }
    }

    @Test
    public void featuredAndRecentAdRowsConfirmTheirImpressionOnTheAdTheyShow() throws Exception {
        final List<View> confirmed = new ArrayList<>();
        // The override records each view whose impression is confirmed, so the test can check that
        // the recorded view is on screen.
        NativeAdModel ad = new NativeAdModel() {
            @Override
            public void confirmImpressionAutomatically(Context context, View view) {
                confirmed.add(view);
            }
        };
        ad.title = "Ad";
        ad.bannerUrl = "http://127.0.0.1:18080/media/ad.png";
        setAds(ad);
        HomeActivity home = home(phone);

        for (Class<?> type : new Class<?>[] {WallpaperRatingFragment.class, WallpaperUpdatedFragment.class}) {
            RecyclerView rows = tab(home, type);
            // Scrolling to position 20 brings the ad row in, and the last confirmed view must be
            // the one shown.
            rows.scrollToPosition(20);
            phone.settle(2000, 200);
            assertTrue(type.getSimpleName(), confirmed.get(confirmed.size() - 1).isShown());
        }
    }

    @Test
    public void aCollectionIconThatFailsStopsItsSpinner() {
        // Clearing the caches makes the collection icons load again and reach the failing paths;
        // the check skips clearing when the loader is not yet initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        // Both collection icons fail to load.
        backend.server().failing.addAll(Arrays.asList("/media/collections/1.png", "/media/collections/2.png"));
        HomeActivity home = home(phone);

        // The first collection row's icon must end up visible with its loading spinner gone.
        View row = tab(home, WallpaperCollectionFragment.class).findViewHolderForAdapterPosition(0).itemView;
        phone.settle(3000, 500);
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_game_main).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.loadImageView).getVisibility());
    }

    @Test
    public void searchFromACategoryGridsToolbarShowsTheMatches() {
        Activity grid = tap(phone, tab(home(phone), WallpaperCategoriesFragment.class), 0);

        // The tap on the search icon opens the field and leaves the grid open.
        Toolbar toolbar = (Toolbar) grid.findViewById(R.id.my_awesome_toolbar);
        SearchView field = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // When the search field is already shown inline, its own search button is tapped;
        // otherwise the toolbar's item view for the search action is tapped.
        View icon = field.isShown() ? field.findViewById(android.support.v7.appcompat.R.id.search_button)
                : toolbar.findViewById(R.id.action_search);
        icon.performClick();
        assertFalse(grid.isFinishing());
        assertFalse(field.isIconified());
        Activity search = search(phone, grid, "Golden");

        assertTrue(search instanceof WallpaperSearchActivity);
        RecyclerView rows = list(search);
        // A search for "Golden" gives 4 rows, so the not-found layout stays hidden.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.not_found_layout).getVisibility());
        assertTrue(tap(phone, rows, 3) instanceof WallpaperInfoActivity);
    }

    @Test
    public void searchSendsTheWordAsTypedAndShowsNotFoundWithoutMatches() {
        HomeActivity home = home(phone);

        Activity search = search(phone, home, "sun & moon");

        List<String> asked = asked(backend.server(), "/api/wallpaper_search");
        // The word reaches the backend exactly as typed, with its spaces and ampersand intact
        // after the query is decoded.
        assertEquals("sun & moon", Uri.parse(asked.get(0)).getQueryParameter("word"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.not_found_layout).getVisibility());
        assertEquals(View.GONE, list(search).getVisibility());
    }

    @Test
    public void tabsAndGridsOpenedOfflineLoadOnRetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The connection drops while the splash loads the lists: the home screen opens offline.
        phone.launch();
        // The connection is cut only once the splash is up, so the home screen opens with every
        // tab empty.
        phone.waitFor(SplashActivity.class, 10000);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = phone.waitFor(HomeActivity.class, 30000);
        phone.settle(5000, 500);
        Class<?>[] tabs = {WallpaperCategoriesFragment.class, WallpaperRatingFragment.class,
                WallpaperUpdatedFragment.class, WallpaperPopularFragment.class, WallpaperCollectionFragment.class};
        // Row counts after retry, in tab order: 4 categories, 22 in each of the three wallpaper
        // tabs, and 2 collections.
        int[] counts = {4, 22, 22, 22, 2};
        for (Class<?> type : tabs) {
            assertEquals(0, tab(home, type).getAdapter().getItemCount());
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The collections' next page, asked for as the rebuilt list shows, fails.
        backend.server().failing.add("/api/collection_viewed");
        // Each retry must hide its tab's warning and fill the tab to its expected count.
        for (int i = 0; i < tabs.length; i++) {
            retry(phone, tab(home, tabs[i]));
            assertEquals(View.GONE, ((View) tab(home, tabs[i]).getParent()).findViewById(R.id.warning_layout).getVisibility());
            assertEquals(counts[i], tab(home, tabs[i]).getAdapter().getItemCount());
        }
        // Paging starts from the list that the retry gave.
        scrollToEnd(phone, tab(home, WallpaperRatingFragment.class));
        // A scroll after the retry pages from 22 to 30, so paging continues from the retried list.
        assertEquals(30, tab(home, WallpaperRatingFragment.class).getAdapter().getItemCount());
        // The next scroll asks for the failed page again.
        backend.server().failing.clear();
        WallpaperCollectionFragment collections = fragment(home, WallpaperCollectionFragment.class);
        // Calling onScroll directly stands for the next scroll of the collections list, now that
        // the backend answers again.
        collections.onScroll(tab(home, WallpaperCollectionFragment.class), 0, 0);
        phone.settle(5000, 500);
        // The page at offset 10 appears twice: once when it failed after the retry, and once when
        // it was asked for again.
        assertEquals(Arrays.asList("/api/collection_viewed?limit=10&offset=10", "/api/collection_viewed?limit=10&offset=10"),
                asked(backend.server(), "/api/collection_viewed?limit=10&"));

        // The grids opened offline ask for their first page on retry.
        Intent[] grids = {new Intent(home, ImagesListActivity.class).putExtra("category_id", 1)
                .putExtra("category_name", "Nature").putExtra("wallpaper_type", "category"),
                new Intent(home, RandomImagesListActivity.class), new Intent(home, WallpaperSearchActivity.class).putExtra("value", "Golden")};
        // First-page row counts of the category grid, the random grid and the search grid, in the
        // order of grids.
        int[] rows = {8, 30, 4};
        for (int i = 0; i < grids.length; i++) {
            // The network is removed before each grid starts, so it opens with an empty list and
            // the warning shown.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Activity grid = phone.start(grids[i]);
            phone.settle(2000, 300);
            assertEquals(0, list(grid).getAdapter().getItemCount());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            retry(phone, list(grid));
            // The retry can bring up another instance, so the checks read the screen shown after
            // settling.
            grid = phone.current();
            assertEquals(View.GONE, grid.findViewById(R.id.warning_layout).getVisibility());
            assertEquals(rows[i], list(grid).getAdapter().getItemCount());
        }
    }

    @Test
    public void aTabsFailedPageIsAskedForAgainOnTheNextScroll() {
        HomeActivity home = home(phone);
        Class<?>[] tabs = {WallpaperRatingFragment.class, WallpaperUpdatedFragment.class, WallpaperPopularFragment.class};
        String[] endpoints = {"/api/wallpaper_rating", "/api/wallpaper_updated", "/api/wallpaper_downloads"};

        for (int i = 0; i < tabs.length; i++) {
            RecyclerView rows = tab(home, tabs[i]);
            // Makes this tab's endpoint fail before the scroll, so the next page fails and the tab
            // keeps its 22 rows.
            backend.server().failing.add(endpoints[i]);
            scrollToEnd(phone, rows);
            assertEquals(22, rows.getAdapter().getItemCount());
            backend.server().failing.clear();
            // Going back to the top and then to the end again is what asks for the failed page a
            // second time.
            rows.scrollToPosition(0);
            phone.settle(2000, 200);
            scrollToEnd(phone, rows);
            String next = endpoints[i] + "?limit=22&offset=22";
            // Three requests: the first page, the failed next page and the repeated next page,
            // both at offset 22.
            assertEquals(Arrays.asList(endpoints[i] + "?limit=22", next, next), asked(backend.server(), endpoints[i]));
            assertEquals(30, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void aGridsFailedNextPageIsAskedForAgain() throws Exception {
        Intent[] grids = {new Intent(RuntimeEnvironment.getApplication(), ImagesListActivity.class).putExtra("category_id", 1)
                .putExtra("category_name", "Nature").putExtra("wallpaper_type", "category"),
                new Intent(RuntimeEnvironment.getApplication(), WallpaperSearchActivity.class).putExtra("value", "Golden")};
        // The category grid pages by 30 and the search grid by 22, as the offsets in nexts show.
        String[] firsts = {"/api/wallpaper_rating?limit=30&category=1", "/api/wallpaper_search?limit=22&word=Golden"};
        String[] nexts = {"&offset=30", "&offset=22"};
        for (int i = 0; i < grids.length; i++) {
            // The failing path is the part of the first request before '?', for example
            // "/api/wallpaper_rating" from "/api/wallpaper_rating?limit=30&category=1"; the
            // category grid expects 8 rows and the search grid 4.
            nextPageFailsThenComesBack(backend.server(), grids[i], firsts[i].substring(0, firsts[i].indexOf('?')), i == 0 ? 8 : 4);
            assertEquals(Arrays.asList(firsts[i], firsts[i] + nexts[i], firsts[i] + nexts[i]), asked(backend.server(), firsts[i]));
        }
    }

    /**
     * Opens the screen, not yet shown, until its first page of rows is there; shows it, as its next
     * page fails; and once the backend answers again, scrolls back and to the end again.
     */
    static void nextPageFailsThenComesBack(BackendServer backend, Intent intent, String path, int rows) throws Exception {
        // The activity is built and resumed without being made visible, so its list is not laid
        // out and cannot ask for a next page yet.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).create().start().resume().get();
        RecyclerView list = list(screen);
        // Waits for the first page for up to 500 rounds of at least 20 ms each.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() < rows; i++) {
            idle(20);
        }
        // The failing path must be set before the first layout, because showing the list's end is
        // what asks for the next page.
        backend.failing.add(path);
        show(list, 1920);
        backend.failing.clear();
        // A 1-pixel layout takes the end out of view, so the next full-height layout counts as
        // reaching the end again and asks for the page a second time.
        show(list, 1);
        show(list, 1920);
    }

    /** Lays the list out at this height, as a screen that tall shows it, and lets its requests go. */
    private static void show(RecyclerView list, int height) throws InterruptedException {
        // 1080 wide at the given height, both fixed, so the rows bound depend only on the height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        // Gives the requests that the layout started 2000 ms to finish and to be handled on the
        // main looper.
        idle(2000);
    }

    /** Runs the main looper while the app's requests go on, for the time given. */
    private static void idle(long millis) throws InterruptedException {
        // Idles the main looper, then sleeps 20 ms, until the wall-clock time is up; the sleeps
        // give other threads time to run.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the retry button of the offline warning over this list. */
    static void retry(Phone phone, RecyclerView list) {
        ((View) list.getParent()).findViewById(R.id.warning_button).performClick();
        // The retry's requests and any new screen need the settle before the caller reads the
        // list.
        phone.settle(10000, 1000);
    }

    /** Starts the launcher and waits for the home screen with the backend's lists. */
    static HomeActivity home(Phone phone) {
        // Starts the app from its launcher entry, so the splash loads the lists before home
        // appears.
        phone.launch();
        // Waits up to 30000 for home, then settles, so the tabs have bound their rows before the
        // helpers read them.
        HomeActivity home = phone.waitFor(HomeActivity.class, 30000);
        phone.settle(5000, 500);
        return home;
    }

    /** The screen's fragment of this type. */
    static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        // Returns the first fragment of the type among the screen's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // Fails the test with the type as the message when no fragment of that type exists.
        throw new AssertionError(type);
    }

    /**
     * Every grid and list screen here uses the recyclerView id for its list.
     */
    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The list of the home tab that the fragment of this type shows. */
    static RecyclerView tab(AppCompatActivity activity, Class<?> type) {
        // Reads the list from the fragment's own view, because several tabs share the recyclerView
        // id.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError(type);
    }

    /** Scrolls to the row, taps it and returns the screen that the phone then shows. */
    static Activity tap(Phone phone, RecyclerView list, int position) {
        // Scrolling first binds the row, so its view holder exists for the tap.
        list.scrollToPosition(position);
        phone.settle(2000, 200);
        // findViewHolderForAdapterPosition gives null for a row that is not bound, which would end
        // the test here.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return phone.settle(10000, 1000);
    }

    static void scrollToEnd(Phone phone, RecyclerView list) {
        // Scrolling to the last row is what makes a paging list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle(5000, 500);
    }

    /** Taps the toolbar's menu item (or the drawer's, when the toolbar has none of that id). */
    static Activity menu(Phone phone, Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu();
        // Items missing from the toolbar, such as favourites and downloads, are looked up in the
        // navigation drawer's menu instead.
        if (menu.findItem(id) == null) {
            menu = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        }
        // performIdentifierAction runs the same handling as a tap on the item; the settle then
        // returns the screen shown afterwards.
        menu.performIdentifierAction(id, 0);
        return phone.settle(10000, 1000);
    }

    static Activity search(Phone phone, Activity activity, String word) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.my_awesome_toolbar)).getMenu();
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery(word, true);
        // setQuery with true both fills and submits the query, so the search screen opens.
        return phone.settle(10000, 1000);
    }

    /** The requests that the backend stand-in answered whose path and query start so. */
    static List<String> asked(BackendServer backend, String start) {
        // Copies matching requests in the order the server recorded them, so tests can compare
        // exact sequences including repeats.
        List<String> asked = new ArrayList<>();
        for (String request : backend.getRequests()) {
            // The match is a plain prefix on path and query, so a longer start string such as one
            // ending in "limit=10&" narrows the list.
            if (request.startsWith(start)) {
                asked.add(request);
            }
        }
        return asked;
    }

    /** Puts the batch where NativePubHelper keeps the ads that the ad network delivered. */
    private static void setAds(NativeAdModel... ads) throws Exception {
        // nativeAds is a private static field of NativePubHelper, so it is replaced through
        // reflection with its access check lifted.
        Field field = NativePubHelper.class.getDeclaredField("nativeAds");
        field.setAccessible(true);
        // A new ArrayList is used rather than the fixed-size Arrays.asList view; with no arguments
        // the list is empty, meaning no ads.
        field.set(null, new ArrayList<>(Arrays.asList(ads)));
    }
}
