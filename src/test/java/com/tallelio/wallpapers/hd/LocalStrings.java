package com.tallelio.wallpapers.hd;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.rules.ExternalResource;

/**
 * Test helpers: a context whose string resource points at a server the test started on
 * 127.0.0.1, and that server.
 */
public class LocalStrings {

    /** The server, started before each test and stopped after it (a @Rule). */
    public static class Server extends ExternalResource {

        private HttpServer server;

        @Override
        protected void before() throws Throwable {
            // Port 0 lets the system pick a free port, which url reads back from the bound
            // address, and backlog 0 uses the default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }

        @Override
        protected void after() {
            server.stop(0);
        }

        /**
         * Only usable between before and after, since the server field is set in before.
         */
        public void createContext(String path, HttpHandler handler) {
            server.createContext(path, handler);
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }
    }

    public static Context withString(Context base, final int id, final String value) {
        Resources res = base.getResources();
        final Resources wrapped = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int resId) {
                // Every id other than the chosen one is answered by the copied resources as usual.
                return resId == id ? value : super.getString(resId);
            }
        };
        // Only getResources is changed; every other call goes to the base context.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return wrapped;
            }
        };
    }
}
