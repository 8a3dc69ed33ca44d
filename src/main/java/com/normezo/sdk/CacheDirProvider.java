package com.normezo.sdk;

import android.content.Context;

import java.io.File;

/**
 * Directory of the cached share images. The external cache is tried first, because the file's path
 * is handed to another app.
 */
final class CacheDirProvider {

    /**
     * Returns null before the SDK is started or when no cache directory is available.
     */
    static File getCacheDir() {
        Context context = SdkController.getInstance().getContextRef() == null ? null
                : SdkController.getInstance().getContextRef().get();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
