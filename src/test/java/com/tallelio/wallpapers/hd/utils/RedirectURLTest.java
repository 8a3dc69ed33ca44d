package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tallelio.wallpapers.hd.LocalStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RedirectURLTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalStrings.startServer();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void redirect(String path, final String location) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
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
        redirectURL.setResultUrl(LocalStrings.url(server, "/click"));

        redirectURL.exec(RuntimeEnvironment.getApplication(), redirectURL.getResultUrl());

        long deadline = System.currentTimeMillis() + 5000;
        while (!redirectURL.getResultUrl().startsWith("market://") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("market://details?id=com.example.game", redirectURL.getResultUrl());
    }
}
