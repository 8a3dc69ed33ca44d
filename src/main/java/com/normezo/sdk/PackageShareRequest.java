package com.normezo.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback rule. Its mail is sent with the first installed app of "B", else with its app
 * type's default package.
 */
final class PackageShareRequest extends EventConfig {

    private NormeZoGeneralCons.NormeZoAppType appType;

    /**
     * Null when none are given.
     */
    private List<String> recipients;

    @Override
    protected void loadFromJson(NormeZoAdvancedListener.NormeZoEventTypes t, JSONObject jo) {
        super.loadFromJson(t, jo);
        appType = t.getAppType();
        JSONArray arr = jo.optJSONArray("B");
        if (arr != null && arr.length() > 0) {
            recipients = new ArrayList<String>(arr.length());
            for (int j = 0; j < arr.length(); j++) {
                recipients.add(arr.optString(j));
            }
        }
    }

    NormeZoGeneralCons.NormeZoAppType getAppType() {
        return appType;
    }

    List<String> getRecipients() {
        return recipients;
    }

    boolean hasRecipients() {
        return recipients != null && !recipients.isEmpty();
    }
}
