package com.normezo.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's server, at the address the manifest's com.normezo.sdk.SERVER meta-data gives. Each
 * request names the app by its id and key. The calls block, so they run off the main thread.
 */
final class ServerApi {

    /**
     * GET /config: the app's configuration as JSON text, {"rules", "ui", "blocked",
     * "shareAppUrl"}, or null when the server gives none.
     */
    static String getConfig(String appId) throws IOException {
        HttpURLConnection c = open("/config", appId);
        try {
            return c.getResponseCode() == 200 ? read(c.getInputStream()) : null;
        } finally {
            c.disconnect();
        }
    }

    /**
     * POST /report, a form of the report's fields; true when the server took it.
     */
    static boolean postReport(String appId, String key, long id, byte code, int resultId, String data) throws IOException {
        StringBuilder form = new StringBuilder("key=").append(encode(key)).append("&id=").append(id)
                .append("&code=").append(code).append("&result=").append(resultId);
        if (data != null) {
            form.append("&data=").append(encode(data));
        }
        HttpURLConnection c = open("/report", appId);
        try {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return c.getResponseCode() == 200;
        } finally {
            c.disconnect();
        }
    }

    private static HttpURLConnection open(String path, String appId) throws IOException {
        SdkController sdk = SdkController.getInstance();
        URL url = new URL(sdk.getServerUrl() + path + "?appId=" + encode(appId) + "&appKey=" + encode(sdk.getSdkKey()));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        return c;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
