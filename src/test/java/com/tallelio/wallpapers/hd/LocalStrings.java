package com.tallelio.wallpapers.hd;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Test helpers: a context whose string resource points at a server the test started on
 * 127.0.0.1, and that server.
 */
public class LocalStrings {

    public static HttpServer startServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static Context withString(Context base, final int id, final String value) {
        Resources res = base.getResources();
        final Resources wrapped = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public String getString(int resId) {
                return resId == id ? value : super.getString(resId);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return wrapped;
            }
        };
    }
}
