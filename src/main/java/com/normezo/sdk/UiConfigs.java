package com.normezo.sdk;

/**
 * The dialog look of each event type. Every type has the default look until the server configures
 * one.
 */
final class UiConfigs {

    private final UiConfig defaultConfig = new UiConfig(0, false);

    /**
     * Never null.
     */
    UiConfig getUiConfByEventType(NormeZoAdvancedListener.NormeZoEventTypes type) {
        return defaultConfig;
    }

    /**
     * The dialog look of one event type: the id of its config, and whether the app's user
     * customised it.
     */
    static final class UiConfig {

        private final long confId;
        private final boolean customizedByUser;

        UiConfig(long confId, boolean customizedByUser) {
            this.confId = confId;
            this.customizedByUser = customizedByUser;
        }

        long getConfId() {
            return confId;
        }

        boolean isCustomizedByUser() {
            return customizedByUser;
        }

        /**
         * Loads the dialog's network images ahead. The default look has none: its drawables are
         * bundled.
         */
        void prefetchNetworkDrawables() {
        }
    }
}
