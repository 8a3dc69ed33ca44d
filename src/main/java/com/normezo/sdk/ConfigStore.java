package com.normezo.sdk;

import android.database.Cursor;

/**
 * A stored server config of one kind (1 rules, 3 blocked types): JSON, tied to an app id.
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

    boolean hasKey(String appId) {
        return appId != null && appId.equals(this.appId);
    }

    String getJson() {
        return json;
    }
}
