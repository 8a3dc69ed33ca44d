/*
 * Answers whether an app is installed by asking the PackageManager for its package info and
 * treating a not-found error as absent.
 */
package com.tallelio.wallpapers.hd.appwall;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageHelper {

    /**
     * True when the package is installed on this device.
     */
    public static boolean isPackageExists(String packageName, Context context) {
        try {
            // Flags 0 asks for the bare package info; the result is unused because only whether
            // the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
