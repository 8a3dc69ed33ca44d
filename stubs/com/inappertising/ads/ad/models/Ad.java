package com.inappertising.ads.ad.models;

import java.util.List;

/**
 * Stand-in for the inappertising ad service's native-ad option (not served here): a network name
 * and its keys.
 */
public class Ad {

    private final String name;
    private final List<String> keys;

    public Ad(String name, List<String> keys) {
        this.name = name;
        this.keys = keys;
    }

    public String getName() {
        return name;
    }

    public String getKey(int index) {
        return keys.get(index);
    }
}
