/*
 * Holds one entry of a ringtone list plus the colour its play icon is drawn in. The constructor
 * sets all twelve fields, but only id, name and customColor can be read back.
 */
package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * Serializable so a list of it can be put in an Intent. customColor does not come from the server:
 * it picks the play icon's colour.
 */
public class RingtonesRating implements Serializable {

    private int id;
    private String name;
    private String description;
    private int category;
    private int duration;
    private int viewed;
    private int downloads;
    private double rating;
    private int recommended;
    private boolean adult;
    private String file;
    private int customColor;

    /**
     * Leaves customColor at 0 and the strings at null.
     */
    public RingtonesRating() {

    }

    /**
     * customColor comes last, after the fields read from the server. Nothing is parsed into it, so
     * the caller must supply it.
     */
    public RingtonesRating(int id, String name, String description, int category, int duration, int viewed,
                           int downloads, double rating, int recommended, boolean adult, String file, int customColor) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.duration = duration;
        this.viewed = viewed;
        this.downloads = downloads;
        this.rating = rating;
        this.recommended = recommended;
        this.adult = adult;
        this.file = file;
        this.customColor = customColor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCustomColor() {
        return customColor;
    }
}
