/*
 * A two-choice page: one button starts FragmentGuestBindPhone on top of it, while the other button
 * and the back key both call SDKTools.inGame. It loads no data and ignores status and request
 * results.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

/**
 * Offer shown to a guest after real-name verification: bind a phone now, or skip into the game.
 */
public class FragmentGuestBindPhoneAlt extends CommonAllBaseFragment {

    /**
     * The bundle is empty; it is set only so that getArguments() is non-null.
     */
    public static FragmentGuestBindPhoneAlt newInstance() {
        Bundle args = new Bundle();
        FragmentGuestBindPhoneAlt fragment = new FragmentGuestBindPhoneAlt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by name at runtime, so the resource name must match exactly or
        // the lookup fails.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_guest_bind_alt", "layout");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back enters the game like skip. Returning false leaves the event unhandled, so
        // SupportActivityDelegate then pops the back stack or finishes the activity.
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void setUpView(View view) {
        // The view IDs are also resolved by name through SDKRes.
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_alt_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentGuestBindPhone.newInstance());
            }
        });
        view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_alt_skip")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    /**
     * Nothing to load; the page shows only its static layout.
     */
    @Override
    public void setUpData() {

    }

    @Override
    public void showStatus(Object object) {

    }

    @Override
    public void onRequestResult(String type, String result) {

    }
}
