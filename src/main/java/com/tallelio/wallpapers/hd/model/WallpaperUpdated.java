package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * Serializable so a list of it can be put in an Intent. When isAd is true the entry stands for an
 * ad, and downloads holds the ad's index in NativePubHelper.getAds().
 */
public class WallpaperUpdated implements Serializable {

    private int id;
    private String name;
    private String description;
    private int category;
    private String preview;
    private int viewed;
    private int downloads;
    private double rating;
    private int recommended;
    private String nativeUrl;
    private boolean isAd = false;

    public WallpaperUpdated() {

    }

    public WallpaperUpdated(int id, String name, String description, int category, String preview,
                            int viewed, int downloads, double rating, int recommended, String nativeUrl, boolean isAd) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.preview = preview;
        this.viewed = viewed;
        this.downloads = downloads;
        this.rating = rating;
        this.recommended = recommended;
        this.nativeUrl = nativeUrl;
        this.isAd = isAd;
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

    public String getPreview() {
        return preview;
    }

    public int getDownloads() {
        return downloads;
    }

    public boolean isAd() {
        return isAd;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }
}
