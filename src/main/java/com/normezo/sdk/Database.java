package com.normezo.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's SQLite database and its helpers. Opened by the controller when the SDK starts.
 */
final class Database extends SQLiteOpenHelper {

    /**
     * The columns a rule term may name: the touch's screen, the touched view's id and class, and a
     * custom event's label and result.
     */
    private static final Set<String> TERM_COLUMNS = new HashSet<String>(Arrays.asList(
            "identifier", "view_id", "view_class", "label", "result_id"));

    private static Database instance;

    private Database(Context context) {
        super(context, "normezo.db", null, 1);
    }

    /**
     * Opens the database in the given context; a later call reopens it there.
     */
    static synchronized void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new Database(context.getApplicationContext());
    }

    static synchronized Database getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SqlQueries.CREATE_COUNTER);
        db.execSQL(SqlQueries.CREATE_EVENT_RECORD);
        db.execSQL(SqlQueries.CREATE_SESSION);
        db.execSQL(SqlQueries.CREATE_RESULT_LOG);
        db.execSQL(SqlQueries.CREATE_TOUCH);
        db.execSQL(SqlQueries.CREATE_TOUCH_LOG);
        db.execSQL(SqlQueries.CREATE_CUSTOM_EVENT);
        db.execSQL(SqlQueries.CREATE_SCREEN);
        db.execSQL(SqlQueries.CREATE_CONFIG);
        db.execSQL(SqlQueries.CREATE_REPORT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    long insert(String table, ContentValues values) {
        return getDatabase().insert(table, null, values);
    }

    /**
     * A row count other than expected is logged.
     */
    int update(String table, ContentValues values, String where, String[] args, int expected) {
        int rows = getDatabase().update(table, values, where, args);
        checkRows(table, rows, expected);
        return rows;
    }

    int executeUpdate(SQLiteStatement statement, int expected) {
        int rows = statement.executeUpdateDelete();
        checkRows(statement.toString(), rows, expected);
        return rows;
    }

    long executeInsert(SQLiteStatement statement) {
        return statement.executeInsert();
    }

    void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            statement.close();
        }
    }

    static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    static long getLong(Cursor c, int index) {
        return c.getLong(index);
    }

    static String getString(Cursor c, int index) {
        return c.getString(index);
    }

    static int getInt(Cursor c, int index) {
        return c.getInt(index);
    }

    static boolean getBoolean(Cursor c, int index) {
        return c.getInt(index) != 0;
    }

    static byte getByte(Cursor c, int index) {
        return (byte) c.getInt(index);
    }

    /**
     * Returns the term's column if it is one a rule may name, since it goes into the SQL text.
     */
    static String columnName(String column) {
        if (!TERM_COLUMNS.contains(column)) {
            throw new IllegalArgumentException(column);
        }
        return column;
    }

    /**
     * The term's value, bound as an argument.
     */
    static String argument(RuleStep.StepParam term) {
        return term.getValue();
    }

    private static void checkRows(String what, int rows, int expected) {
        if (rows != expected) {
            ErrorLogger.reportWithTag(what + ' ' + rows + '/' + expected, new Throwable());
        }
    }
}
