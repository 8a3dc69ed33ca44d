package com.normezo.sdk;

import android.content.ContentValues;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Report of an event's state: the app id, an id (the event's session id, which is its rule's id),
 * a code and the result id or the data of a step. Codes: 1 status and result of an event type, 2
 * rule still pending when the rules are cleared, 4 rule dropped by a block period, 5 rule dropped
 * because another type fired. Reports go to the SDK's server; code 1 is also kept in the database.
 */
final class EventReport {

    /**
     * The app id the reports are sent under, set when the rules start.
     */
    private static volatile String apiKey;

    /**
     * Sends the reports in order, off the caller's thread.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private final String key;
    private final long id;
    private final byte code;
    private final int resultId;
    private final String data;

    EventReport(String key, long id, byte code) {
        this(key, id, code, 0, null);
    }

    EventReport(String key, long id, byte code, int resultId) {
        this(key, id, code, resultId, null);
    }

    EventReport(String key, long id, byte code, String data) {
        this(key, id, code, 0, data);
    }

    private EventReport(String key, long id, byte code, int resultId, String data) {
        this.key = key;
        this.id = id;
        this.code = code;
        this.resultId = resultId;
        this.data = data;
    }

    static void setApiKey(String key) {
        apiKey = key;
    }

    void save() {
        ContentValues cv = new ContentValues();
        cv.put("api_key", key);
        cv.put("id", id);
        cv.put("code", code);
        cv.put("result_id", resultId);
        Database.getInstance().insert("report", cv);
        send();
    }

    /**
     * Sets the result of the saved report with the same key, id and code.
     */
    void update() {
        ContentValues cv = new ContentValues();
        cv.put("result_id", resultId);
        Database.getInstance().update("report", cv, "api_key = ? AND id = ? AND code = ?",
                new String[] { key, String.valueOf(id), String.valueOf(code) }, 1);
        send();
    }

    /**
     * Sends the report to the SDK's server. A report the server refuses is logged.
     */
    void send() {
        sender.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ServerApi.postReport(apiKey, key, id, code, resultId, data)) {
                        Logger.logWarning(key + '-' + id + '-' + code);
                    }
                } catch (Throwable t) {
                    Logger.logError(t);
                }
            }
        });
    }
}
