/*
 * Collects a guest's real name and ID-card number, validates them, and sends them with the current
 * session token through the presenter. The close icon is hidden and back presses are consumed, so
 * submitting is the only way off the screen. Whatever result returns, the token is marked
 * authenticated and the hosting activity is finished.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;

import java.util.HashMap;
import java.util.Map;

//游客实名
public class FragmentRealName extends CommonAllBaseFragment {
    private Button yzx_top_guest_ver_submit;
    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    private ImageView yzx_top_guest_ver_close;

    public static FragmentRealName newInstance() {
        Bundle args = new Bundle();
        FragmentRealName fragment = new FragmentRealName();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_ver_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));
        // Hiding the close icon, together with onBackPressedSupport returning true, leaves no
        // dismiss path other than a server reply.
        yzx_top_guest_ver_close.setVisibility(View.GONE);

        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                String name = yzx_top_guest_name.getText().toString().trim();
                String number = yzx_top_guest_number.getText().toString().trim();
                // Checks run in order (name, then presence of a number, then number format), and
                // the first failure shows its toast and stops.
                if (TextUtils.isEmpty(name)) {
                    InfoAltManager.showToast("请输入名字");
                    return;
                }

                if (TextUtils.isEmpty(number)) {
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                }

                if (!SDKMatchUtils.isLegalId(number)) {
                    InfoAltManager.showToast("身份号码不正确");
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("realname", name);
                params.put("cardid", number);
                // Assumes TopManager already holds a token for the current guest session.
                params.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topAuthentication(params);
            }
        });
    }

    @Override
    public boolean onBackPressedSupport () {
        // Returning true marks the back press as handled, so it neither pops this fragment nor
        // closes the activity.
        return true;
    }

    @Override
    public Object setLayout () {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }

    @Override
    public void setUpData() {

    }

    @Override
    public void onRequestResult(String tag, String result) {
        // Ignores both tag and result, so every reply delivered here sets the auth flag to "1" and
        // closes the activity.
        TopManager.getInstance().getToken().setIsauth("1");
        _mActivity.finish();

    }

    @Override
    public void showStatus(Object repData) {

    }
}
