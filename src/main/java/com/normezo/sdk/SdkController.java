package com.normezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.normezo.network.image.NetworkImageLoader;

import java.lang.ref.WeakReference;

/**
 * The SDK's state: the context, the current screens, the session, the app's ids and the writer
 * of the records. NormeZo's calls go through it.
 */
final class SdkController {

    /**
     * The activity that shows the SDK's dialogs.
     */
    static String activityName = "com.normezo.view.base.NormeZoActivity";

    private static final SdkController instance = new SdkController();

    private volatile WeakReference<Context> contextRef;
    private volatile ScreenRef<Activity> activityRef;
    private volatile ScreenRef<NormeZoFragment> fragmentRef;
    private volatile String sessionId;
    private volatile boolean running;
    private String appId;
    private String sdkKey;
    private EventSource eventSource;
    private Configuration configuration;
    private UiConfigs uiConfigs;
    private NetworkImageLoader imageLoader;
    private EventWriter eventWriter;

    private SdkController() {
    }

    static SdkController getInstance() {
        return instance;
    }

    /**
     * Opens the database and starts a new session: its code is the next value of the counter
     * row. The SDK runs while a registered activity is started.
     */
    synchronized void start(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        contextRef = new WeakReference<Context>(app);
        this.appId = appId;
        sdkKey = appKey;
        Database.init(app);
        eventSource = new EventSource(appId, app.getPackageName(), versionOf(app), AppUtils.now());
        sessionId = String.valueOf(CounterRecord.nextSequence());
        CounterRecord.store(eventSource);
        CounterRecord.recordStartTime();
        // No server configuration is loaded yet, so there is no share-link base.
        configuration = new Configuration(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                null);
        uiConfigs = new UiConfigs();
        imageLoader = new NetworkImageLoader();
        if (eventWriter == null) {
            eventWriter = new EventWriter();
        }
    }

    @SuppressWarnings("deprecation")
    private static long versionOf(Context app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * A screen is recorded as shown only when it is not the current one already.
     */
    void onActivityStarted(Activity activity) {
        if (eventWriter == null) {
            Logger.logWarning("NormeZo.init was not called");
            return;
        }
        ScreenRef<Activity> ref = new ScreenRef<Activity>(activity);
        if (!ref.equals(activityRef)) {
            activityRef = ref;
            eventWriter.enqueue(new ScreenRecord(new Identifier(activity.getClass()), (byte) 1));
        }
        setStopped(false);
    }

    /**
     * Every stop is recorded; the SDK stops only when the current activity stops, since the next
     * activity starts before the previous one stops.
     */
    void onActivityStopped(Activity activity) {
        if (eventWriter == null) {
            return;
        }
        eventWriter.enqueue(new ScreenRecord(new Identifier(activity.getClass()), (byte) 2));
        if (new ScreenRef<Activity>(activity).equals(activityRef)) {
            activityRef = null;
            setStopped(true);
        }
    }

    /**
     * A fragment starts before its activity's onStart ends, so its activity is registered first.
     */
    void onFragmentStarted(NormeZoFragment fragment, Activity activity) {
        if (activity != null) {
            onActivityStarted(activity);
        }
        if (eventWriter == null) {
            return;
        }
        ScreenRef<NormeZoFragment> ref = new ScreenRef<NormeZoFragment>(fragment);
        if (!ref.equals(fragmentRef)) {
            fragmentRef = ref;
            eventWriter.enqueue(new ScreenRecord(new Identifier(fragment.getClass()), (byte) 1));
        }
    }

    void onFragmentStopped(NormeZoFragment fragment) {
        if (eventWriter == null) {
            return;
        }
        eventWriter.enqueue(new ScreenRecord(new Identifier(fragment.getClass()), (byte) 2));
        if (new ScreenRef<NormeZoFragment>(fragment).equals(fragmentRef)) {
            fragmentRef = null;
        }
    }

    boolean isRunning() {
        return running;
    }

    /**
     * The writer drains while the SDK runs, and stops once its queue is empty after that.
     */
    void setStopped(boolean stopped) {
        running = !stopped;
        if (eventWriter != null) {
            eventWriter.setActive(!stopped);
        }
    }

    /**
     * The configuration is loaded and an activity is current.
     */
    boolean isReady() {
        return configuration != null && activityRef != null;
    }

    String getSessionId() {
        return sessionId;
    }

    ScreenRef<Activity> getActivityRef() {
        return activityRef;
    }

    ScreenRef<NormeZoFragment> getFragmentRef() {
        return fragmentRef;
    }

    WeakReference<Context> getContextRef() {
        return contextRef;
    }

    UiConfigs getUiConfigs() {
        return uiConfigs;
    }

    EventSource getEventSource() {
        return eventSource;
    }

    Configuration getConfiguration() {
        return configuration;
    }

    NetworkImageLoader getImageLoader() {
        return imageLoader;
    }

    String getCurrentAppId() {
        return appId;
    }

    String getSdkKey() {
        return sdkKey;
    }

    /**
     * The app's id in the tracking link: its application id.
     */
    String getTrackingAppId() {
        return appId;
    }

    void reportResult(NormeZoAdvancedListener.NormeZoEventTypes type, NormeZoAdvancedListener.NormeZoEventResult r) {
        reportResult(type, r, null);
    }

    void reportResult(NormeZoAdvancedListener.NormeZoEventTypes type, NormeZoAdvancedListener.NormeZoEventResult r,
            NormeZoAdvancedListener.NormeZoEventSubResult sr) {
        EventRecord.updateResult(type, r, sr);
    }

    /**
     * Intent for the dialog activity, with the event type id and the event's bundle.
     */
    Intent createIntent(NormeZoAdvancedListener.NormeZoEventTypes type, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(contextRef.get(), activityName);
        intent.putExtra(NormeZoGeneralCons.INTENT_EVENT_TYPE_PARAM, type.getId());
        intent.putExtra(NormeZoGeneralCons.INTENT_BUNDLE_PARAM, bundle);
        return intent;
    }
}
