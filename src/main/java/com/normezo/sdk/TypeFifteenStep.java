package com.normezo.sdk;

import android.os.Build;

import java.util.Map;

/**
 * Steps 15 and 16: versions. Step 15 tests the app's version code, step 16 the Android API level.
 */
final class TypeFifteenStep extends RuleStep {

    TypeFifteenStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return test(stepType == 15 ? SdkController.getInstance().getEventSource().getVersion() : Build.VERSION.SDK_INT);
    }
}
