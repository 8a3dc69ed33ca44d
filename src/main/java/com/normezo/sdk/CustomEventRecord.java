/*
 * Custom event records with a label and a result, built either fresh with no session id or from
 * stored rows. Type 5 routes them through the writer's custom-event insert, where bindStatement
 * fills six parameters. queryRecent reads a session's events back page by page, and saveAll runs a
 * per-event-id statement over a batch in one transaction. matchesResult counts a session's events
 * that match a label and result term and tests that count against a condition.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

final class CustomEventRecord extends BaseRecord {

    private String label = null;
    private NormeZoCustomEvent.NormeZoCustomEventResult result = null;

    CustomEventRecord(Identifier id, long serverTime, String label) {
        // Uses the result type's default when the caller gives none.
        this(id, serverTime, label, NormeZoCustomEvent.NormeZoCustomEventResult.defaultCustomEventResult());
    }

    CustomEventRecord(Identifier id, long serverTime, String label,
                      NormeZoCustomEvent.NormeZoCustomEventResult result) {
        // Session id stays null here and the base receives type -1; getType, not this byte,
        // reports 5.
        super(null, id, serverTime, (byte) -1);
        this.label = label;
        this.result = result;
    }

    /**
     * Creates a custom event from stored values
     *
     * @param label          Custom event label
     * @param result         Custom event result
     */
    CustomEventRecord(String sid, Identifier id, long dt, String eventId, String label,
                      NormeZoCustomEvent.NormeZoCustomEventResult result) {
        super(sid, id, dt, (byte) -1, eventId);
        this.label = label;
        this.result = result;
    }

    String getLabel() {
        return label;
    }

    /**
     * Returns result of this custom event
     *
     * @return NormeZoCustomEventResult
     * @see com.normezo.sdk.NormeZoCustomEvent.NormeZoCustomEventResult
     */
    NormeZoCustomEvent.NormeZoCustomEventResult getResult() {
        return result;
    }

    static CustomEventRecord[] queryRecent(String sessionCode, Integer limit,
                                           Integer offset) {
        Cursor c = null;
        CustomEventRecord[] records = null;
        try {
            // Limit and offset are passed as bind strings; a null limit or offset throws here and
            // the method returns null.
            c = Database.getInstance().getDatabase().rawQuery(SqlQueries.CUSTOM_EVENT_SELECT, new String[]{
                    sessionCode, limit.toString(), offset.toString()
            });
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                records = new CustomEventRecord[c.getCount()];
                for (int i = 0; !c.isAfterLast(); c.moveToNext(), i++) {
                    // The columns are 0 result id, 1 timestamp, 2 label, 3 identifier, 4 event id and
                    // 5 session id.
                    records[i] = new CustomEventRecord(
                            Database.getString(c, 5),
                            new Identifier(Database.getString(c, 3)),
                            Database.getLong(c, 1),
                            Database.getString(c, 4),
                            Database.getString(c, 2),
                            NormeZoCustomEvent.NormeZoCustomEventResult.getById(Database.getInt(c, 0)));
                }
            } else {
                // No rows gives an empty array, while an error gives null, so callers can tell the
                // two apart.
                records = new CustomEventRecord[0];
            }
        } catch (Throwable e) {
            ErrorLogger.reportWithTag(sessionCode, e);
            records = null;
        } finally {
            Database.closeCursor(c);
        }
        return records;
    }

    static boolean saveAll(CustomEventRecord[] records) {
        boolean result = true;
        long t = AppUtils.now();
        SQLiteStatement statement = null;

        if (records == null || records.length == 0) {
            // Null or empty input succeeds at once without touching the database.
            Database.getInstance().closeStatement(null);
            return result;
        }
        try {
            Database.getInstance().getDatabase().beginTransaction();
            try {
                statement = Database.getInstance().getDatabase().
                        compileStatement(SqlQueries.CUSTOM_EVENT_BY_ID);
                // Each record's event id is bound to the same compiled statement and cleared after
                // execution, so no value carries over to the next record.
                for (CustomEventRecord r : records) {
                    statement.bindString(1, r.eventId);
                    Database.getInstance().executeUpdate(statement, 1);
                    statement.clearBindings();
                }
                Database.getInstance().getDatabase().setTransactionSuccessful();
            } finally {
                // Ending without the success mark rolls back, so one failing record undoes the
                // whole batch and the method returns false.
                Database.getInstance().getDatabase().endTransaction();
            }
        } catch (Throwable e) {
            ErrorLogger.report(e);
            result = false;
        } finally {
            Database.getInstance().closeStatement(statement);
        }
        if (ErrorLogger.isDebugEnabled()) {
            ErrorLogger.logElapsed("[d]-" + CustomEventRecord.class.getName(), t);
        }

        return result;
    }

    static boolean matchesResult(String sessionCode, ResultRule rule) {
        boolean result = false;
        Cursor c = null;
        try {

            // Column names come from the rule's terms and are formatted into the SQL text. The
            // values are bound as arguments in order: session, label term, result id.
            String sql = String.format(SqlQueries.CUSTOM_EVENT_COUNT,
                    Database.columnName(rule.getLabelTerm().getColumn()),
                    Database.columnName(rule.getResultTerm().getColumn())
            );
            c = Database.getInstance().getDatabase().rawQuery(sql, new String[]{
                    sessionCode,
                    Database.argument(rule.getLabelTerm()),
                    String.valueOf(rule.getResultTerm().getId()) });
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long num = Database.getLong(c, 0);
                // Example: with a count of 3 the result is true only when the rule's condition
                // matches 3; no row leaves false.
                if (rule.getCondition().matches(num)) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.report(e);
        } finally {
            Database.closeCursor(c);
        }

        return result;
    }

    @Override
    public byte getType() {
        return 5;
    }

    @Override
    public boolean bindStatement(SQLiteStatement statement) {
        boolean result = false;
        try {
            // Parameter order 1 to 6 is session, result id, label or NULL, timestamp, identifier
            // and event id, and must match the custom-event write statement.
            statement.bindString(1, sessionId);
            statement.bindLong(2, this.getResult().getId());
            if (this.getLabel() == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, this.getLabel());
            }
            statement.bindLong(4, timestamp);
            statement.bindString(5, identifier.getValue());
            statement.bindString(6, eventId);

            result = true;
        } catch (Throwable e) {
            // A binding failure returns false, which makes the writer skip executing this record.
            ErrorLogger.report(e);
        }

        return result;
    }

}
