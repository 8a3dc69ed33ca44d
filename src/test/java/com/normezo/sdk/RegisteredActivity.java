package com.normezo.sdk;

import android.support.v4.app.FragmentActivity;

/**
 * A screen of the app as the SDK's tests use it: registered with the SDK while it is started.
 */
public class RegisteredActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        NormeZo.register(this);
    }

    @Override
    protected void onStop() {
        NormeZo.unRegister(this);
        super.onStop();
    }
}
