package com.tallelio.wallpapers.hd;

import android.app.Activity;

import backend.BackendServer;
import offerwall.OfferWallServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the tests): starts the backend and offer-wall stand-ins and the app as a
 * phone would, lets the start flow settle, prints the screen's activity and texts and saves the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        OfferWallServer offers = OfferWallServer.start();
        try {
            Phone phone = new Phone();
            phone.launch();
            Activity activity = phone.settle(60000, 4000);
            System.out.println("Activity on screen: " + activity.getClass().getName());
            for (String text : Phone.visibleTexts(activity)) {
                System.out.println("  " + text);
            }
            File png = new File("target/screen.png");
            Phone.savePng(activity, png);
            System.out.println("Screen saved to " + png.getPath());
        } finally {
            offers.stop();
            backend.stop();
        }
    }
}
