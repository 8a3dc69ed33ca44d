package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;

/**
 * A unit of work for EventWriter. getType picks the statement: 1 touch, 2 screen, 5 custom event.
 */
interface PendingWrite {

    void setSessionId(String sessionId);

    boolean isValid();

    byte getType();

    /**
     * Runs on the writer's thread before the write is bound.
     */
    void dispatch();

    boolean bindStatement(SQLiteStatement statement);

    /**
     * True when the statement is an update rather than an insert.
     */
    boolean isUpdate();
}
