package com.normezo.sdk;

import java.util.Map;

/**
 * Step 6: waiting. It measures the seconds since the scheduler first tested it, which it does
 * every 10 s while the step is the rule's current one.
 */
final class TypeSixStep extends RuleStep {

    private long since;

    TypeSixStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        if (since == 0) {
            since = AppUtils.now();
        }
        return test((AppUtils.now() - since) / 1000);
    }
}
