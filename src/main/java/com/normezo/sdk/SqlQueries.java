package com.normezo.sdk;

/**
 * The SDK's SQL: the schema and every statement. Values are always bound as parameters; only the
 * whitelisted column names of the *_COUNT formats go into the text (Database.columnName).
 */
final class SqlQueries {

    // --- schema ---

    /**
     * The counter row. Columns: c count, d time of the first store, b payload, a sent time, i
     * start time. SELECT * reads them in this order.
     */
    static final String CREATE_COUNTER = "CREATE TABLE TR9 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "c INTEGER, d INTEGER, b TEXT, a INTEGER, i INTEGER)";

    /**
     * One row per event type. The column order is the one EventRecord reads by index.
     */
    static final String CREATE_EVENT_RECORD = "CREATE TABLE event_record (type_id INTEGER NOT NULL UNIQUE, "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, created_at INTEGER, session_id INTEGER, app_id TEXT, "
            + "result_id INTEGER, recipient TEXT, scheduled_at INTEGER, delivered_at INTEGER, message TEXT, "
            + "enabled INTEGER, label TEXT, sub_result_id INTEGER, retry_count INTEGER, recipient_ids TEXT, "
            + "extra_data TEXT, version INTEGER)";

    /**
     * A fired event's session; sent_at is set when its dialog is displayed.
     */
    static final String CREATE_SESSION = "CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "type_id INTEGER, session_id INTEGER, sent_at INTEGER DEFAULT 0)";

    static final String CREATE_RESULT_LOG = "CREATE TABLE result_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "type_id INTEGER, result_id INTEGER, sub_result_id INTEGER, "
            + "created_at INTEGER DEFAULT (CAST(strftime('%s', 'now') AS INTEGER) * 1000))";

    static final String CREATE_TOUCH = "CREATE TABLE touch (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "session TEXT, event_id TEXT, kind INTEGER, ts INTEGER, identifier TEXT)";

    /**
     * One row per view under a touch, tied to the touch by event_id.
     */
    static final String CREATE_TOUCH_LOG = "CREATE TABLE touch_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_id TEXT, view_id TEXT, view_class TEXT)";

    static final String CREATE_CUSTOM_EVENT = "CREATE TABLE custom_event (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "session TEXT, result_id INTEGER, label TEXT, ts INTEGER, identifier TEXT, event_id TEXT)";

    /**
     * Screens shown (kind 1) and stopped (kind 2), from NormeZo.register and unRegister.
     */
    static final String CREATE_SCREEN = "CREATE TABLE screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "session TEXT, event_id TEXT, kind INTEGER, ts INTEGER, identifier TEXT)";

    /**
     * Stored server configs: kind 1 rules, 2 dialog looks, 3 blocked types.
     */
    static final String CREATE_CONFIG = "CREATE TABLE config (kind INTEGER PRIMARY KEY, app_id TEXT, json TEXT)";

    static final String CREATE_REPORT = "CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "api_key TEXT, id INTEGER, code INTEGER, result_id INTEGER)";

    // --- event records ---

    private static final String EVENT_RECORD_COLUMNS = "type_id, _id, created_at, session_id, app_id, result_id, "
            + "recipient, scheduled_at, delivered_at, message, enabled, label, sub_result_id, retry_count, "
            + "recipient_ids, extra_data, version";

    static final String INSERT_EVENT_RECORD = "INSERT INTO event_record (type_id, created_at, session_id, app_id, "
            + "result_id, recipient, scheduled_at, delivered_at, message, enabled, label, sub_result_id, retry_count, "
            + "recipient_ids, extra_data, version) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    static final String UPDATE_EVENT_RECORD = "UPDATE event_record SET created_at = ?, session_id = ?, app_id = ?, "
            + "result_id = ?, recipient = ?, scheduled_at = ?, delivered_at = ?, message = ?, enabled = ?, label = ?, "
            + "sub_result_id = ?, retry_count = ?, recipient_ids = ?, extra_data = ?, version = ? WHERE type_id = ?";

    /**
     * The result time goes to scheduled_at, where the block periods start from.
     */
    static final String UPDATE_EVENT_RESULT = "UPDATE event_record SET result_id = ?, scheduled_at = ?, "
            + "sub_result_id = ? WHERE type_id = ?";

    static final String SELECT_ALL_EVENT_RECORDS = "SELECT " + EVENT_RECORD_COLUMNS + " FROM event_record";

    /**
     * Records that have a result (NONE is 0).
     */
    static final String SELECT_ACTIVE_EVENT_RECORDS = "SELECT " + EVENT_RECORD_COLUMNS
            + " FROM event_record WHERE result_id <> 0";

    static final String SELECT_EVENT_RECORD_BY_TYPE = "SELECT " + EVENT_RECORD_COLUMNS
            + " FROM event_record WHERE type_id = ?";

    static final String SELECT_LAST_CREATED_AT = "SELECT created_at FROM event_record WHERE type_id = ?";

    static final String SELECT_LATEST_SENT_AT = "SELECT MAX(sent_at) FROM session WHERE session_id = ?";

    static final String INSERT_SESSION = "INSERT INTO session (type_id, session_id) VALUES (?, ?)";

    static final String UPDATE_SESSION_DISPLAYED = "UPDATE session SET sent_at = "
            + "CAST(strftime('%s', 'now') AS INTEGER) * 1000 WHERE session_id = ?";

    static final String INSERT_RESULT_LOG = "INSERT INTO result_log (type_id, result_id, sub_result_id) VALUES (?, ?, ?)";

    // --- writes of EventWriter, by write type ---

    static final String TOUCH_WRITE = "INSERT INTO touch (session, event_id, kind, ts, identifier) VALUES (?, ?, ?, ?, ?)";

    static final String TYPE_2_WRITE = "INSERT INTO screen (session, event_id, kind, ts, identifier) VALUES (?, ?, ?, ?, ?)";

    // No record of write types 3, 4, 7, 8, 9 or 10 exists, so their statements are unknown. A write
    // of such a type fails to compile its statement and is reported by EventWriter.
    static final String TYPE_3_WRITE = null;
    static final String TYPE_4_WRITE = null;
    static final String TYPE_7_WRITE = null;
    static final String TYPE_8_WRITE = null;
    static final String TYPE_9_WRITE = null;
    static final String TYPE_10_WRITE = null;

    static final String CUSTOM_EVENT_WRITE = "INSERT INTO custom_event (session, result_id, label, ts, identifier, "
            + "event_id) VALUES (?, ?, ?, ?, ?, ?)";

    // --- touches ---

    static final String TOUCH_SELECT = "SELECT event_id, session, identifier, kind, ts FROM touch WHERE session = ? "
            + "ORDER BY _id LIMIT ? OFFSET ?";

    static final String TOUCH_BY_ID = "DELETE FROM touch WHERE event_id = ?";

    /**
     * Touches of a session whose first column has the first value, of kind 1, on a view whose
     * second column has the second value.
     */
    static final String TOUCH_COUNT = "SELECT COUNT(*) FROM touch JOIN touch_log ON touch.event_id = touch_log.event_id "
            + "WHERE touch.session = ? AND %s = ? AND touch.kind = ? AND %s = ?";

    static final String TOUCH_LOG_SELECT = "SELECT event_id, view_id, view_class FROM touch_log WHERE event_id = ? "
            + "ORDER BY _id";

    // --- custom events ---

    static final String CUSTOM_EVENT_SELECT = "SELECT result_id, ts, label, identifier, event_id, session "
            + "FROM custom_event WHERE session = ? ORDER BY _id LIMIT ? OFFSET ?";

    static final String CUSTOM_EVENT_BY_ID = "DELETE FROM custom_event WHERE event_id = ?";

    static final String CUSTOM_EVENT_COUNT = "SELECT COUNT(*) FROM custom_event WHERE session = ? AND %s = ? AND %s = ?";

    // --- configs ---

    static final String CONFIG_SELECT = "SELECT app_id, json FROM config WHERE kind = ?";
}
