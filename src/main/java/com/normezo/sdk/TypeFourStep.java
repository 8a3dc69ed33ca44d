package com.normezo.sdk;

import java.util.Map;

/**
 * Step 4: days since the rule's event type last had a result (its record's result time).
 */
final class TypeFourStep extends RuleStep {

    private final NormeZoAdvancedListener.NormeZoEventTypes type;

    TypeFourStep(long id, short stepType, int level, Map<String, StepParam> params,
            NormeZoAdvancedListener.NormeZoEventTypes type) {
        super(id, stepType, level, params);
        this.type = type;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        EventRecord record = EventRecord.findByType(type);
        return test(daysSince(record == null ? 0 : record.getScheduledAt()));
    }
}
