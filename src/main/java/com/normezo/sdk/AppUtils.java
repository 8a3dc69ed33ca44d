package com.normezo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Clock, package, storage and text helpers of the SDK. All times are wall-clock milliseconds.
 */
final class AppUtils {

    static long now() {
        return System.currentTimeMillis();
    }

    static long getTimestamp() {
        return System.currentTimeMillis();
    }

    static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    static long toLong(boolean value) {
        return value ? 1 : 0;
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Puts the app name at the "[app_name]" tags of the template.
     */
    static String fillAppName(String template, String appName) {
        return template.replace("[app_name]", appName);
    }

    /**
     * SHA-256 of the app id and key, in hex.
     */
    static String hash(String currentAppId, String sdkKey) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((currentAppId + sdkKey).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Base64 of the token's UTF-8 bytes, or null on failure.
     */
    static String encodeToken(String token) {
        try {
            return Encoder.create().encode(token.getBytes("UTF-8"));
        } catch (Exception e) {
            ErrorLogger.report(e);
            return null;
        }
    }

    /**
     * One TouchLog per visible view under the point (x, y), given in root's coordinates: root
     * first, then its children, depth first.
     */
    static List<TouchLog> hitTest(float x, float y, View root, String eventId) {
        List<TouchLog> list = new ArrayList<TouchLog>();
        addHits(x, y, root, eventId, list);
        return list;
    }

    private static void addHits(float x, float y, View v, String eventId, List<TouchLog> list) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return;
        }
        list.add(new TouchLog(eventId, idName(v), v.getClass().getName()));
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                addHits(x + v.getScrollX() - child.getLeft(), y + v.getScrollY() - child.getTop(), child, eventId, list);
            }
        }
    }

    /**
     * The view's id as its resource name, its number for an id without one, or null without an id.
     */
    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(v.getId());
        }
    }
}
