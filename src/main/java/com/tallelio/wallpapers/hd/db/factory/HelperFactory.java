package com.tallelio.wallpapers.hd.db.factory;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.tallelio.wallpapers.hd.db.DatabaseHelper;

/**
 * Holds the one database helper of the process. The Application sets it in onCreate and
 * releases it in onTerminate; until then getHelper returns null.
 */
public class HelperFactory {
    private static DatabaseHelper databaseHelper;

    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }
}
