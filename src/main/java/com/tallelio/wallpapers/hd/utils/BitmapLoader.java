package com.tallelio.wallpapers.hd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes the file scaled down by a power of two while it stays at least as tall as the
     * screen, which keeps a large image from running out of memory. For example, a 4000 px tall
     * image on a 1280 px screen is decoded at half size, 2000 px. Null when it cannot be decoded.
     */
    public static Bitmap getBitmap(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= screenHeight) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
