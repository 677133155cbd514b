/*
 * Shows an identity-verification prompt that passes a type string from its arguments on to the
 * next screen. newInstance stores the type in the bundle and setUpData reads it back. setUpView
 * then wires two buttons: one opens FragmentIdentityVerification with the same type, and the other
 * clears the top token and opens the login fragment. Back presses are swallowed, so the only way
 * out is through these buttons.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;

/**
 * 实名验证界面
 */
public class FragmentIdentityVerificationAlt extends CommonAllBaseFragment {
    /**
     * Passed unchanged to FragmentIdentityVerification.newInstance when the next button is tapped.
     */
    private String type;
    private Button yzx_top_guest_ver_next;
    private View yzx_top_guest_ver_switch;
    public static FragmentIdentityVerificationAlt newInstance(String type) {
        Bundle bundle = new Bundle();
        FragmentIdentityVerificationAlt fragmentIdentityVerificationAlt = new FragmentIdentityVerificationAlt();
        bundle.putString(SDKEntity.KEY_TYPE,type);
        fragmentIdentityVerificationAlt.setArguments(bundle);
        return fragmentIdentityVerificationAlt;
    }

    @Override
    public void onRequestResult(String tag, String result) {

    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity,"yzx_top_fragment_identity_verification_alt","layout");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the screen stays open until one of the two
        // buttons moves on.
        return true;
    }

    @Override
    public void showStatus(Object result) {

    }

    @Override
    public void setUpData() {
        type = getArguments().getString(SDKEntity.KEY_TYPE);
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_next = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_ver_next"));
        yzx_top_guest_ver_switch = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_guest_ver_switch"));
        yzx_top_guest_ver_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(FragmentIdentityVerification.newInstance(type));
            }
        });
        yzx_top_guest_ver_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//登录
                // The token is cleared before the login screen starts, so login begins with no top
                // token set.
                TopManager.getInstance().setTopToken(null);
                start(FragmentLogin.newInstance(1));
            }
        });
    }

}
