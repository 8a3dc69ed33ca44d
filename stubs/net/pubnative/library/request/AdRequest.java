package net.pubnative.library.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PubNative native-ad library's ad request (not served here). No ad service is
 * asked: every request starts and then fails with no fill.
 */
public class AdRequest {

    public enum Endpoint {
        NATIVE
    }

    private final Map<String, String> parameters = new HashMap<>();

    public AdRequest(Context context) {
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void start(Endpoint endpoint, AdRequestListener listener) {
        listener.onAdRequestStarted(this);
        listener.onAdRequestFailed(this, new Exception("no fill"));
    }
}
