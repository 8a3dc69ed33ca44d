package com.inappertising.ads.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the inappertising ad service's request parameters (not served here).
 */
public class AdParameters {

    private final Map<String, String> parameters;

    AdParameters(Map<String, String> parameters) {
        this.parameters = new HashMap<>(parameters);
    }

    public Map<String, String> toMap() {
        return parameters;
    }
}
