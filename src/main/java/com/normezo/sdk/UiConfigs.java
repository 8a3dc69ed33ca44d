package com.normezo.sdk;

import com.normezo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The dialog look of each event type. Every type has the default look until the server configures
 * one.
 */
final class UiConfigs {

    private final UiConfig defaultConfig = new UiConfig(0, false, 1, 3);

    private final Map<NormeZoAdvancedListener.NormeZoEventTypes, UiConfig> configs =
            new HashMap<NormeZoAdvancedListener.NormeZoEventTypes, UiConfig>();

    UiConfigs() {
    }

    /**
     * The server's looks: [{"eventType": id, "confId": id, "customized": bool, "style": 1 or 2,
     * "buttons": 2 or 3}]; style 1 with 3 buttons when not given.
     */
    UiConfigs(JSONArray looks) {
        for (int i = 0; i < looks.length(); i++) {
            JSONObject jo = looks.optJSONObject(i);
            NormeZoAdvancedListener.NormeZoEventTypes type = jo == null ? null
                    : NormeZoAdvancedListener.NormeZoEventTypes.getById(jo.optInt("eventType"));
            if (type != null) {
                configs.put(type, new UiConfig(jo.optLong("confId"), jo.optBoolean("customized"),
                        jo.optInt("style", 1), jo.optInt("buttons", 3)));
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
     * The dialog look of one event type: the id of its config, whether the app's user customised
     * it, its style and its number of buttons.
     */
    static final class UiConfig {

        private final long confId;
        private final boolean customizedByUser;
        private final int style;
        private final int buttons;

        UiConfig(long confId, boolean customizedByUser, int style, int buttons) {
            this.confId = confId;
            this.customizedByUser = customizedByUser;
            this.style = style;
            this.buttons = buttons;
        }

        long getConfId() {
            return confId;
        }

        boolean isCustomizedByUser() {
            return customizedByUser;
        }

        /**
         * The dialog's layout: style 2 or else style 1, with 2 buttons or else 3.
         */
        int getLayout() {
            if (style == 2) {
                return buttons == 2 ? R.layout.tap_reason_two_btn_style2_dialog : R.layout.tap_reason_three_btn_style2_dialog;
            }
            return buttons == 2 ? R.layout.tap_reason_two_btn_style1_dialog : R.layout.tap_reason_three_btn_style1_dialog;
        }

        /**
         * Loads the dialog's network images ahead. The default look has none: its drawables are
         * bundled.
         */
        void prefetchNetworkDrawables() {
        }
    }
}
