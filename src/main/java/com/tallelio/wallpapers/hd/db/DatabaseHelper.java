/*
 * The OrmLite helper for wallpapers.db. It creates the favorites and downloads tables the first
 * time the database is opened, and it hands out one lazily built DAO per table. HelperFactory
 * keeps the single instance, and callers take their DAOs from it. onClear empties only the
 * favorites table.
 */
package com.tallelio.wallpapers.hd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tallelio.wallpapers.hd.db.dao.ItemDAO;
import com.tallelio.wallpapers.hd.db.dao.WallpaperInfoDAO;
import com.tallelio.wallpapers.hd.db.tables.Item;
import com.tallelio.wallpapers.hd.db.tables.WallpaperInfoItem;

import java.sql.SQLException;

/**
 * The app's database: the favourites and the details of downloaded files.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "wallpapers.db";
    /**
     * Raising this number makes the framework call onUpgrade, which as written leaves the existing
     * tables untouched.
     */
    private static final int DATABASE_VERSION = 1;

    private ItemDAO itemDAO;
    private WallpaperInfoDAO wallpaperInfoDAO;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Item.class);
            TableUtils.createTable(connectionSource, WallpaperInfoItem.class);
        } catch (SQLException e) {
            // A table that can't be created is rethrown as unchecked, so opening the database
            // fails instead of going on without the table.
            throw new RuntimeException(e);
        }
    }

    /**
     * There is only the first version so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public ItemDAO getItemDAO() throws SQLException {
        // The DAO is built on the first request over the helper's connection source and then
        // reused on later calls.
        if (itemDAO == null) {
            itemDAO = new ItemDAO(getConnectionSource(), Item.class);
        }
        return itemDAO;
    }

    public WallpaperInfoDAO getWallpaperInfoDAO() throws SQLException {
        if (wallpaperInfoDAO == null) {
            // The same lazy pattern as getItemDAO, for the downloads table.
            wallpaperInfoDAO = new WallpaperInfoDAO(getConnectionSource(), WallpaperInfoItem.class);
        }
        return wallpaperInfoDAO;
    }

    /**
     * Removes every favourite. The details of downloads stay.
     */
    public void onClear() {
        try {
            TableUtils.clearTable(getConnectionSource(), Item.class);
        } catch (SQLException e) {
            // A failed clear is only logged; the caller gets no exception and no result.
            e.printStackTrace();
        }
    }
}
