package com.tallelio.wallpapers.hd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Both methods take an absolute path, such as a downloaded wallpaper under MobiArt/Wallpapers.
 */
public class ExternalStorage {

    public static boolean fileExist(Context context, String path) {
        return new File(path).exists();
    }

    /**
     * Decodes the whole file at full size. Null when it cannot be decoded.
     */
    public static Bitmap readFileFromInternalStorage(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }
}
