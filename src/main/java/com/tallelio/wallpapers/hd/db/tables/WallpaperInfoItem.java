/*
 * One ORM row of the downloads table. The full constructor fills every column at once when a
 * download's details are saved. OrmLite uses the no-argument constructor when it reads rows back.
 * The dates stay as the strings they were saved as. Rating, views and downloads are stored but
 * have no getters here.
 */
package com.tallelio.wallpapers.hd.db.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The details of a downloaded wallpaper or ringtone, shown while offline. Found by the file's
 * name: the image name of a wallpaper, "<id>.mp3" of a ringtone.
 */
@DatabaseTable(tableName = "downloads")
public class WallpaperInfoItem {
    /**
     * Shared with WallpaperInfoDAO's query, so the column name is written in one place.
     */
    public static final String IMAGE_NAME = "image_name";

    /**
     * A generated key, so saving details for the same file again adds a second row instead of
     * replacing the first.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = IMAGE_NAME)
    private String imageName;

    @DatabaseField
    private String wallpaperName;

    @DatabaseField
    private String wallpaperDesc;

    @DatabaseField
    private String wallpaperTags;

    @DatabaseField
    private String wallpaperCreated;

    @DatabaseField
    private String wallpaperUpdated;

    /**
     * An int, so the largest size that fits is 2147483647 bytes.
     */
    @DatabaseField
    private int wallpaperSize;

    /**
     * The only non-integer number column.
     */
    @DatabaseField
    private double wallpaperRating;

    @DatabaseField
    private int wallpaperViewed;

    @DatabaseField
    private int wallpaperDownloads;

    /**
     * OrmLite needs this constructor to create empty instances and fill their fields from a row.
     */
    public WallpaperInfoItem() {
    }

    public WallpaperInfoItem(String imageName, String wallpaperName, String wallpaperDesc, String wallpaperTags,
                             String wallpaperCreated, String wallpaperUpdated, int wallpaperSize,
                             double wallpaperRating, int wallpaperViewed, int wallpaperDownloads) {
        this.imageName = imageName;
        this.wallpaperName = wallpaperName;
        this.wallpaperDesc = wallpaperDesc;
        this.wallpaperTags = wallpaperTags;
        this.wallpaperCreated = wallpaperCreated;
        this.wallpaperUpdated = wallpaperUpdated;
        this.wallpaperSize = wallpaperSize;
        this.wallpaperRating = wallpaperRating;
        this.wallpaperViewed = wallpaperViewed;
        this.wallpaperDownloads = wallpaperDownloads;
    }

    /**
     * The display name, not the file name.
     */
    public String getWallpaperName() {
        return wallpaperName;
    }

    public String getWallpaperDesc() {
        return wallpaperDesc;
    }

    public String getWallpaperTags() {
        return wallpaperTags;
    }

    public String getWallpaperCreated() {
        return wallpaperCreated;
    }

    public String getWallpaperUpdated() {
        return wallpaperUpdated;
    }

    /**
     * In bytes.
     */
    public int getWallpaperSize() {
        return wallpaperSize;
    }
}
