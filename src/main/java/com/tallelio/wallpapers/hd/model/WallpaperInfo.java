/*
 * Holds one wallpaper's full details. The twenty-three-argument constructor sets every field.
 * There are no setters and the getters only read, so an instance stays as built. Fields without a
 * getter, such as the five numbered ratings, preview and the two Boolean flags, can be set but not
 * read back.
 */
package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * One wallpaper's details. image is the full-size URL, imageName the file name it is saved under
 * and download the URL the downloader fetches.
 */
public class WallpaperInfo implements Serializable {

    private int id;
    private String name;
    private String description;
    private int category;
    private String tags;
    private String preview;
    private int viewed;
    private String created;
    private String updated;
    private int downloads;
    private int size;
    private double rating;
    /**
     * rating1 to rating5 have no getters; they are stored only.
     */
    private int rating1;
    private int rating2;
    private int rating3;
    private int rating4;
    private int rating5;
    private int recommended;
    /**
     * moderated and rejected are boxed Boolean, unlike the primitive fields, so they can be null.
     * The no-argument constructor leaves them null.
     */
    private Boolean moderated;
    private Boolean rejected;
    private String image;
    private String imageName;
    private String download;

    /**
     * Leaves ints at 0, rating at 0.0, and the strings and both Boolean flags at null.
     */
    public WallpaperInfo() {

    }

    /**
     * Arguments follow field order. Many neighbours share a type (rating1 to rating5, image,
     * imageName and download), so a swap still compiles and silently mixes values.
     */
    public WallpaperInfo(int id, String name, String description, int category, String tags,
                         String preview, int viewed, String created, String updated, int downloads, int size,
                         double rating, int rating1, int rating2, int rating3, int rating4, int rating5,
                         int recommended, Boolean moderated, Boolean rejected,
                         String image, String imageName, String download) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.tags = tags;
        this.preview = preview;
        this.viewed = viewed;
        this.created = created;
        this.updated = updated;
        this.downloads = downloads;
        this.size = size;
        this.rating = rating;
        this.rating1 = rating1;
        this.rating2 = rating2;
        this.rating3 = rating3;
        this.rating4 = rating4;
        this.rating5 = rating5;
        this.recommended = recommended;
        this.moderated = moderated;
        this.rejected = rejected;
        this.image = image;
        this.imageName = imageName;
        this.download = download;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTags() {
        return tags;
    }

    public int getViewed() {
        return viewed;
    }

    public String getCreated() {
        return created;
    }

    public String getUpdated() {
        return updated;
    }

    public int getDownloads() {
        return downloads;
    }

    /**
     * In bytes.
     */
    public int getSize() {
        // Because the size is an int, the largest size it can hold is 2147483647 bytes, about 2
        // GB.
        return size;
    }

    public double getRating() {
        return rating;
    }

    public String getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDownload() {
        return download;
    }
}
