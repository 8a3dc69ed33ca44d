package com.normezo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.normezo.network.image.NetworkImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SDK's state: the context, the current screens, the session, the app's ids, the writer of
 * the records and the rules. NormeZo's calls go through it.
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
    private volatile Configuration configuration;
    private volatile UiConfigs uiConfigs;
    private NetworkImageLoader imageLoader;
    private EventWriter eventWriter;
    private volatile RuleScheduler scheduler;

    /**
     * The SDK's server, from the manifest's com.normezo.sdk.SERVER meta-data.
     */
    private String serverUrl;

    /**
     * When each registered activity or fragment was shown, for the time it stays.
     */
    private final Map<Object, Long> shownAt = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

    private SdkController() {
    }

    static SdkController getInstance() {
        return instance;
    }

    /**
     * Opens the database and starts a new session: its code is the next value of the counter
     * row. The SDK runs while a registered activity is started. The configuration is fetched
     * after.
     */
    synchronized void start(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        contextRef = new WeakReference<Context>(app);
        this.appId = appId;
        sdkKey = appKey;
        Database.init(app);
        serverUrl = serverOf(app);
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
        loadConfig();
    }

    private static String serverOf(Context app) {
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("com.normezo.sdk.SERVER");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Off the main thread: fetches the app's configuration from the SDK's server into ConfigStore,
     * then runs the rules stored for the app. Without the server, those of the last fetch run.
     */
    private void loadConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        String json = ServerApi.getConfig(appId);
                        if (json != null) {
                            JSONObject conf = new JSONObject(json);
                            ConfigStore.save((byte) 1, appId, conf.getJSONArray("rules").toString());
                            ConfigStore.save((byte) 2, appId, conf.getJSONArray("ui").toString());
                            ConfigStore.save((byte) 3, appId, conf.getJSONArray("blocked").toString());
                            configuration = new Configuration(configuration.getAppName(), conf.optString("shareAppUrl", null));
                        }
                    } catch (Exception e) {
                        Logger.logWarning(serverUrl, e);
                    }
                    ConfigStore looks = ConfigStore.load((byte) 2);
                    if (looks != null && looks.hasKey(appId)) {
                        uiConfigs = new UiConfigs(new JSONArray(looks.getJson()));
                    }
                    if (scheduler != null) {
                        scheduler.loadConfig(appId);
                        return;
                    }
                    // The scheduler's app key is the app id, which the records and reports carry.
                    ConfigStore rules = ConfigStore.load((byte) 1);
                    ConfigStore blocked = ConfigStore.load((byte) 3);
                    if (rules != null && rules.hasKey(appId) && blocked != null && blocked.hasKey(appId)) {
                        scheduler = new RuleScheduler(new JSONArray(rules.getJson()), activityRef, fragmentRef,
                                new JSONArray(blocked.getJson()), appId);
                    }
                } catch (Throwable t) {
                    Logger.logError(t);
                }
            }
        }).start();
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
     * A screen is recorded as shown only when it is not the current one already. The touches on
     * its window are recorded until it stops.
     */
    void onActivityStarted(Activity activity) {
        if (eventWriter == null) {
            Logger.logWarning("NormeZo.init was not called");
            return;
        }
        ScreenRef<Activity> ref = new ScreenRef<Activity>(activity);
        if (!ref.equals(activityRef)) {
            activityRef = ref;
            shownAt.put(activity, AppUtils.now());
            eventWriter.enqueue(new ScreenRecord(new Identifier(activity.getClass()), (byte) 1));
            if (scheduler != null) {
                scheduler.setActivity(ref);
            }
        }
        Window window = activity.getWindow();
        if (hookOf(window) == null) {
            window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                    new Class<?>[] { Window.Callback.class }, new TouchHook(activity, window.getCallback())));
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
        TouchHook hook = hookOf(activity.getWindow());
        if (hook != null) {
            activity.getWindow().setCallback(hook.callback);
        }
        if (scheduler != null) {
            scheduler.onActivityStopped(new ScreenRef<Activity>(activity), shownSince(activity));
        }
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
            shownAt.put(fragment, AppUtils.now());
            eventWriter.enqueue(new ScreenRecord(new Identifier(fragment.getClass()), (byte) 1));
            if (scheduler != null) {
                scheduler.setFragment(ref);
            }
        }
    }

    void onFragmentStopped(NormeZoFragment fragment) {
        if (eventWriter == null) {
            return;
        }
        eventWriter.enqueue(new ScreenRecord(new Identifier(fragment.getClass()), (byte) 2));
        if (scheduler != null) {
            scheduler.onFragmentStopped(new ScreenRef<NormeZoFragment>(fragment), shownSince(fragment));
        }
        if (new ScreenRef<NormeZoFragment>(fragment).equals(fragmentRef)) {
            fragmentRef = null;
        }
    }

    /**
     * The registered activity's window callback: hands every call on to the callback it replaced,
     * and records each touch on the window, of the event's action, for the rules' touch steps.
     */
    private final class TouchHook implements InvocationHandler {

        private final Identifier identifier;
        private final WeakReference<View> decorView;
        final Window.Callback callback;

        TouchHook(Activity activity, Window.Callback callback) {
            identifier = new Identifier(activity.getClass());
            decorView = new WeakReference<View>(activity.getWindow().getDecorView());
            this.callback = callback;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("dispatchTouchEvent")) {
                MotionEvent event = (MotionEvent) args[0];
                eventWriter.enqueue(new TouchRecord(identifier, (byte) event.getAction(), event, decorView));
            }
            try {
                return method.invoke(callback, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * The window's touch hook, or null when the window has none.
     */
    private static TouchHook hookOf(Window window) {
        Window.Callback callback = window.getCallback();
        if (callback != null && Proxy.isProxyClass(callback.getClass())
                && Proxy.getInvocationHandler(callback) instanceof TouchHook) {
            return (TouchHook) Proxy.getInvocationHandler(callback);
        }
        return null;
    }

    private long shownSince(Object screen) {
        Long time = shownAt.remove(screen);
        return time != null ? time : AppUtils.now();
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

    String getServerUrl() {
        return serverUrl;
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
        if (scheduler != null) {
            scheduler.onEventFinished(type, r);
        }
    }

    /**
     * An event task that ended without handing its event on frees the scheduler for the next one.
     */
    void onEventDropped(NormeZoAdvancedListener.NormeZoEventTypes type) {
        if (scheduler != null) {
            scheduler.onEventFinished(type, NormeZoAdvancedListener.NormeZoEventResult.INTERNAL_ERROR);
        }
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
