/*
 * Serializable data holder for one wallpaper collection or, when isAd is set, an ad placed among
 * collections, with plain getters and setters over each field.
 */
package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

public class WallpaperCollection implements Serializable {

    private int id;
    private String name;
    private String description;
    private String icon;
    private int viewed;
    private int wallpapers;
    private int ringtones;
    private int total;
    /**
     * Defaults to false, so items built with the no-arg constructor count as regular collections.
     */
    private boolean isAd = false;
    /**
     * Starts as an empty string rather than null, and neither constructor sets it; only
     * setLandingUrl changes it.
     */
    private String landingUrl = "";
    /**
     * Link followed for ad items; null unless passed to the full constructor or set later.
     */
    private String nativeUrl;

    public WallpaperCollection() {

    }

    /**
     * Sets every field except landingUrl, which keeps its empty default.
     */
    public WallpaperCollection(int id,
                               String name, String description, String icon, int viewed, int wallpapers, int ringtones, int total, String nativeUrl, boolean isAd) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.viewed = viewed;
        this.wallpapers = wallpapers;
        this.ringtones = ringtones;
        this.total = total;
        this.nativeUrl = nativeUrl;
        this.isAd = isAd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public int getWallpapers() {
        return wallpapers;
    }

    public void setWallpapers(int wallpapers) {
        this.wallpapers = wallpapers;
    }

    public int getRingtones() {
        return ringtones;
    }

    public void setRingtones(int ringtones) {
        this.ringtones = ringtones;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public boolean isAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public String getLandingUrl() {
        return this.landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }
}
