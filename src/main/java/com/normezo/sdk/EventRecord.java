/*
 * Keeps one stored row per event type in the local SQLite database and reads rows back into
 * instances. The static save methods look the row up by type, fill a new or loaded instance from
 * an EventSource through populate, insert or update it, and then create an EventReport.
 * updateResult later rewrites only the result columns and, for DISPLAYED, records the session
 * through markDisplayed. fromCursor maps fixed column positions onto fields, so its column order
 * and the bind order in insert and update must follow the SQL in SqlQueries. Write paths log
 * failures through ErrorLogger instead of throwing, while the load methods let query errors
 * propagate after closing the cursor.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

/**
 * Stored record of an event. One record is kept per event type.
 */
final class EventRecord {

    /**
     * Set only by the constructor. It is bound as the last parameter of update and of the result
     * update, and it is read back from cursor column 0.
     */
    private NormeZoAdvancedListener.NormeZoEventTypes type;

    private long createdAt;

    private long sessionId;

    private String appId;

    /**
     * Starts as NONE and populate resets it to NONE. updateResult compares it with the new result
     * to decide whether anything needs writing.
     */
    private NormeZoAdvancedListener.NormeZoEventResult result;

    private Identifier recipient;

    private long scheduledAt;

    private long deliveredAt;

    private String message;

    /**
     * Stored as a number through AppUtils.toLong and read back with Database.getBoolean from
     * column 10.
     */
    private boolean enabled;

    private String label;

    private NormeZoAdvancedListener.NormeZoEventSubResult subResult;

    private long retryCount;

    /**
     * Recipient ids, stored comma separated.
     */
    private long[] recipientIds;

    private String extraData;

    private long version;

    /**
     * sessionId and appId keep the Java defaults 0 and null until populate or fromCursor sets
     * them. result and subResult start as NONE, so insert, update and logResult can call getId()
     * on them without a null check.
     */
    EventRecord(final NormeZoAdvancedListener.NormeZoEventTypes type) {

        this.type = type;

        createdAt = 0;
        result = NormeZoAdvancedListener.NormeZoEventResult.NONE;
        recipient = null;
        scheduledAt = 0;
        deliveredAt = 0;
        message = null;
        enabled = false;
        label = null;
        subResult = NormeZoAdvancedListener.NormeZoEventSubResult.NONE;
        retryCount = 0;
        recipientIds = null;
        extraData = null;
        version = 0;
    }

    /**
     * Saves the record of the given type without extra data.
     * 
     * @param type
     *            Type of report to save.
     * @param sessionId
     *            sessionId to assign
     */
    static void save(final NormeZoAdvancedListener.NormeZoEventTypes type, final EventSource source,
            final long sessionId, final Identifier recipient, final long scheduledAt, final boolean enabled,
            final String label, final long retryCount, final long[] recipientIds) {

        // Passes null extra data. insert and update store that as SQL NULL, because
        // TextUtils.isEmpty(null) is true.
        save(type, source, sessionId, recipient, scheduledAt, enabled, label, retryCount, recipientIds,
                null);
    }

