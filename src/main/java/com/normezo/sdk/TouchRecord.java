/*
 * Touch records of type 1: a live touch captures its position, pointer count and a weak reference
 * to the view, and dispatch later hit-tests that point into touch logs. bindStatement fills the
 * touch-write statement and stores those logs, and loadRecent reads a session's touches back with
 * their logs. saveAll runs a per-event-id statement in one transaction and deletes the logs of
 * records that carry them. existsFor counts a session's touches that match a rule.
 */
package com.normezo.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Represents a user's touch on a view.
 * @see {@link BaseRecord}
 */
final class TouchRecord extends BaseRecord {

    private float touchX;
    private float touchY;
    /**
     * Weak, so a queued record does not keep the view alive; a collected view means no hit test.
     */
    private WeakReference<View> viewRef;
    /**
     * Null until dispatch finds hits or loadRecent attaches stored logs.
     */
    private TouchLog[] events;
    private int pointerCount;

    TouchRecord(String sid, Identifier id, long dt, byte type, String eventId) {
        super(sid, id, dt, type, eventId);
    }

    /**
     * The timestamp is taken at construction rather than from the event, and the session id is
     * left null.
     */
    TouchRecord(Identifier id, byte type, MotionEvent ev, WeakReference<View> v) {
        super(null, id, AppUtils.now(), type);
        touchX = ev.getX();
        touchY = ev.getY();
        viewRef = v;
        pointerCount = ev.getPointerCount();
    }

    TouchLog[] getEvents() {
        return events;
    }

    void setEvents(TouchLog[] events) {
        this.events = events;
    }

    @Override
    public boolean bindStatement(SQLiteStatement statement) {
        boolean result = false;
        try {
            statement.bindString(1, sessionId);
            statement.bindString(2, eventId);
            // The byte type passed to the constructor is bound here, not getType's fixed 1.
            statement.bindLong(3, type);
            statement.bindLong(4, timestamp);
            statement.bindString(5, identifier.getValue());
            if (events != null && events.length > 0) {
                // The logs are stored as a side effect of binding, before the row itself is
                // executed. A failure here returns false, and the writer then skips the row.
                TouchLog.storeAll(getEvents());
            }
            result = true;
        } catch (Exception err) {
            ErrorLogger.report(err);
        }
        return result;
    }

    static TouchRecord[] loadRecent(String sid, int limit, int offset) {
        TouchRecord[] records = queryRecent(sid, limit, offset);
        if (records != null && records.length != 0) {
            for (TouchRecord r : records) {
                // Each record's logs are loaded by its event id, one query per record.
                r.setEvents(TouchLog.loadFor(r.eventId));
            }
        }
        return records;
    }

    /**
     * Runs the per-record statement for every touch in one transaction.
     * @param records
     * @return TRUE on success, FALSE on error
     */
    static boolean saveAll(TouchRecord[] records) {
        boolean result = true;
        long t = AppUtils.now();
        SQLiteStatement statement = null;
        if (records == null || records.length == 0) {
            Database.getInstance().closeStatement(null);
            return result;
        }
        try {
            Database.getInstance().getDatabase().beginTransaction();
            try {
                statement = Database.getInstance().getDatabase().compileStatement(SqlQueries.TOUCH_BY_ID);
                for (TouchRecord r : records) {
                    // Only records that carry logs delete them, so records loaded without logs
                    // skip that step.
                    if (r.getEvents() != null && r.getEvents().length > 0) {
                        TouchLog.deleteFor(r.eventId);
                    }
                    statement.bindString(1, r.eventId);
                    // Any error ends the transaction without the success mark, rolling back this
                    // batch's statements and returning false.
                    Database.getInstance().executeUpdate(statement, 1);
                    statement.clearBindings();
                }
                Database.getInstance().getDatabase().setTransactionSuccessful();
            } finally {
                Database.getInstance().getDatabase().endTransaction();
            }
        } catch (Throwable e) {
            ErrorLogger.report(e);
            result = false;
        } finally {
            Database.getInstance().closeStatement(statement);
        }
        if (ErrorLogger.isDebugEnabled()) {
            ErrorLogger.logElapsed("[d]-" + TouchRecord.class.getName(), t);
        }

        return result;
    }


