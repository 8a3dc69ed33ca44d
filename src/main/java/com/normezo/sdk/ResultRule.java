package com.normezo.sdk;

import java.util.Map;

/**
 * Step 19: custom events. It holds while the session's custom events with the "label" term's
 * value ({"column": "label", "value": label}) and the "result" term's id ({"column": "result_id",
 * "id": result}) are as many as its condition asks (CustomEventRecord.matchesResult).
 */
final class ResultRule extends RuleStep.DeferredStep {

    ResultRule(long id, short stepType, int level, Map<String, StepParam> params) {
        super(id, stepType, level, params);
    }

    StepParam getLabelTerm() {
        return param("label");
    }

    StepParam getResultTerm() {
        return param("result");
    }

    @Override
    boolean isValid() {
        return super.isValid() && getLabelTerm() != null && getResultTerm() != null;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return CustomEventRecord.matchesResult(SdkController.getInstance().getSessionId(), this);
    }
}