    /**
     * Saves the record of the given type: inserts it when none is stored yet, else updates the stored one. Then a
     * report with no result is created for it.
     * 
     * @param type
     *            Type of report to save.
     * @param sessionId
     *            sessionId to assign
     */
    static void save(final NormeZoAdvancedListener.NormeZoEventTypes type, final EventSource source,
            final long sessionId, final Identifier recipient, final long scheduledAt, final boolean enabled,
            final String label, final long retryCount, final long[] recipientIds, final String extraData) {

        try {

            // The lookup decides between insert and update, which keeps a single row per type. If
            // the lookup throws, nothing is written and no report is created.
            EventRecord ret = findByType(type);

            if (ret == null) {

                ret = new EventRecord(type);

                ret.populate(source, sessionId, recipient, scheduledAt, enabled, label, retryCount,
                        recipientIds, extraData);

                // Runs after populate, so a new record gets AppUtils.getTimestamp here instead of
                // the AppUtils.getCurrentTime value populate set. An existing record keeps
                // populate's value.
                ret.setCreatedAt(AppUtils.getTimestamp());

                ret.insert();

            } else {

                ret.populate(source, sessionId, recipient, scheduledAt, enabled, label, retryCount,
                        recipientIds, extraData);

                ret.update();
            }

            // Runs even when insert or update failed, because those methods catch and log their
            // own errors. The report starts with result NONE.
            new EventReport(source.getAppId(), sessionId, (byte) 1,
                    NormeZoAdvancedListener.NormeZoEventResult.NONE.getId()).save();

        } catch (Throwable th) {

            // Errors are logged under the type name and not rethrown, so the caller gets no sign
            // of failure.
            ErrorLogger.log(type.name(), th);
        }

    }

    /**
     * Inflate all members of the record using source and client data. The result and sub result are reset.
     */
    private void populate(final EventSource source, final long sessionId, final Identifier recipient,
            final long scheduledAt, final boolean enabled, final String label, final long retryCount, final long[] recipientIds,
            final String extraData) {

        // Overwrites every field except type and message. An updated record therefore keeps its
        // loaded message, while a new one keeps null.
        setSessionId(sessionId);
        setResult(NormeZoAdvancedListener.NormeZoEventResult.NONE);
        setRecipient(recipient);
        // The scheduledAt argument goes into deliveredAt, while the scheduledAt field is set to 0.
        setScheduledAt(0);
        setDeliveredAt(scheduledAt);
        setEnabled(enabled);
        setLabel(label);
        setSubResult(NormeZoAdvancedListener.NormeZoEventSubResult.NONE);

        setCreatedAt(AppUtils.getCurrentTime());
        setAppId(source.getAppId());
        setRetryCount(retryCount);
        setRecipientIds(recipientIds);
        setExtraData(extraData);
        setVersion(source.getVersion());
    }

