package com.normezo.sdk;

import java.util.Calendar;

import java.util.Map;

/**
 * Step 22: the hour of the day (0 to 23) on the device's clock.
 */
final class TypeTwentyTwoStep extends RuleStep {

    TypeTwentyTwoStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return test(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }
}
