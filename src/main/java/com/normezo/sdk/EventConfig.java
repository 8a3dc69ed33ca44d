package com.normezo.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A rule as the SDK's server configures it: {"id", "eventType", "delaySeconds", "screens": [class
 * names], "steps"}. Feedback and share rules read their app's keys as well (PackageShareRequest,
 * ShareContent).
 */
class EventConfig extends EventRule {

    protected void loadFromJson(NormeZoAdvancedListener.NormeZoEventTypes t, JSONObject jo) {
        type = t;
        id = jo.optLong("id");
        sessionId = id;
        delaySeconds = jo.optLong("delaySeconds");
        JSONArray arr = jo.optJSONArray("screens");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            screens.add(arr.optString(i));
        }
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The configuration the tracking token names: the rule's id.
     */
    long getConfigKey() {
        return id;
    }
}
