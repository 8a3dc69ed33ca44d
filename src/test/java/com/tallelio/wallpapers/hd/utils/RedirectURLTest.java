package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tallelio.wallpapers.hd.LocalStrings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RedirectURLTest {
    @Rule
    public final LocalStrings.Server server = new LocalStrings.Server();

    private void redirect(String path, final String location) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Each path replies with only a 302 status, a Location header and no body (length
                // -1).
                exchange.getResponseHeaders().add("Location", location);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
    }

    @Test
    public void followsRedirectsUntilTheStoreLink() throws Exception {
        redirect("/click", "/track?id=1");
        redirect("/track", "market://details?id=com.example.game");
        RedirectURL redirectURL = new RedirectURL();
        redirectURL.setResultUrl(server.url("/click"));

        redirectURL.exec(RuntimeEnvironment.getApplication(), redirectURL.getResultUrl());

        // The five-second cap keeps a broken chain from hanging the test; the assertion after the
        // loop then reports whatever URL was reached.
        long deadline = System.currentTimeMillis() + 5000;
        while (!redirectURL.getResultUrl().startsWith("market://") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("market://details?id=com.example.game", redirectURL.getResultUrl());
    }
}
