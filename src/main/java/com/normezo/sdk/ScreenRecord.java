package com.normezo.sdk;

import android.database.sqlite.SQLiteStatement;

/**
 * A screen shown (kind 1) or stopped (kind 2), as NormeZo.register / unRegister and their
 * fragment forms report it.
 */
final class ScreenRecord extends BaseRecord {

    ScreenRecord(Identifier id, byte kind) {
        super(null, id, AppUtils.now(), kind);
    }

    @Override
    public byte getType() {
        // Type 2 selects TYPE_2_WRITE in EventWriter.
        return 2;
    }

    @Override
    public boolean bindStatement(SQLiteStatement statement) {
        boolean result = false;
        try {
            statement.bindString(1, sessionId);
            statement.bindString(2, eventId);
            statement.bindLong(3, type);
            statement.bindLong(4, timestamp);
            statement.bindString(5, identifier.getValue());
            result = true;
        } catch (Exception err) {
            ErrorLogger.report(err);
        }
        return result;
    }
}
