package com.normezo.sdk;

import java.util.Map;

/**
 * Step 14: days since the SDK's first session in this install.
 */
final class TypeFourteenStep extends RuleStep {

    TypeFourteenStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        CounterRecord counter = CounterRecord.loadLatest();
        return test(daysSince(counter == null ? 0 : counter.getTimestamp()));
    }
}
