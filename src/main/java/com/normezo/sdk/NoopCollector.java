/*
 * Device-info collector whose collect step appends nothing to the collected info.
 */
package com.normezo.sdk;

import android.content.Context;

final class NoopCollector extends DeviceInfoCollector {

    NoopCollector(Context context) {
        super(context);

    }

    @Override
    protected void collect() {
        // Nothing to collect
    }

}
