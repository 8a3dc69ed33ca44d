package com.tallelio.wallpapers.hd;

import android.app.Activity;

import backend.BackendServer;
import normezo.server.NormeZoServer;
import offerwall.OfferWallServer;

import com.normezo.view.base.NormeZoActivity;
import com.tallelio.wallpapers.hd.activities.HomeActivity;

import java.io.File;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the tests): starts the backend, offer-wall and SDK server
 * stand-ins and the app as a phone would, lets the start flow settle, waits up to 60 s for the SDK's
 * prompt over the home screen; prints each screen's activity and texts and saves the screens to
 * target/home.png and target/screen.png; prints the reports the SDK server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static NormeZoServer sdkServer;

    /**
     * The app's Application starts the SDK, which fetches its rules, before the test runs: so the
     * SDK server stand-in starts first.
     */
    @BeforeClass
    public static void startSdkServer() throws Exception {
        sdkServer = NormeZoServer.start();
    }

    @AfterClass
    public static void stopSdkServer() {
        sdkServer.stop();
    }

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        OfferWallServer offers = OfferWallServer.start();
        try {
            Phone phone = new Phone();
            phone.launch();
            Activity home = runUntil(phone, HomeActivity.class, 60000);
            phone.settle(5000, 1500);
            show(home, "target/home.png");
            // The SDK's rate rule fires on the next screen shown: its prompt comes over the home screen.
            runUntil(phone, NormeZoActivity.class, 60000);
            Activity activity = phone.settle(3000, 2000);
            show(activity, "target/screen.png");
            System.out.println("Reports received by the SDK server stand-in:");
            for (Map<String, String> report : sdkServer.getReports()) {
                System.out.println("  " + report);
            }
        } finally {
            offers.stop();
            backend.stop();
        }
    }

    /** Prints the activity on screen with its visible texts and saves the screen. */
    private static void show(Activity activity, String path) throws Exception {
        System.out.println("Activity on screen: " + activity.getClass().getName());
        for (String text : Phone.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        Phone.savePng(activity, new File(path));
        System.out.println("Screen saved to " + path);
    }

    /**
     * Runs the phone until the activity on screen is of the given type, for up to maxMillis.
     */
    private static Activity runUntil(Phone phone, Class<?> type, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!type.isInstance(phone.current()) && System.currentTimeMillis() < end) {
            phone.settle(1000, 1000);
        }
        return phone.current();
    }
}
