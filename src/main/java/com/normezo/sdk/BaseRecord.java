package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A record of something that happened on a screen, written by EventWriter. Note that the field
 * type is the record's own kind, and getType() is the write type.
 */
abstract class BaseRecord implements PendingWrite {

    protected String sessionId;
    /**
     * Keys the record's rows and its child rows.
     */
    protected String eventId;
    protected byte type;
    protected long timestamp;
    protected Identifier identifier;

    /**
     * A new record, with a new event id.
     */
    BaseRecord(String sid, Identifier id, long dt, byte type) {
        this(sid, id, dt, type, UUID.randomUUID().toString());
    }

    /**
     * A stored record, with its stored event id.
     */
    BaseRecord(String sid, Identifier id, long dt, byte type, String eventId) {
        this.sessionId = sid;
        this.identifier = id;
        this.timestamp = dt;
        this.type = type;
        this.eventId = eventId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(sessionId) && identifier != null && identifier.getValue() != null;
    }

    @Override
    public void dispatch() {
    }

    @Override
    public boolean isUpdate() {
        return false;
    }

    @Override
    public abstract byte getType();

    @Override
    public abstract boolean bindStatement(SQLiteStatement statement);
}