    /**
     * Loads the stored touches of a session.
     * @param sessionCode session code
     * @return touch records
     */
    private static TouchRecord[] queryRecent(String sessionCode,
            Integer limit, Integer offset) {
        Cursor cursor = null;
        TouchRecord[] records = null;
        try {
            cursor = Database.getInstance().getDatabase().rawQuery(SqlQueries.TOUCH_SELECT,
                    new String[] { sessionCode, limit.toString(), offset.toString() });
            // No rows yields an empty array; an error, including a null limit or offset, yields
            // null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                records = new TouchRecord[cursor.getCount()];
                for (int i = 0; !cursor.isAfterLast(); cursor.moveToNext(), i++) {
                    // The columns are read as 0 event id, 1 session id, 2 identifier, 3 type and 4
                    // timestamp, which is not the constructor's argument order.
                    records[i] = new TouchRecord(Database.getString(cursor, 1),
                        new Identifier(Database.getString(cursor, 2)),
                        Database.getLong(cursor, 4), Database.getByte(cursor, 3),
                        Database.getString(cursor, 0));
                }
            } else {
                records = new TouchRecord[0];
            }
        } catch (Throwable e) {
            ErrorLogger.reportWithTag(sessionCode, e);
            records = null;
        } finally {
            Database.closeCursor(cursor);
        }
        return records;
    }

    @Override
    public void dispatch() {
        try {
            // Called by the writer before binding, so bindStatement sees the hit-tested logs.
            List<TouchLog> eventsList = hitTestEvents();
            // No hits leave events unset, so nothing is stored for this touch.
            if (eventsList != null && !eventsList.isEmpty()) {
                TouchLog[] eventArray = new TouchLog[eventsList.size()];
                eventsList.toArray(eventArray);
                setEvents(eventArray);
            }
        } catch (Throwable e) {
            ErrorLogger.reportWithTag(eventId, e);
        }
    }

    private List<TouchLog> hitTestEvents() {
        List<TouchLog> list = null;
        if (viewRef.get() != null) {
            try {
                // Only single-pointer touches are hit-tested.
                if (pointerCount == 1) {
                    list = AppUtils.hitTest(touchX, touchY,
                            viewRef.get(), eventId);
                }
            } catch (Throwable e) {
                // Errors are tagged with the event id and the identifier, joined by a dash.
                ErrorLogger.reportWithTag(new StringBuilder(String.valueOf(eventId)).append('-')
                    .append(identifier.getValue()).toString(), e);
            }
        }
        return list;
    }

    @Override
    public byte getType() {
        return 1;
    }

    static boolean existsFor(String sessionCode, PairRule rule) {
        boolean result = false;
        Cursor c = null;
        try {
            // Both column names come from the rule. Values are bound in order: session, first
            // term, ACTION_UP as text, then second term.
            String sql = String.format(SqlQueries.TOUCH_COUNT,
                    Database.columnName(rule.getFirst().getColumn()),
                    Database.columnName(rule.getSecond().getColumn()));
            c = Database.getInstance().getDatabase().rawQuery(sql, new String[] { sessionCode,
                    Database.argument(rule.getFirst()), String.valueOf(MotionEvent.ACTION_UP),
                    Database.argument(rule.getSecond()) });
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                long num = Database.getLong(c, 0);
                // The count from the first column is tested against the rule's condition; no row
                // or an error leaves false.
                if (rule.getCondition().matches(num)) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.reportWithTag(sessionCode, e);
        } finally {
            Database.closeCursor(c);
        }

        return result;
    }

}
