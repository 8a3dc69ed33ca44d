package com.normezo.sdk;

import android.app.Activity;

/**
 * A request to fire an event: its type and the session id its records and reports carry.
 */
class EventRequest {

    protected NormeZoAdvancedListener.NormeZoEventTypes type;
    protected long sessionId;

    NormeZoAdvancedListener.NormeZoEventTypes getType() {
        return type;
    }

    long getSessionId() {
        return sessionId;
    }

    /**
     * A plain request may fire on any screen.
     */
    boolean isValidFor(ScreenRef<Activity> activity, ScreenRef<NormeZoFragment> fragment) {
        return true;
    }
}
