package com.normezo.sdk;

import android.content.ContentValues;

/**
 * Report of an event's state: the app id, the event's session id, a code (1 = status and result
 * of an event type) and the result id.
 */
final class EventReport {

    private final String key;
    private final long id;
    private final byte code;
    private final int resultId;

    EventReport(String key, long id, byte code, int resultId) {
        this.key = key;
        this.id = id;
        this.code = code;
        this.resultId = resultId;
    }

    void save() {
        ContentValues cv = new ContentValues();
        cv.put("api_key", key);
        cv.put("id", id);
        cv.put("code", code);
        cv.put("result_id", resultId);
        Database.getInstance().insert("report", cv);
    }

    /**
     * Sets the result of the saved report with the same key, id and code.
     */
    void update() {
        ContentValues cv = new ContentValues();
        cv.put("result_id", resultId);
        Database.getInstance().update("report", cv, "api_key = ? AND id = ? AND code = ?",
                new String[] { key, String.valueOf(id), String.valueOf(code) }, 1);
    }
}
