package com.normezo.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A stored server config of one kind (1 rules, 2 dialog looks, 3 blocked types): JSON, tied to an
 * app id.
 */
final class ConfigStore {

    private final String appId;
    private final String json;

    private ConfigStore(String appId, String json) {
        this.appId = appId;
        this.json = json;
    }

    /**
     * Returns null when no config of that kind is stored.
     */
    static ConfigStore load(byte kind) {
        Cursor c = null;
        try {
            c = Database.getInstance().getDatabase().rawQuery(SqlQueries.CONFIG_SELECT,
                    new String[] { String.valueOf(kind) });
            return c.moveToFirst() ? new ConfigStore(Database.getString(c, 0), Database.getString(c, 1)) : null;
        } finally {
            Database.closeCursor(c);
        }
    }

    /**
     * Stores the app's config of that kind in place of the one stored before.
     */
    static void save(byte kind, String appId, String json) {
        ContentValues cv = new ContentValues();
        cv.put("kind", kind);
        cv.put("app_id", appId);
        cv.put("json", json);
        Database.getInstance().getDatabase().insertWithOnConflict("config", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    boolean hasKey(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    String getJson() {
        return json;
    }
}
