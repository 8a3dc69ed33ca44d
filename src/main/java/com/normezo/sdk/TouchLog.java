/*
 * Stores and reads the views that lay under a touch, one touch_log row each, keyed by the touch's
 * event id. storeAll inserts the rows, loadFor reads them back in insert order, and deleteFor
 * drops them all, so a touch's logs can be cleared along with the touch.
 */
package com.normezo.sdk;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One view under a touch: its id name and class, tied to the touch's event id.
 */
final class TouchLog {

    private final String eventId;
    private final String viewId;
    private final String viewClass;

    TouchLog(String eventId, String viewId, String viewClass) {
        this.eventId = eventId;
        this.viewId = viewId;
        this.viewClass = viewClass;
    }

    /**
     * Each log becomes its own insert; an empty array writes nothing.
     */
    static void storeAll(TouchLog[] logs) {
        for (TouchLog log : logs) {
            ContentValues cv = new ContentValues();
            cv.put("event_id", log.eventId);
            cv.put("view_id", log.viewId);
            cv.put("view_class", log.viewClass);
            Database.getInstance().insert("touch_log", cv);
        }
    }

    /**
     * Returns an empty array when the touch has no logs.
     */
    static TouchLog[] loadFor(String eventId) {
        Cursor c = null;
        try {
            c = Database.getInstance().getDatabase().rawQuery(SqlQueries.TOUCH_LOG_SELECT, new String[] { eventId });
            // The array is sized from the cursor's row count, so each row read fills the next
            // index and none stays null.
            TouchLog[] logs = new TouchLog[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                logs[i] = new TouchLog(Database.getString(c, 0), Database.getString(c, 1), Database.getString(c, 2));
            }
            return logs;
        } finally {
            Database.closeCursor(c);
        }
    }

    /**
     * Removes every log row of that event id; none matching is not an error.
     */
    static void deleteFor(String eventId) {
        Database.getInstance().getDatabase().delete("touch_log", "event_id = ?", new String[] { eventId });
    }
}
