/*
 * Holds one ringtone's details as JsonParserRingtoneInfo builds them from a server object. The
 * fifteen-argument constructor sets every field. There are no setters and the getters only read,
 * so an instance stays as it was built.
 */
package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * One ringtone's details. file is the mp3 URL; the local copy is named after id.
 */
public class RingtoneInfo implements Serializable {

    /**
     * category, duration, recommended and adult have no getter, so they can be set only through
     * the constructor and never read back.
     */
    private int id;
    private String name;
    private String description;
    private int category;
    private String tags;
    private int duration;
    private int viewed;
    private String created;
    private String updated;
    private int downloads;
    private int size;
    private double rating;
    private int recommended;
    private boolean adult;
    private String file;

    /**
     * Leaves every field at its Java default: 0 for the ints, 0.0 for rating, false for adult and
     * null for the strings.
     */
    public RingtoneInfo() {

    }

    /**
     * Arguments follow field order, which is also the order JsonParserRingtoneInfo passes them in.
     * Swapping two int or two String arguments would still compile and quietly mix up fields.
     */
    public RingtoneInfo(int id, String name, String description, int category, String tags, int duration,
                        int viewed, String created, String updated, int downloads, int size, double rating,
                        int recommended, boolean adult, String file) {

        this.id = id;
        this.name = name;
        this.description = description;
        this.category = category;
        this.tags = tags;
        this.duration = duration;
        this.viewed = viewed;
        this.created = created;
        this.updated = updated;
        this.downloads = downloads;
        this.size = size;
        this.rating = rating;
        this.recommended = recommended;
        this.adult = adult;
        this.file = file;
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
        return size;
    }

    public double getRating() {
        return rating;
    }

    public String getFile() {
        return file;
    }
}
