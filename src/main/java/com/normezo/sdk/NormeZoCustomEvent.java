package com.normezo.sdk;

/**
 * A custom event of the app: a label and a result, which rules can test.
 */
public class NormeZoCustomEvent {

    public enum NormeZoCustomEventResult {
        NONE(0), SUCCESS(1), FAILURE(2);

        private final int id;

        NormeZoCustomEventResult(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * The result of an event logged without one.
         */
        public static NormeZoCustomEventResult defaultCustomEventResult() {
            return NONE;
        }

        /**
         * Returns null for an id no constant has.
         */
        public static NormeZoCustomEventResult getById(int id) {
            for (NormeZoCustomEventResult r : values()) {
                if (r.id == id) {
                    return r;
                }
            }
            return null;
        }
    }
}
