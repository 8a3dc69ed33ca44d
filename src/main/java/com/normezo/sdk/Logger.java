package com.normezo.sdk;

import android.util.Log;

/**
 * Logcat output of the SDK's flow: debug lines, traces, warnings and errors.
 */
final class Logger {

    private static final String TAG = "NormeZo";

    static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Logs the calling method, when debug output is on.
     */
    static void trace() {
        if (isDebugEnabled()) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            Log.v(TAG, caller.getClassName() + '.' + caller.getMethodName());
        }
    }

    static void reportError(String tag) {
        Log.e(TAG, tag);
    }

    static void reportError(String tag, Throwable t) {
        Log.e(TAG, tag, t);
    }

    static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }

    static void logError(Throwable t) {
        Log.e(TAG, "", t);
    }

    static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    static void logWarning(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }
}
