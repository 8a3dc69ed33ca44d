package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Stand-in for the framework class of Android 16 that Robolectric 4.18.1's ShadowWallpaperManager
 * names in its fields and signatures; the SDK 35 android-all jar has no such class, so without it
 * WallpaperManager cannot load under Robolectric. Only what that shadow calls.
 */
public final class WallpaperDescription {

    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
