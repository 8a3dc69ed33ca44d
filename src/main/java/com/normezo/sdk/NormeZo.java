package com.normezo.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's entry point. The app's Application calls init once; its activities register in
 * onStart and unregister in onStop, and so do its fragments.
 */
public final class NormeZo {

    private NormeZo() {
    }

    public static void init(Context context, String applicationId, String applicationKey) {
        try {
            SdkController.getInstance().start(context, applicationId, applicationKey);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static void register(Activity activity) {
        try {
            SdkController.getInstance().onActivityStarted(activity);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static void unRegister(Activity activity) {
        try {
            SdkController.getInstance().onActivityStopped(activity);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static void registerFragment(NormeZoFragment fragment, Activity activity) {
        try {
            SdkController.getInstance().onFragmentStarted(fragment, activity);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    public static void unRegisterFragment(NormeZoFragment fragment, Activity activity) {
        try {
            SdkController.getInstance().onFragmentStopped(fragment);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    /**
     * For the SDK's dialog activity: the layout of the event type's dialog look.
     */
    public static int getDialogLayout(NormeZoAdvancedListener.NormeZoEventTypes type) {
        return SdkController.getInstance().getUiConfigs().getUiConfByEventType(type).getLayout();
    }

    /**
     * For the SDK's dialog activity: the dialog is shown (DISPLAYED), or the user's choice in it.
     */
    public static void reportResult(NormeZoAdvancedListener.NormeZoEventTypes type,
            NormeZoAdvancedListener.NormeZoEventResult result) {
        try {
            SdkController.getInstance().reportResult(type, result);
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    static Configuration getConf() {
        return SdkController.getInstance().getConfiguration();
    }
}
