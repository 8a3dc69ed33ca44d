/*
 * Checks that API.sendMessage posts its form to the feedback URL read from the app's strings. A
 * local HTTP server from LocalStrings.Server, held as a JUnit rule, answers at /api/feedback. Its
 * handler records the request's method and body into this test's fields, and the test compares
 * them with the expected form encoding once sendMessage returns.
 */
package com.tallelio.wallpapers.hd.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tallelio.wallpapers.hd.LocalStrings;
import com.tallelio.wallpapers.hd.R;
import com.tallelio.wallpapers.hd.appwall.StreamUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class APITest {
    @Rule
    public final LocalStrings.Server server = new LocalStrings.Server();
    /**
     * Written by the handler on the server's thread and read by the test after sendMessage
     * returns.
     */
    private String method;
    private String body;

    @Before
    public void setUp() {
        server.createContext("/api/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                body = StreamUtils.streamToString(exchange.getRequestBody());
                // A length of -1 sends a 200 with no body, and sendMessage still returns true for
                // it.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
    }

    @Test
    public void postsTheFormToTheFeedbackUrl() {
        // Overrides the feedback URL string so the request goes to the local server.
        API api = new API(LocalStrings.withString(RuntimeEnvironment.getApplication(),
                R.string.url_feedback, server.url("/api/feedback")));

        assertTrue(api.sendMessage("ann@example.com", "Ann Lee", "Hi & thanks"));
        assertEquals("POST", method);
        // Keys arrive in the order email, name, message. The @ becomes %40, spaces become +, and &
        // becomes %26, so the ampersand in the message cannot split it into another field.
        assertEquals("email=ann%40example.com&name=Ann+Lee&message=Hi+%26+thanks", body);
    }
}
