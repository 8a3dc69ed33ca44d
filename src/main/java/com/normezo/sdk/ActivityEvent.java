package com.normezo.sdk;

/**
 * A registered screen shown (kind 1) or stopped (kind 2), for the rule steps. For a stop, getDelay
 * is how long the screen was shown, in ms.
 */
final class ActivityEvent implements RuleScheduler.PendingEvent<ScreenRef<?>> {

    private final ScreenRef<?> screen;
    private final byte kind;
    private final long delay;

    ActivityEvent(ScreenRef<?> ref, byte kind) {
        this(ref, kind, AppUtils.now());
    }

    ActivityEvent(ScreenRef<?> ref, byte kind, long createdAt) {
        screen = ref;
        this.kind = kind;
        delay = AppUtils.now() - createdAt;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public byte getType() {
        return kind;
    }

    /**
     * True for an event of the kind whose screen is a screenType, and the class the name gives
     * when one is given.
     */
    static boolean matches(RuleScheduler.PendingEvent<?> event, byte kind, Class<?> screenType, RuleStep.StepParam name) {
        if (!(event instanceof ActivityEvent) || event.getType() != kind) {
            return false;
        }
        Object s = ((ActivityEvent) event).screen.get();
        return screenType.isInstance(s) && (name == null || s.getClass().getName().equals(name.getValue()));
    }
}
