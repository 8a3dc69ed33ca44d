/*
 * Tests the broadcast receivers under Robolectric. On a connectivity change, NetworkChangeReceiver
 * asks a backend for the latest version and may post a version notice (id 110) and a
 * new-wallpapers notice (id 150). A package-added receiver reports installs of offers that were
 * opened through NativeAdHelper. The phone's clock is moved with SystemClock so the hour window
 * and the day rules can be traced. The stored phone date is compared with today(), a count of
 * days, and AdCalls counts reported ad events by name.
 */
package com.tallelio.wallpapers.hd.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.tallelio.wallpapers.hd.AdCalls;
import com.tallelio.wallpapers.hd.Phone;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.activities.HomeActivity;
import com.tallelio.wallpapers.hd.utils.NativeAdHelper;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;

import backend.BackendServer;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J51-J53: the receivers of connectivity changes and installed packages, and the notification
 * that opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * The receivers, the preferences and the notification manager in these tests all use this one
     * application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdCalls ads = new AdCalls();
    private NotificationManager notifications;
    private SharedPreferencesFile prefs;

    @Before
    public void setUp() {
        // Built before the tests call SharedPreferencesFile's static getters and setters.
        prefs = new SharedPreferencesFile(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Sets the phone's clock to today at the given time. */
    private static void clock(int hour, int minute) {
        // Starts from now and replaces only the hour and the minute, so the date stays today;
        // clock(15, 0) gives today at 15:00 with the current seconds kept.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    private static long today() {
        // Integer division by 86,400,000 ms gives whole days since the epoch; for example,
        // 172,800,000 ms is day 2.
        return System.currentTimeMillis() / (24 * 60 * 60 * 1000);
    }

    @Test
    public void connectivityBringsBothNoticesAndTheNewWallpapersOneOpensRecent() throws Exception {
        // Starts a real backend for this test only; the finally block stops it even when an
        // assertion fails.
        BackendServer backend = BackendServer.start();
        try {
            // 15:00 lies inside the 10-to-22 window, so both notices are expected.
            clock(15, 0);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The receiver works asynchronously, so the loop idles the main looper and polls every
            // 20 ms for up to 60 s until two notifications exist; on timeout the assertions below
            // fail instead of the test hanging.
            long end = System.currentTimeMillis() + 60000;
            while (shadowOf(notifications).size() < 2 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Notification update = shadowOf(notifications).getNotification(110);
            assertEquals("New version 1.1 is available", shadowOf(update).getContentText());
            Intent[] store = shadowOf(update.contentIntent).getSavedIntents();
            // The last intent saved in the version notice's PendingIntent opens this app's store
            // page.
            assertEquals("market://details?id=" + app.getPackageName(), store[store.length - 1].getDataString());
            Notification news = shadowOf(notifications).getNotification(150);
            assertEquals("New Backgrounds have arrived", shadowOf(news).getContentText());
            assertNotNull(news.bigContentView);
            // Posting the news notice records today as the phone date, which the every-other-day
            // rule later reads.
            assertEquals(today(), SharedPreferencesFile.getPhoneDate());
            assertEquals(1, ads.count("Push_New_Wallpapers_Show"));

            // Tapping the notice starts an activity; Phone runs the next started intent and waits
            // up to 60 s for HomeActivity.
            news.contentIntent.send();
            Phone phone = new Phone();
            phone.start(shadowOf(app).getNextStartedActivity());
            HomeActivity home = phone.waitFor(HomeActivity.class, 60000);
            // The notice opens the pager on page 3 and stores tab 1, and the click is reported
            // once.
            assertEquals(3, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
            assertEquals(1, SharedPreferencesFile.getTabNumber());
            assertEquals(1, ads.count("Push_New_Wallpapers_Click"));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theNewWallpapersNoticeIsDecidedFrom10To22EveryOtherDayWhenOn() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        // onReceive gives the receiver its context first; after that, onSuccess is fed JSON
        // directly, so no backend is needed.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // At 9:30, before the window, the phone date stays 0, so no news notice is decided.
        clock(9, 30);
        receiver.onSuccess("{\"version\":1.1}");
        assertEquals(0, SharedPreferencesFile.getPhoneDate());
        // The version notice does not depend on the hour.
        assertNotNull(shadowOf(notifications).getNotification(110));

        // 10:00 is inside the window, and a date of 0 is far more than a day back, so the date
        // becomes today.
        clock(10, 0);
        receiver.onSuccess("{\"version\":1.1}");
        assertEquals(today(), SharedPreferencesFile.getPhoneDate());

        // Yesterday is only one day back, so the date is left unchanged.
        SharedPreferencesFile.setPhoneDate(today() - 1);
        receiver.onSuccess("{\"version\":1.1}");
        assertEquals(today() - 1, SharedPreferencesFile.getPhoneDate());

        SharedPreferencesFile.setPhoneDate(today() - 2);
        // Two days back would qualify, but with notifications cancelled the date stays unchanged.
        prefs.setIsNotificationCancel(true);
        receiver.onSuccess("{\"version\":1.1}");
        assertEquals(today() - 2, SharedPreferencesFile.getPhoneDate());

        prefs.setIsNotificationCancel(false);
        // 22:00 is outside the window, so even with notifications back on the date stays two days
        // back.
        clock(22, 0);
        receiver.onSuccess("{\"version\":1.1}");
        assertEquals(today() - 2, SharedPreferencesFile.getPhoneDate());
    }

    @Test
    public void theVersionNoticeComesOnlyForANewerVersion() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 1.0 gives no notice 110, while 2, an integer in the JSON, does give one and is shown
        // formatted as 2.0.
        receiver.onSuccess("{\"version\":1.0}");
        assertNull(shadowOf(notifications).getNotification(110));
        receiver.onSuccess("{\"version\":2}");
        assertEquals("New version 2.0 is available", shadowOf(shadowOf(notifications).getNotification(110)).getContentText());
    }

    @Test
    public void installingAnOfferThatWasClickedIsReported() throws Exception {
        // Marks this offer as clicked before any install arrives; an install of another package is
        // not reported, and only this package's install is.
        NativeAdHelper.showMarket("com.offers.starrunner", "market://details?id=com.offers.starrunner", app);
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        assertEquals(0, ads.count("INSTALL_OFFER"));
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.offers.starrunner")));
        assertEquals(1, ads.count("INSTALL_OFFER"));
    }

    /**
     * Hands the broadcast to the manifest's receivers that the package manager finds for it, as the
     * system does (Robolectric's own broadcasts skip the filters' data schemes).
     */
    private void deliver(Intent intent) throws Exception {
        // Each matching receiver is created by class name and called directly on this thread, so
        // the ad count is already final when deliver returns.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }
}
