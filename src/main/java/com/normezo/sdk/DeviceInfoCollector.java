package com.normezo.sdk;

import android.content.Context;

/**
 * Base of the device-info collectors. Each appends its values to info, every value ending with
 * '#'.
 */
abstract class DeviceInfoCollector {

    protected final Context context;
    protected final StringBuilder info = new StringBuilder();

    DeviceInfoCollector(Context context) {
        this.context = context;
    }

    protected abstract void collect();
}
