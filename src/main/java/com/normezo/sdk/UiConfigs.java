package com.normezo.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog look of each event type. Every type has the default look until the server configures
 * one.
 */
final class UiConfigs {

    private final UiConfig defaultConfig = new UiConfig(0, false);

    private final Map<NormeZoAdvancedListener.NormeZoEventTypes, UiConfig> configs =
            new HashMap<NormeZoAdvancedListener.NormeZoEventTypes, UiConfig>();

    UiConfigs() {
    }

    /**
     * The server's looks: [{"eventType": id, "confId": id, "customized": bool}].
     */
    UiConfigs(JSONArray looks) {
        for (int i = 0; i < looks.length(); i++) {
            JSONObject jo = looks.optJSONObject(i);
            NormeZoAdvancedListener.NormeZoEventTypes type = jo == null ? null
                    : NormeZoAdvancedListener.NormeZoEventTypes.getById(jo.optInt("eventType"));
            if (type != null) {
                configs.put(type, new UiConfig(jo.optLong("confId"), jo.optBoolean("customized")));
            }
        }
    }

    /**
     * Never null.
     */
    UiConfig getUiConfByEventType(NormeZoAdvancedListener.NormeZoEventTypes type) {
        UiConfig config = configs.get(type);
        return config != null ? config : defaultConfig;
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
