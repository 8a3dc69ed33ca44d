/*
 * Collects ad request values in a map under fixed keys, each setter returning this builder for
 * chaining; build passes them to AdParameters, which copies them.
 */
package com.inappertising.ads.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the inappertising ad service's parameter builder (not served here). It only
 * collects the values it is given.
 */
public class AdParametersBuilder {

    private final Map<String, String> parameters = new HashMap<>();

    public static AdParametersBuilder createTypicalBuilder(Context context) {
        return new AdParametersBuilder();
    }

    public AdParametersBuilder setAppKey(String appKey) {
        parameters.put("app_key", appKey);
        return this;
    }

    public AdParametersBuilder setPlacementKey(String placementKey) {
        parameters.put("placement_key", placementKey);
        return this;
    }

    public AdParametersBuilder setPublisherId(String publisherId) {
        parameters.put("publisher_id", publisherId);
        return this;
    }

    public AdParametersBuilder setAffId(String affId) {
        parameters.put("aff_id", affId);
        return this;
    }

    public AdParametersBuilder setMarket(String market) {
        parameters.put("market", market);
        return this;
    }

    public AdParametersBuilder setCreatedDate(String createdDate) {
        parameters.put("created_date", createdDate);
        return this;
    }

    public AdParametersBuilder setSize(AdSize size) {
        parameters.put("size", String.valueOf(size));
        return this;
    }

    public AdParameters build() {
        return new AdParameters(parameters);
    }
}
