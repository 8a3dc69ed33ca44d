package com.normezo.sdk;

import java.util.Random;

import java.util.Map;

/**
 * Step 21: a share of the installs. The install draws a number from 0 to 99 for the rule, from the
 * rule's id and the time of its first session, so it keeps its draw; the condition picks the
 * share, e.g. "<20" for a fifth.
 */
final class TypeTwentyOneStep extends RuleStep {

    private final long ruleId;

    TypeTwentyOneStep(long id, short stepType, int level, Map<String, StepParam> params, long ruleId) {
        super(id, stepType, level, params);
        this.ruleId = ruleId;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        CounterRecord counter = CounterRecord.loadLatest();
        return test(new Random(ruleId ^ (counter == null ? 0 : counter.getTimestamp())).nextInt(100));
    }
}
