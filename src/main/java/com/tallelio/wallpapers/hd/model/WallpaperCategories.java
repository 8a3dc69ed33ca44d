package com.tallelio.wallpapers.hd.model;

import java.io.Serializable;

/**
 * Serializable so a list of it can be put in an Intent. type 1 is a wallpaper category, type 2 a
 * ringtone category.
 */
public class WallpaperCategories implements Serializable {

    private int id;
    private String name;
    private int type;

    public WallpaperCategories() {

    }

    public WallpaperCategories(int id, String name, int type) {

        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
