package com.tallelio.wallpapers.hd.fragments;

import android.support.v4.app.Fragment;

import com.normezo.sdk.NormeZo;
import com.normezo.sdk.NormeZoFragment;

/**
 * Registered with NormeZo only while started. onStart and onStop keep the register and
 * unregister calls paired.
 */
public class BaseFragment extends Fragment implements NormeZoFragment {
    @Override
    public void onStart() {
        super.onStart();
        NormeZo.registerFragment(this, getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        NormeZo.unRegisterFragment(this, getActivity());
    }
}
