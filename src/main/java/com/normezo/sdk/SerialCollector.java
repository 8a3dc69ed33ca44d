/*
 * Appends the device serial and a "#" separator to the collected info, skipping a null, empty or
 * "unknown" serial. Any throwable while reading is reported and swallowed.
 */
package com.normezo.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

/**
 * Serial number collector
 */
final class SerialCollector extends DeviceInfoCollector {

    SerialCollector(Context context) {
        super(context);
    }


    @Override
    @TargetApi(9)
    protected void collect() {
        String serial = null;
        try {
            serial = Build.SERIAL;
            if (serial != null && serial.length() > 0 && !"unknown".equals(serial)) {
                info.append(serial).append("#");
            }
        } catch (Throwable e) {
            ErrorLogger.report(e);
        }
    }

}
