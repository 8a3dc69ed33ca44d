package com.normezo.sdk;

import java.util.Map;

/**
 * Step 18: touches. It holds while the session's touches that match both terms, "first" on the
 * touch (e.g. {"column": "identifier", "value": screen}) and "second" on the touched view (e.g.
 * {"column": "view_id", "value": id}), are as many as its condition asks (TouchRecord.existsFor).
 */
final class PairRule extends RuleStep.DeferredStep {

    PairRule(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    StepParam getFirst() {
        return param("first");
    }

    StepParam getSecond() {
        return param("second");
    }

    @Override
    boolean isValid() {
        return super.isValid() && getFirst() != null && getSecond() != null;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return TouchRecord.existsFor(SdkController.getInstance().getSessionId(), this);
    }
}
