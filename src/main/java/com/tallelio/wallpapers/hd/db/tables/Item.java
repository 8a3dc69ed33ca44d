package com.tallelio.wallpapers.hd.db.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite. A wallpaper is kept under its id, a ringtone under its id negated (ringtone 42 is
 * -42), so both share one table.
 */
@DatabaseTable(tableName = "favorites")
public class Item {
    public static final String WALLPAPER_ID = "wallpaper_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = WALLPAPER_ID)
    private int wallpaperId;

    @DatabaseField
    private String name;

    public Item() {
    }

    public Item(int wallpaperId, String name) {
        this.wallpaperId = wallpaperId;
        this.name = name;
    }

    public int getWallpaperId() {
        return wallpaperId;
    }
}
