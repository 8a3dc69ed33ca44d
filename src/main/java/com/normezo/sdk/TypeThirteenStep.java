package com.normezo.sdk;

import java.util.Map;

/**
 * Step 13: sessions, that is how many times the SDK has started in this install.
 */
final class TypeThirteenStep extends RuleStep {

    TypeThirteenStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        CounterRecord counter = CounterRecord.loadLatest();
        return test(counter == null ? 0 : counter.getCount());
    }
}
