/*
 * Handles package broadcasts. When a newly added package matches the stored install-offer value,
 * it sends an INSTALL_OFFER tracking event with the analytics parameters.
 */
package com.tallelio.wallpapers.hd.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallelio.wallpapers.hd.analytics.AnalyticsHelper;
import com.tallelio.wallpapers.hd.utils.EventConstants;
import com.tallelio.wallpapers.hd.utils.SharedPreferencesFile;
import com.inappertising.ads.tracking.ModernTracker;

public class AppInstallingReceiver extends BroadcastReceiver implements EventConstants {
    private SharedPreferencesFile sharedPreferencesFile;
    /**
     * Static, so the value is shared by every receiver instance and read or written only through
     * the static accessors below.
     */
    private static boolean flagInstallDelete;

    public AppInstallingReceiver() {

    }

    public static boolean isFlagInstallDelete() {
        return flagInstallDelete;
    }

    public static void setFlagInstallDelete(boolean flagInstallDelete) {
        AppInstallingReceiver.flagInstallDelete = flagInstallDelete;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent data is a package URI such as package:com.example.app, so the second part of
        // the split is the package name; -1 keeps trailing empty parts.
        String packageName = intent.getDataString().split(":", -1)[1];
        sharedPreferencesFile = new SharedPreferencesFile(context);

        // Only ACTION_PACKAGE_ADDED is acted on; any other action ends once the preferences object
        // is created.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            if (SharedPreferencesFile.getPackageNameInstallOffer().contains(packageName)) {
                ModernTracker.getInstance(context).sendEvent("INSTALL_OFFER", AnalyticsHelper.constructParams(context));
            }

        }
    }
}
