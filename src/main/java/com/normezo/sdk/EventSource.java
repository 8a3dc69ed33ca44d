package com.normezo.sdk;

/**
 * The running app as the stored records name it: the application id, the package name, the app's
 * version and the time the SDK started.
 */
final class EventSource {

    private final String appId;
    private final String name;
    private final long version;
    private final long time;

    EventSource(String appId, String name, long version, long time) {
        this.appId = appId;
        this.name = name;
        this.version = version;
        this.time = time;
    }

    String getAppId() {
        return appId;
    }

    String getName() {
        return name;
    }

    long getVersion() {
        return version;
    }

    long getTime() {
        return time;
    }
}
