package com.normezo.sdk;

import java.util.Map;

/**
 * Step 20: how far the app's version code has moved on since the rule's event type last fired; a
 * type that never fired counts as long ago.
 */
final class TypeTwentyStep extends RuleStep {

    private final NormeZoAdvancedListener.NormeZoEventTypes type;

    TypeTwentyStep(long id, short stepType, int level, Map<String, StepParam> params,
            NormeZoAdvancedListener.NormeZoEventTypes type) {
        super(id, stepType, level, params);
        this.type = type;
    }

    @Override
    boolean accepts(RuleScheduler.PendingEvent<?> event) {
        EventRecord record = EventRecord.findByType(type);
        return test(record == null ? Long.MAX_VALUE
                : SdkController.getInstance().getEventSource().getVersion() - record.getVersion());
    }
}
