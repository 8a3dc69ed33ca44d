package com.tallelio.wallpapers.hd.adapters;

import android.content.Context;

import java.util.Map;

/**
 * The ringtone's information rows: the same label and text rows as a wallpaper's.
 */
public class RingtoneInfoAdapter extends WallpaperImageInfoAdapter {

    public RingtoneInfoAdapter(Context context, Map<String, String> map) {
        super(context, map);
    }
}
