package com.normezo.sdk;

import java.util.Map;

/**
 * Step 3: days since the rule's event type last fired, that is since its record was created.
 */
final class TypeThreeStep extends RuleStep {

    private final NormeZoAdvancedListener.NormeZoEventTypes type;

    TypeThreeStep(long id, short stepType, int level, Map<String, StepParam> params,
            NormeZoAdvancedListener.NormeZoEventTypes type) {
        super(id, stepType, level, params);
        this.type = type;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        return test(daysSince(EventRecord.getLastCreatedAt(type)));
    }
}
