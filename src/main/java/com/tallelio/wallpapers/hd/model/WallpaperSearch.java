/*
 * Holds one search result as JsonParserWallpaperSearch builds it. Only id and preview can be read
 * back. Unlike the list models, this class is not Serializable.
 */
package com.tallelio.wallpapers.hd.model;

/**
 * One search result. Search lists hold no ads.
 */
public class WallpaperSearch {

    private int id;
    private String name;
    private String description;
    private int category;
    private String preview;
    private int viewed;
    private int downloads;
    private double rating;
    private int recommended;

    /**
     * Leaves id at 0 and preview at null.
     */
    public WallpaperSearch() {

    }

    /**
     * Arguments follow field order.
     */
    public WallpaperSearch(int id, String name, String description, int category, String preview,
                           int viewed, int downloads, double rating, int recommended) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.preview = preview;
        this.viewed = viewed;
        this.downloads = downloads;
        this.rating = rating;
        this.recommended = recommended;
    }

    public int getId() {
        return id;
    }

    public String getPreview() {
        return preview;
    }
}
