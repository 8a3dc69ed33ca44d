package com.tallelio.wallpapers.hd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.ad.models.InterstitialAd;
import com.tallelio.wallpapers.hd.AdCalls;
import com.tallelio.wallpapers.hd.Backend;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.db.factory.HelperFactory;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.utils.HelperFullScreen;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J03-J07, J38-J47: the home screen's dialogs, its restart, and the screens and ads that its
 * drawer opens, reached from the launcher with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @ClassRule
    public static final Backend BACKEND = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so counts start from zero in each test.
     */
    private final AdCalls ads = new AdCalls();
    private final Phone phone = new Phone();

    /**
     * Launches through the launcher, waits up to 60 s for the home screen, then settles until
     * nothing has changed for 500 ms, up to 10 s.
     */
    private HomeActivity home() {
        phone.launch();
        HomeActivity home = phone.waitFor(HomeActivity.class, 60000);
        phone.settle(10000, 500);
        return home;
    }

    /**
     * opens is null for items that open no activity, such as the feedback dialog or the app wall,
     * and null is then returned at once.
     */
    private <T extends Activity> T drawer(Activity screen, int item, Class<T> opens) {
        ((NavigationView) screen.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
        return opens == null ? null : phone.waitFor(opens, 60000);
    }

    /**
     * Idles the main looper after the click so that work the button posts has run before the test
     * goes on.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the list at 1080 by 1920, because RecyclerView binds no view holders
     * before a layout pass and the lookup would return null.
     */
    private static View row(Activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theTermsDialogLinksAndContinuesAndBackAsksBeforeExit() {
        HomeActivity home = home();
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.privacy_policy_text).performClick();
        // Takes the started intent off the application's queue, so the phone's own polling never
        // sees it.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(home.getString(R.string.settings_privacy_policy_url), link.getDataString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new SharedPreferencesFile(app).getIsContinue());

        // Back shows the exit dialog, and its negative button finishes the home screen.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());

        // Back from the launcher, a home screen made without its lists (as a drawer's Wallpapers
        // entry makes it) goes through the splash again for them.
        home();
        // This HomeActivity is started without list extras, so the assertion below checks the list
        // it ends up with after the 30 s settle.
        phone.start(new Intent(app, HomeActivity.class));
        phone.settle(30000, 2000);
        HomeActivity again = (HomeActivity) phone.current();
        // 22 is the list size these tests also expect when the home screen is reached normally.
        assertEquals(22, ((List<?>) again.getIntent().getSerializableExtra("wallpaper_rating_list")).size());
    }

    @Test
    public void homeRecreatedWithoutTheSplashFetchesItsListsAgain() {
        // Starts HomeActivity directly, skipping the launcher, and still expects its list to
        // arrive.
        phone.start(new Intent(app, HomeActivity.class));
        HomeActivity home = phone.waitFor(HomeActivity.class, 60000);
        assertEquals(22, ((List<?>) home.getIntent().getSerializableExtra("wallpaper_rating_list")).size());
    }

    @Test
    public void aChosenThemeReopensHomeInThatTheme() {
        HomeActivity home = home();
        ThemesActivity themes = drawer(home, R.id.themes, ThemesActivity.class);
        // Row 1 is the theme shown as "Christmas" in the offline test below.
        row(themes, 1).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        phone.settle(60000, 2000);

        HomeActivity again = (HomeActivity) phone.current();
        // The theme must bring a new home instance, not the old one, and it must not be finishing.
        assertTrue(again != home && !again.isFinishing());
        assertEquals(22, ((List<?>) again.getIntent().getSerializableExtra("wallpaper_rating_list")).size());
        assertEquals(again.getResources().getColor(R.color.actionbar_color_theme_christmas),
                ((ColorDrawable) again.findViewById(R.id.my_awesome_toolbar).getBackground()).getColor());
        // One tracker event each for showing the themes and for setting the Christmas theme.
        assertEquals(1, ads.count("Display_skins"));
        assertEquals(1, ads.count("Set_Skins_Christmas"));
    }

    @Test
    public void settingsClearTheDownloadsAndTheFavourites() throws Exception {
        // One downloaded wallpaper and one downloaded ringtone on disk, plus one favourite of each
        // kind, give both settings rows something to clear.
        File mobiArt = new File(Environment.getExternalStorageDirectory(), "MobiArt");
        new File(mobiArt, "Wallpapers").mkdirs();
        new File(mobiArt, "Ringtones").mkdirs();
        new File(mobiArt, "Wallpapers/3.jpg").createNewFile();
        new File(mobiArt, "Ringtones/101.mp3").createNewFile();
        HelperFactory.getHelper().getItemDAO().create(new Item(3, "Forest"));
        HelperFactory.getHelper().getItemDAO().create(new Item(-101, "Chime"));
        SettingsActivity settings = drawer(home(), R.id.settings, SettingsActivity.class);

        row(settings, 0).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Clearing downloads removes the whole MobiArt directory, not only its files.
        assertFalse(mobiArt.exists());
        assertEquals(settings.getString(R.string.toast_settings_download_clear), ShadowToast.getTextOfLatestToast());
        row(settings, 1).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Clearing favourites removes all items, wallpapers (positive ids) and ringtones (negative
        // ids) alike.
        assertEquals(0, HelperFactory.getHelper().getItemDAO().getAllItems().size());
        assertEquals(settings.getString(R.string.toast_settings_favorite_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenTheLegalPagesAndTurnTheNotificationsOffAndOn() {
        SettingsActivity settings = drawer(home(), R.id.settings, SettingsActivity.class);
        int background = ((ColorDrawable) settings.findViewById(R.id.drawer_layout).getBackground()).getColor();
        int description = ((TextView) row(settings, 2).findViewById(R.id.desc)).getCurrentTextColor();
        // 4.5 is the WCAG contrast ratio for normal text, checked here for a row description
        // against the screen background.
        assertTrue(ColorUtils.calculateContrast(description, background) >= 4.5);
        String[] pages = {"intellectual_property_rights", "privacy_policy", "terms_of_service"};
        // Rows 2, 3 and 4 each open the legal page at the same index in pages.
        for (int i = 0; i < 3; i++) {
            row(settings, 2 + i).performClick();
            assertEquals("http://127.0.0.1:18080/legal/" + pages[i], shadowOf(app).getNextStartedActivity().getDataString());
        }
        SharedPreferencesFile prefs = new SharedPreferencesFile(app);
        // Clicking row 5 turns notifications off; clicking its checkbox turns them back on.
        row(settings, 5).performClick();
        assertTrue(prefs.isNotificationCancel());
        CheckBox on = (CheckBox) row(settings, 5).findViewById(R.id.notification_on_cb);
        assertFalse(on.isChecked());
        on.performClick();
        assertFalse(prefs.isNotificationCancel());
    }

    @Test
    public void themesAndFavouritesOpenedOfflineShowTheirListsOnRetry() {
        HomeActivity home = home();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        Intent[] screens = {new Intent(home, ThemesActivity.class), new Intent(home, WallpaperFavoriteActivity.class)};
        for (Intent screen : screens) {
            // The network is dropped before each screen starts, so the screen begins offline and
            // shows its warning.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Activity offline = phone.start(screen);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.warning_layout).getVisibility());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            offline.findViewById(R.id.warning_button).performClick();
            // settle returns the screen now on top, which may be a new instance made by the retry.
            Activity online = phone.settle(5000, 500);
            assertEquals(View.GONE, online.findViewById(R.id.warning_layout).getVisibility());
            if (online instanceof ThemesActivity) {
                assertEquals("Christmas", ((TextView) row(online, 1).findViewById(R.id.text_name_theme)).getText().toString());
            } else {
                assertTrue(Phone.visibleTexts(online).contains("No favorite wallpapers"));
            }
        }
    }

    @Test
    public void feedbackIsSentToTheBackend() throws Exception {
        // Because the backend is shared across the class, the count is taken first and the new
        // message is looked up at that index.
        int before = BACKEND.server().getMessages().size();
        drawer(home(), R.id.feedback, null);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.name)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.email)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.message)).setText("More space wallpapers, please");
        click(DialogInterface.BUTTON_NEGATIVE);
        long end = System.currentTimeMillis() + 30000;
        // Idles the looper and sleeps 20 ms per round, so the background send and its toast can
        // finish, for up to 30 s.
        while (!"Message sent".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Map<String, String>> messages = BACKEND.server().getMessages();
        assertEquals(before + 1, messages.size());
        assertEquals("Ann Lee", messages.get(before).get("name"));
        assertEquals("ann@example.com", messages.get(before).get("email"));
        assertEquals("More space wallpapers, please", messages.get(before).get("message"));
    }

    @Test
    public void theDrawerOpensTheOtherScreensAndTheAdsGoAsTheStandInsLet() {
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.bannerLinearLayout).getVisibility());
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.action_game));
        assertEquals(1, ads.count("Click_Games_Icon"));
        drawer(home, R.id.action_game, null);
        // Two app-wall calls are expected by now: one after the toolbar item and one after the
        // drawer item.
        assertEquals(2, ads.count("showAppWall Games and apps"));

        LiveWallpaperActivity live = drawer(home, R.id.action_live_wallpaper, LiveWallpaperActivity.class);
        assertEquals(View.GONE, live.findViewById(R.id.app_wall_item_container).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.bannerLinearLayout1).getVisibility());
        AllDownloadsActivity downloads = drawer(live, R.id.downloads, AllDownloadsActivity.class);
        row(downloads, 1).performClick();
        // Row 1 of the downloads screen opens the downloaded ringtones.
        DownloadsRingtonesListActivity ringtones = phone.waitFor(DownloadsRingtonesListActivity.class, 10000);
        drawer(ringtones, R.id.favorite, AllFavoriteActivity.class);
    }

    @Test
    public void fullscreenAdsArePreloadedEvery10sOnlyWhileTheScreenIsResumed() {
        HomeActivity home = home();
        // idleFor moves the looper clock forward by 10 s, so the timed preload runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ads.count("preloadFullscreenAd"));
        drawer(home, R.id.settings, SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After the settings screen opens, another 10 s gives exactly one more preload.
        assertEquals(2, ads.count("preloadFullscreenAd"));
    }

    @Test
    public void aReadyFullscreenAdShowsOnTheResumedScreenOfItsBaseOnly() throws Exception {
        new SharedPreferencesFile(app);
        Class<?>[] bases = {BaseActivity.class, BaseAppCompatActivity.class};
        Class<?>[][] screens = {{FullScreenCleanerActivity.class, FullScreenPlayerActivity.class},
                {SettingsActivity.class, AllDownloadsActivity.class}};
        for (int i = 0; i < 2; i++) {
            // The first screen closes, then a second one of the same base opens.
            Phone phone = new Phone();
            // The first screen is finished right after it starts, so only the second is left
            // resumed for the listener.
            phone.start(new Intent(app, screens[i][0])).finish();
            Activity second = phone.start(new Intent(app, screens[i][1]));
            phone.settle(2000, 200);
            // Each base class keeps its own listener, read from that base's static field.
            Interstitial.InterstitialListener listener = listener(bases[i]);
            SharedPreferencesFile.setFullscreenFirst(false);
            listener.onAdReady(new InterstitialAd(30));
            // The call text includes the screen's toString, so only a show on the second screen
            // matches.
            assertEquals(1, ads.count("showFullscreenAd " + second));

            // The first ad of a run waits half the refresh interval; the user leaves before.
            int shows = shows();
            SharedPreferencesFile.setFullscreenFirst(true);
            listener.onAdReady(new InterstitialAd(30));
            // Pauses the screen directly, without the phone, so it is no longer resumed when the
            // delay ends.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(second);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            // The count of shows on any screen must not change over the 16 s.
            assertEquals(shows, shows());
        }
    }

    @Test
    public void theFullscreenHelperShowsOnTheLatestScreenAndPreloadsAgainOnceTheAdIsClosed() throws Exception {
        // The helper is set up on a screen that then finishes, then set up again on the second
        // screen, so the ad must go to the latest one.
        Activity first = phone.start(new Intent(app, SettingsActivity.class));
        HelperFullScreen.initFullScreen(first);
        first.finish();
        Activity second = phone.start(new Intent(app, AllDownloadsActivity.class));
        HelperFullScreen.initFullScreen(second);
        Interstitial.InterstitialListener listener = listener(HelperFullScreen.class);
        listener.onAdReady(new InterstitialAd(30));
        assertEquals(1, ads.count("showFullscreenAd " + second));

        int preloads = ads.count("preloadFullscreenAd");
        listener.onDismiss(new InterstitialAd(30));
        HelperFullScreen.initFullScreen(second);
        // After onDismiss, the next initFullScreen call adds exactly one preload.
        assertEquals(preloads + 1, ads.count("preloadFullscreenAd"));
    }

    /** The fullscreen-ad listener that the class keeps. */
    private static Interstitial.InterstitialListener listener(Class<?> owner) throws Exception {
        // getDeclaredField sees only fields of owner itself, not inherited ones; get(null) reads
        // it as a static field.
        Field field = owner.getDeclaredField("interstitialListener");
        field.setAccessible(true);
        return (Interstitial.InterstitialListener) field.get(null);
    }

    /** How many fullscreen ads the ad stand-in was asked to show, on any screen. */
    private static int shows() {
        int shows = 0;
        for (String call : SDKManager.get().getCalls()) {
            if (call.startsWith("showFullscreenAd ")) {
                shows++;
            }
        }
        return shows;
    }
}
