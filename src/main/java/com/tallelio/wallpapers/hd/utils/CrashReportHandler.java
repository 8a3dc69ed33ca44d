package com.tallelio.wallpapers.hd.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Logs an uncaught exception's stack trace, then hands it on to the handler that was installed
 * before, so the usual crash still happens.
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashReportHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the handler once per process. Every screen calls this in onCreate, so later calls
     * find it installed and leave it as it is.
     */
    public static void attach(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReportHandler", "Uncaught exception in " + thread.getName(), throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
