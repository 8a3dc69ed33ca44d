package com.inappertising.ads.tracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the inappertising ad service's event tracker (not served here). It accepts events
 * and sends nothing; it keeps their names for the process's life.
 */
public class ModernTracker {

    private static final ModernTracker instance = new ModernTracker();
    private final List<String> events = new ArrayList<>();

    public enum TrackEvent {
        CONVERSION, CLICK
    }

    public static ModernTracker getInstance(Context context) {
        return instance;
    }

    public synchronized void sendEvent(String event, Map<String, String> params) {
        events.add(event);
    }

    public synchronized void sendEvent(TrackEvent event, Map<String, String> params) {
        events.add(event.name());
    }

    /** The names of the events sent so far, oldest first. */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
