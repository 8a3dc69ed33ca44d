package com.normezo.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Step 1: activities shown. It counts the registered activities shown while it is the rule's
 * current step, only the one its "screen" parameter names when given.
 */
final class TypeOneStep extends RuleStep {

    private long count;

    TypeOneStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        if (ActivityEvent.matches(event, (byte) 1, Activity.class, param("screen"))) {
            count++;
        }
        return test(count);
    }
}
