package com.normezo.sdk;

import java.util.Map;

/**
 * Step 5: fragments shown. It counts the registered fragments shown while it is the rule's
 * current step, only the one its "screen" parameter names when given.
 */
final class TypeFiveStep extends RuleStep {

    private long count;

    TypeFiveStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        if (ActivityEvent.matches(event, (byte) 1, NormeZoFragment.class, param("screen"))) {
            count++;
        }
        return test(count);
    }
}
