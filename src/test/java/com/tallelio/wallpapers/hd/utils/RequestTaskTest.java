/*
 * Checks RequestTask against a local server. A 200 reply must reach onSuccess with its body
 * unchanged, and a 500 reply must end in onError instead. LocalStrings.withString points the
 * url_version string resource at the local server. Because the listener is delivered on the main
 * thread, the helper keeps idling Robolectric's main looper while it waits.
 */
package com.tallelio.wallpapers.hd.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.tallelio.wallpapers.hd.LocalStrings;
import com.tallelio.wallpapers.hd.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    @Rule
    public final LocalStrings.Server server = new LocalStrings.Server();
    /**
     * Set by the listener to the reply body or to "error"; it is null until either callback runs,
     * and JUnit gives each test a fresh instance.
     */
    private String result;

    /**
     * Registers /api/version to answer with the given status and UTF-8 body.
     */
    private void serve(final int code, final String body) {
        server.createContext("/api/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                // The Content-Length is the byte count of the encoded body, which can differ from
                // its character count.
                exchange.sendResponseHeaders(code, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
    }

    /**
     * Runs the task as NetworkChangeReceiver does and waits for the listener on the main thread.
     */
    private String run() throws Exception {
        Context context = LocalStrings.withString(RuntimeEnvironment.getApplication(),
                R.string.url_version, server.url("/api/version"));
        new RequestTask(context, new RequestTask.OnTaskListener() {
            @Override
            public void onError() {
                result = "error";
            }

            @Override
            public void onSuccess(String response) {
                result = response;
            }
        }).execute();
        // The wait gives up after five seconds and returns null, which fails the assertion instead
        // of hanging the test.
        long deadline = System.currentTimeMillis() + 5000;
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            // Robolectric runs posted main-thread work only when the looper is idled; without this
            // call the callback would never set result and the wait would time out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void handsTheReplyToOnSuccess() throws Exception {
        serve(200, "{\"version\":2.5}");
        assertEquals("{\"version\":2.5}", run());
    }

    @Test
    public void callsOnErrorWhenTheServerFails() throws Exception {
        // The 500 reply carries the same body as the success case, so an "error" result shows that
        // the status code, not the body, decides the outcome.
        serve(500, "{\"version\":2.5}");
        assertEquals("error", run());
    }
}
