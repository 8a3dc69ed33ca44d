package com.normezo.sdk;

import android.util.Log;

/**
 * Logcat output of the storage side: failures and the time a batch took.
 */
final class ErrorLogger {

    private static final String TAG = "NormeZo.db";

    static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void report(Throwable t) {
        Log.e(TAG, "", t);
    }

    static void reportWithTag(String tag, Throwable t) {
        Log.e(TAG, tag, t);
    }

    static void log(Throwable t) {
        Log.w(TAG, "", t);
    }

    static void log(String tag, Throwable t) {
        Log.w(TAG, tag, t);
    }

    /**
     * Logs the milliseconds since startTime, which comes from AppUtils.now().
     */
    static void logElapsed(String label, long startTime) {
        Log.d(TAG, label + ' ' + (AppUtils.now() - startTime) + " ms");
    }
}
