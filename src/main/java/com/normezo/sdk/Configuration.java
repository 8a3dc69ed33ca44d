package com.normezo.sdk;

/**
 * App-level settings: the app's name, and the base of the share link.
 */
final class Configuration {

    private final String appName;
    private final String shareAppUrl;

    Configuration(String appName, String shareAppUrl) {
        this.appName = appName;
        this.shareAppUrl = shareAppUrl;
    }

    /**
     * Never null.
     */
    String getAppName() {
        return appName;
    }

    /**
     * Base of the share link, to which the event id is appended; null or empty when none is set.
     */
    String getShareAppUrl() {
        return shareAppUrl;
    }
}
