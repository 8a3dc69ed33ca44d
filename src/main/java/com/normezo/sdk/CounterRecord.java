/*
 * Keeps one counter row in table TR9 and derives sequence numbers from it. loadLatest reads the
 * first row ordered by column d, and computeNext adds one to its count. store either bumps that
 * row or inserts the first one, while updateSentAt and recordStartTime overwrite single columns of
 * the existing row. nextSequence, store, updateSentAt, loadLatest and recordStartTime report and
 * swallow their exceptions, so callers get 0, null or no change instead of an error.
 */
package com.normezo.sdk;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Counter row stored in the TR9 table.
 */
final class CounterRecord {

    private long recordId = 0;
    private String payload = null;
    private long count = 0;
    private long timestamp = 0;
    /**
     * True only on records filled by loadLatest; a fresh instance stays false, which computeNext
     * treats as no stored row.
     */
    private boolean exists = false;
    private long sentAt = 0;

    public CounterRecord() {

    }

    long getSentAt() {
        return sentAt;
    }

    long getRecordId() {
        return recordId;
    }

    void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    void setPayload(String payload) {
        this.payload = payload;
    }

    long getCount() {
        return count;
    }

    void setCount(long count) {
        this.count = count;
    }

    long getTimestamp() {
        return timestamp;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    boolean isExists() {
        return exists;
    }

    void setExists(boolean exists) {
        this.exists = exists;
    }

    static long nextSequence() {
        long seq = 0;
        try {
            // Stays 0 when loading or computing throws; otherwise it is computeNext's value.
            seq = computeNext(loadLatest());
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
        return seq;
    }

    private static long computeNext(CounterRecord rec) {
        long seq = 1;
        // Example: a stored count of 4 gives 5, and a null or non-existing record gives 1.
        if (rec != null && rec.isExists()) {
            seq += rec.getCount();
        }
        return seq;
    }

    static void store(EventSource s) {
        try {
            CounterRecord rec = loadLatest();
            long next = computeNext(rec);
            ContentValues cv = new ContentValues();
            // An existing row gets only the new count and name, and column a is left to
            // updateSentAt. A first row starts with a at 0 and stamps d with the source's time.
            if (rec != null && rec.isExists()) {
                cv.put("c", next);
                cv.put("b", s.getName());
                Database.getInstance().update("TR9", cv,
                            null, null, 1);
            } else {
                cv.put("a", 0);
                cv.put("c", next);
                cv.put("d", s.getTime());
                cv.put("b", s.getName());
                Database.getInstance().insert("TR9", cv);
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    static void updateSentAt(EventSource s) {
        try {
            CounterRecord rec = loadLatest();
            if (rec != null && rec.isExists()) {
                ContentValues cv = new ContentValues();
                cv.put("a", s.getTime());
                Database.getInstance().update("TR9",
                            cv, null, null, 1);
            } else {
                // Reported as an error because there is no row to stamp.
                ErrorLogger.report(new Throwable());
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    static CounterRecord loadLatest() {
        CounterRecord record = null;
        Cursor cursor = null;
        try {
            // Rows are ordered by d ascending and only the first is read, by column position 0 to
            // 4 rather than by name.
            cursor = Database.getInstance().getDatabase().query("TR9", null,
                    null, null, null, null, "d ASC ", null);
            if (cursor != null && cursor.getCount() >= 1) {
                record = new CounterRecord();
                cursor.moveToFirst();
                record.setRecordId(Database.getLong(cursor, 0));
                record.setCount(Database.getLong(cursor, 1));
                record.setTimestamp(Database.getLong(cursor, 2));
                record.setPayload(Database.getString(cursor, 3));
                record.setSentAt(Database.getLong(cursor, 4));
                record.setExists(true);
                // More than one counter row is unexpected
                if (cursor.getCount() > 1) {
                    ErrorLogger.reportWithTag(String.valueOf(cursor.getCount()), new Throwable());
                }
            }
        } catch (Exception e) {
            ErrorLogger.report(e);
            // Any failure after the record was built discards it, so a partly filled record is not
            // returned.
            record = null;
        } finally {
            Database.closeCursor(cursor);
        }
        return record;
    }

    static void recordStartTime() {
        try {
            long t = AppUtils.now();
            ContentValues cv = new ContentValues();
            // Stamps column i with the current time without first loading the row, unlike
            // updateSentAt.
            cv.put("i", t);
            Database.getInstance().update("TR9", cv,
                        null, null, 1);
        } catch (Exception e) {
            ErrorLogger.report(e);
        }
    }

    private void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }
}
