/*
 * Gives a rule step the whole seconds elapsed since the event source's start time.
 */
package com.normezo.sdk;

import java.util.Map;

/**
 * Step 9: seconds since the SDK started this session.
 */
final class TypeNineStep extends RuleStep {

    TypeNineStep(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        // Integer division drops the fraction, e.g. 59,999 ms gives 59.
        return test((AppUtils.now() - SdkController.getInstance().getEventSource().getTime()) / 1000);
    }
}
