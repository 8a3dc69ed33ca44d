package com.normezo.sdk;

import java.util.Map;

/**
 * Step 2: time on a screen. It is done when a registered activity or fragment, the one its
 * "screen" parameter names when given, stops after being shown for as many seconds as its
 * condition asks.
 */
final class TypeTwoStep extends RuleStep {

    TypeTwoStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return ActivityEvent.matches(event, (byte) 2, Object.class, param("screen")) && test(event.getDelay() / 1000);
    }
}