    private void update() {

        SQLiteStatement st = null;

        try {

            // Parameters 1 to 15 are the data columns and 16 is the type id, so these binds must
            // follow the placeholder order of UPDATE_EVENT_RECORD.
            st = Database.getInstance().getDatabase().compileStatement(SqlQueries.UPDATE_EVENT_RECORD);

            st.bindLong(1, createdAt);
            st.bindLong(2, sessionId);
            st.bindString(3, appId);
            st.bindLong(4, result.getId());
            // A recipient whose value is null is stored as NULL, the same as a missing recipient,
            // and fromCursor then yields a null recipient.
            if (recipient != null && recipient.getValue() != null) {
                st.bindString(5, recipient.getValue());
            } else {
                st.bindNull(5);
            }
            st.bindLong(6, scheduledAt);
            st.bindLong(7, deliveredAt);
            if (message == null) {
                st.bindNull(8);
            } else {
                st.bindString(8, message);
            }
            st.bindLong(9, AppUtils.toLong(enabled));
            if (label == null) {
                st.bindNull(10);
            } else {
                st.bindString(10, label);
            }
            st.bindLong(11, subResult.getId());
            st.bindLong(12, retryCount);
            // Null and empty arrays both become NULL, so a record loaded by fromCursor never holds
            // an empty array here.
            if ((recipientIds == null) || (recipientIds.length == 0)) {

                st.bindNull(13);

            } else {

                // For {5, 7} the loop builds "5,7,", and removing the last character gives "5,7",
                // the form fromCursor splits back.
                StringBuilder sb = new StringBuilder();

                for (long x : recipientIds) {

                    sb.append(x).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                st.bindString(13, sb.toString());
            }

            // Both null and the empty string are stored as NULL.
            if (TextUtils.isEmpty(extraData)) {

                st.bindNull(14);

            } else {

                st.bindString(14, extraData);
            }

            st.bindLong(15, version);
            st.bindLong(16, type.getId());

            Database.getInstance().executeUpdate(st, 1);

        } catch ( Throwable th ) {

            // Logged, not rethrown. The finally block runs in both cases and hands st to
            // closeStatement even when compileStatement threw and st is still null.
            ErrorLogger.log(th);

        } finally {

            Database.getInstance().closeStatement(st);
        }
    }

    private void insert() {

        SQLiteStatement st = null;

        try {

            // The type id comes first here, at parameter 1, so every data column sits one position
            // higher than in update, for 16 parameters in all.
            st = Database.getInstance().getDatabase().compileStatement(SqlQueries.INSERT_EVENT_RECORD);

            st.bindLong(1, type.getId());
            st.bindLong(2, createdAt);
            st.bindLong(3, sessionId);
            st.bindString(4, appId);
            st.bindLong(5, result.getId());
            if (recipient != null && recipient.getValue() != null) {
                st.bindString(6, recipient.getValue());
            } else {
                st.bindNull(6);
            }
            st.bindLong(7, scheduledAt);
            st.bindLong(8, deliveredAt);
            if (message == null) {
                st.bindNull(9);
            } else {
                st.bindString(9, message);
            }
            st.bindLong(10, AppUtils.toLong(enabled));
            if (label == null) {
                st.bindNull(11);
            } else {
                st.bindString(11, label);
            }
            st.bindLong(12, subResult.getId());
            st.bindLong(13, retryCount);
            // Same join and NULL rules as in update. For example, {5, 7} is stored as "5,7".
            if ((recipientIds == null) || (recipientIds.length == 0)) {

                st.bindNull(14);

            } else {

                StringBuilder sb = new StringBuilder();

                for (long x : recipientIds) {

                    sb.append(x).append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                st.bindString(14, sb.toString());
            }

            // Null and empty extra data both become NULL, matching update.
            if (TextUtils.isEmpty(extraData)) {

                st.bindNull(15);

            } else {

                st.bindString(15, extraData);
            }

            st.bindLong(16, version);

            Database.getInstance().executeInsert(st);

        } catch ( Throwable th ) {

            ErrorLogger.log(th);

        } finally {

            Database.getInstance().closeStatement(st);
        }
    }

    /**
     * Update result and subresult for {@link NormeZoAdvancedListener.NormeZoEventTypes} to given {@link NormeZoAdvancedListener.NormeZoEventResult}
     * 
     * @param type
     *            Type of report to update.
     * @param r
     *            {@link NormeZoAdvancedListener.NormeZoEventResult}
     * @param sr
     *            {@link NormeZoAdvancedListener.NormeZoEventSubResult}
     * @return true once an update of the record was attempted, false when no record exists or its result is
     *         unchanged for the current app
     */
    static boolean updateResult(final NormeZoAdvancedListener.NormeZoEventTypes type,
            final NormeZoAdvancedListener.NormeZoEventResult r, final NormeZoAdvancedListener.NormeZoEventSubResult sr) {

        // Set to true before the statement runs, so true means an update was attempted, even if
        // the write then throws and is logged.
        boolean ret = false;

        SQLiteStatement st = null;

        try {

            EventRecord record = findByType(type);

            if (record != null) {

                // Skips only when both the result and the stored app id match. The same result
                // under a different current app is still rewritten. A null stored app id throws
                // here, and the catch below logs it and returns false.
                if (record.result.equals(r) && record.appId.equals(SdkController.getInstance().getCurrentAppId())) {

                    // Same result for the current app, nothing to update.

                } else {

                    ret = true;

                    st = Database.getInstance().getDatabase().compileStatement(SqlQueries.UPDATE_EVENT_RESULT);

                    st.bindLong(1, r.getId());
                    // The time column gets AppUtils.getCurrentTime at the moment of the update.
                    st.bindLong(2, AppUtils.getCurrentTime());
                    // A null sub result is stored as NONE.
                    if (sr == null) {
                        st.bindLong(3, NormeZoAdvancedListener.NormeZoEventSubResult.NONE.getId());
                    } else {
                        st.bindLong(3, sr.getId());
                    }
                    st.bindLong(4, type.getId());

                    Database.getInstance().executeUpdate(st, 1);

                    // markDisplayed uses the loaded record's sessionId and catches its own errors,
                    // so the report update below still runs.
                    if (NormeZoAdvancedListener.NormeZoEventResult.DISPLAYED.equals(r)) {

                        record.markDisplayed();
                    }

                    // Builds the report from the stored app id and session id with the new result
                    // id. The in-memory record keeps its old result and sub result.
                    new EventReport(record.appId, record.sessionId,
                            (byte) 1, r.getId()).update();
                }
            } else {

                // A fresh Throwable is logged only to note that no row exists for this type, and
                // ret stays false.
                ErrorLogger.log(type.name(), new Throwable());
            }

        } catch ( Throwable th ) {

            ErrorLogger.log(type.name(), th);

        } finally {

            Database.getInstance().closeStatement(st);
        }

        return ret;
    }

    /**
     * Load ALL EventRecords
     * 
     * @return Array of ALL {@link EventRecord}. Returns null when there are none.
     */
    static EventRecord[] loadAll() {

        Cursor c = null;

        try {

            // There is no catch here, so a query error reaches the caller after finally closes the
            // cursor. No rows gives null, not an empty array.
            c = Database.getInstance().getDatabase().rawQuery(SqlQueries.SELECT_ALL_EVENT_RECORDS, null);

            return fromCursor(c);

        } finally {

            Database.closeCursor(c);
        }
    }

    /**
     * Load currently active {@link EventRecord}
     * 
     * @return Array of active {@link EventRecord}. Returns null when there are none.
     */
    static EventRecord[] loadActive() {

        Cursor c = null;

        try {

            // Uses the same row mapping and null-on-empty rule as loadAll, with a different query.
            c = Database.getInstance().getDatabase().rawQuery(SqlQueries.SELECT_ACTIVE_EVENT_RECORDS, null);

            return fromCursor(c);

        } finally {

            Database.closeCursor(c);
        }
    }

    static EventRecord findByType(final NormeZoAdvancedListener.NormeZoEventTypes type) {

        EventRecord ret = null;

        Cursor c = null;

        try {

            // The type id is passed as a string selection argument.
            c = Database.getInstance().getDatabase()
                    .rawQuery(SqlQueries.SELECT_EVENT_RECORD_BY_TYPE, new String[] { String.valueOf(type.getId()) });

            EventRecord[] records = fromCursor(c);

            if ((records != null) && (records.length > 0)) {

                // Only the first row is used. save keeps one row per type.
                ret = records[0];
            }

        } finally {

            Database.closeCursor(c);
        }

        return ret;
    }

    private static EventRecord[] fromCursor(final Cursor c) {

        EventRecord[] ret = null;

        // A null or empty cursor returns null rather than an empty array, so every caller must
        // check for null.
        if ((c != null) && c.getCount() > 0) {

            c.moveToFirst();

            ret = new EventRecord[c.getCount()];

            int idx = 0;

            while (!c.isAfterLast()) {

                // Column 0 holds the type id. Column 1 is never read by this mapping, so the
                // remaining columns start at 2.
                EventRecord erc = new EventRecord(NormeZoAdvancedListener.NormeZoEventTypes.getById(Database.getInt(c, 0)));

                erc.setCreatedAt(Database.getLong(c, 2));

                erc.setSessionId(Database.getLong(c, 3));

                erc.setAppId(Database.getString(c, 4));

                erc.setResult(NormeZoAdvancedListener.NormeZoEventResult.getById(Database.getInt(c, 5)));

                // A NULL in column 6 means no recipient. Otherwise the string is wrapped in a new
                // Identifier.
                erc.setRecipient(Database.getString(c, 6) == null ? null
                        : new Identifier(Database.getString(c, 6)));

                erc.setScheduledAt(Database.getLong(c, 7));

                erc.setDeliveredAt(Database.getLong(c, 8));

                erc.setMessage(Database.getString(c, 9));

                erc.setEnabled(Database.getBoolean(c, 10));

                erc.setLabel(Database.getString(c, 11));

                erc.setSubResult(NormeZoAdvancedListener.NormeZoEventSubResult.getById(Database.getInt(c, 12)));

                erc.setRetryCount(Database.getLong(c, 13));

                try {

                    // split drops trailing empty strings, so "5,7" gives {5, 7}. An empty string
                    // gives one empty element, which Long.valueOf rejects. Any parse error is
                    // logged and leaves recipientIds null while the rest of the row is kept.
                    String recipientData = Database.getString(c, 14);

                    if (recipientData != null) {

                        String[] recipientSplitArray = recipientData.split(",");

                        if ((recipientSplitArray != null) && (recipientSplitArray.length > 0)) {

                            long[] recipientIds = new long[recipientSplitArray.length];

                            for (int j = 0; j < recipientSplitArray.length; j++) {

                                recipientIds[j] = Long.valueOf(recipientSplitArray[j]);
                            }

                            erc.setRecipientIds(recipientIds);

                        } else {

                            erc.setRecipientIds(null);
                        }
                    } else {

                        erc.setRecipientIds(null);
                    }
                } catch ( Throwable th ) {

                    ErrorLogger.log(th);

                    erc.setRecipientIds(null);
                }

                erc.setExtraData(Database.getString(c, 15));

                erc.setVersion(Database.getLong(c, 16));

                ret[idx] = erc;

                idx++;

                // Advancing past the last row ends the loop, at which point idx equals getCount.
                c.moveToNext();
            }
        }

        return ret;
    }

    static long getLastCreatedAt(final NormeZoAdvancedListener.NormeZoEventTypes type) {

        Cursor c = null;

        // Stays 0 when no row matches, which cannot be told apart from a stored zero.
        long ret = 0L;

        try {

            c = Database.getInstance().getDatabase()
                    .rawQuery(SqlQueries.SELECT_LAST_CREATED_AT, new String[] { String.valueOf(type.getId()) });

            if ((c != null) && (c.getCount() > 0)) {

                c.moveToFirst();

                // Reads only column 0 of the first row.
                ret = Database.getLong(c, 0);
            }

        } finally {

            Database.closeCursor(c);
        }

        return ret;
    }

    static long getLatestSentAt(final long sessionId) {

        Cursor c = null;

        long ret = 0L;

        try {

            c = Database.getInstance().getDatabase()
                    .rawQuery(SqlQueries.SELECT_LATEST_SENT_AT, new String[] { String.valueOf(sessionId) });

            if ((c != null) && (c.getCount() > 0)) {

                c.moveToFirst();

                // Reads column 0 of the first row. 0 is returned when there is none, and
                // markDisplayed relies on that.
                ret = Database.getLong(c, 0);
            }

        } finally {

            Database.closeCursor(c);
        }

        return ret;
    }

    private void insertSession() {

        SQLiteStatement st = null;

        try {

            // Writes a row holding only the type id and the session id. Errors are logged, not
            // thrown.
            st = Database.getInstance().getDatabase().compileStatement(SqlQueries.INSERT_SESSION);

            st.bindLong(1, type.getId());
            st.bindLong(2, sessionId);

            Database.getInstance().executeInsert(st);

        } catch ( Throwable th ) {

            ErrorLogger.log(th);

        } finally {

            Database.getInstance().closeStatement(st);
        }
    }

    void markDisplayed() {

        SQLiteStatement st = null;

        try {

            // A 0 result, meaning no row or a stored zero, inserts a session row first, so the
            // following displayed update acts on a row for this session id.
            if (getLatestSentAt(sessionId) == 0) {

                insertSession();
            }

            st = Database.getInstance().getDatabase().compileStatement(SqlQueries.UPDATE_SESSION_DISPLAYED);

            st.bindLong(1, sessionId);

            Database.getInstance().executeUpdate(st, 1);

        } catch ( Throwable th ) {

            ErrorLogger.log(th);

        } finally {

            Database.getInstance().closeStatement(st);
        }
    }

    void logResult() {

        SQLiteStatement st = null;

        try {

            // Writes the in-memory result and sub result, which are what was last loaded or
            // populated. updateResult does not refresh these fields on any instance.
            st = Database.getInstance().getDatabase().compileStatement(SqlQueries.INSERT_RESULT_LOG);

            st.bindLong(1, type.getId());
            st.bindLong(2, result.getId());
            st.bindLong(3, subResult.getId());

            Database.getInstance().executeUpdate(st, 1);

        } catch ( Throwable th ) {

            ErrorLogger.log(th);

        } finally {

            Database.getInstance().closeStatement(st);
        }
    }

    /**
     * Every setter is private, so fields change only inside this class, through populate, save and
     * fromCursor.
     */
    private void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }

    boolean isEnabled() {

        return enabled;
    }

    private void setCreatedAt(long createdAt) {

        this.createdAt = createdAt;
    }

    private void setResult(NormeZoAdvancedListener.NormeZoEventResult result) {

        this.result = result;
    }

    long getSessionId() {

        return sessionId;
    }

    private void setSessionId(long sessionId) {

        this.sessionId = sessionId;
    }

    String getAppId() {

        return appId;
    }

    private void setAppId(String appId) {

        this.appId = appId;
    }

    long getScheduledAt() {

        return scheduledAt;
    }

    private void setScheduledAt(long scheduledAt) {

        this.scheduledAt = scheduledAt;
    }

    String getMessage() {

        return message;
    }

    private void setMessage(String message) {

        this.message = message;
    }

    String getLabel() {

        return label;
    }

    private void setLabel(String label) {

        this.label = label;
    }

    NormeZoAdvancedListener.NormeZoEventSubResult getSubResult() {

        return subResult;
    }

    private void setSubResult(NormeZoAdvancedListener.NormeZoEventSubResult subResult) {

        this.subResult = subResult;
    }

    private void setDeliveredAt(long deliveredAt) {

        this.deliveredAt = deliveredAt;
    }

    Identifier getRecipient() {

        return recipient;
    }

    private void setRecipient(Identifier recipient) {

        this.recipient = recipient;
    }

    NormeZoAdvancedListener.NormeZoEventTypes getType() {

        return type;
    }

    long getCreatedAt() {

        return createdAt;
    }

    /**
     * Holds the value as loaded or populated. A later updateResult changes only the stored row.
     */
    NormeZoAdvancedListener.NormeZoEventResult getResult() {

        return result;
    }

    long getDeliveredAt() {

        return deliveredAt;
    }

    long getRetryCount() {

        return retryCount;
    }

    private void setRetryCount(long retryCount) {

        this.retryCount = retryCount;
    }

    /**
     * Returns the array itself, so changes made by a caller show up in this record.
     */
    long[] getRecipientIds() {

        return recipientIds;
    }

    private void setRecipientIds(long[] recipientIds) {

        this.recipientIds = recipientIds;
    }

    String getExtraData() {

        return extraData;
    }

    private void setExtraData(String extraData) {

        this.extraData = extraData;
    }

    /**
     * Comes from source.getVersion on save or from column 16 on load.
     */
    long getVersion() {

        return version;
    }

    private void setVersion(long version) {

        this.version = version;
    }
}
