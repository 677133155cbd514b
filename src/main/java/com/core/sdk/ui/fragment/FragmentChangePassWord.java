/*
 * Lets the user change their account password. Three text fields hold the current password, the
 * new password and its repeat, and they are checked in that order. A confirmation dialog follows,
 * and only its Runnable sends the request through the presenter with the current password, the
 * repeated new password and the stored token. Whatever result comes back, the stored token is
 * cleared and the host activity is finished.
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

public class FragmentChangePassWord extends CommonAllBaseFragment {

    /**
     * Holds the current password: its text passes the same checks as the new ones and is sent as
     * the password parameter.
     */
    private EditText yzx_top_account_change_name;
    private EditText yzx_top_account_change_pw;
    private EditText yzx_top_account_change_again;
    private Button yzx_top_account_change_submit;
    private ImageView yzx_top_account_register_phone_close;

    /**
     * The arguments Bundle is empty, so the screen starts with no state passed in.
     */
    public static FragmentChangePassWord newInstance() {
        Bundle args = new Bundle();
        FragmentChangePassWord fragment = new FragmentChangePassWord();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_change_pw");
    }

    @Override
    public void setUpView(View rootView) {
        // Views are looked up by resource name through SDKRes, so each name here must match an id
        // in the yzx_top_fragment_change_pw layout.
        yzx_top_account_change_name = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_name"));
        yzx_top_account_change_pw = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_pw"));
        yzx_top_account_change_again = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_again"));
        yzx_top_account_change_submit = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_change_submit"));
        yzx_top_account_register_phone_close = rootView.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_phone_close"));
    }

    @Override
    public void setUpData() {
        yzx_top_account_register_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this fragment.
                _mActivity.finish();
            }
        });

        yzx_top_account_change_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field gets the same checks: it must be non-empty and at most 15 characters,
                // then pass SDKMatchUtils.isPwd. The first failure shows the same format hint and
                // returns, so later fields are not checked.
                if (TextUtils.isEmpty(yzx_top_account_change_name.getEditableText().toString()) ||
                        yzx_top_account_change_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_change_name.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }

                if (TextUtils.isEmpty(yzx_top_account_change_pw.getEditableText().toString()) ||
                        yzx_top_account_change_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_change_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }

                if (TextUtils.isEmpty(yzx_top_account_change_again.getEditableText().toString()) ||
                        yzx_top_account_change_again.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_change_again.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }

                // Only the two new-password fields are compared. On a mismatch such as "abc123"
                // against "abc124", only the repeat field is emptied and the first one keeps its
                // text.
                if (!yzx_top_account_change_pw.getEditableText().toString().equals(yzx_top_account_change_again.getEditableText().toString())) {
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    yzx_top_account_change_again.setText("");
                    return;
                }

                // The request is built inside the dialog's Runnable, so nothing is sent unless the
                // user confirms the dialog.
                InfoAltManager.showDialog(_mActivity, "温馨提示", "修该密码成功之后,下次登录,您需要输入新的密码进行登录", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("password", yzx_top_account_change_name.getEditableText().toString());
                        // Taken from the repeat field; after the equality check above it matches
                        // the new-password field.
                        map.put("newpassword", yzx_top_account_change_again.getEditableText().toString());
                        // Requires TopManager to already hold a token object, since getToken() is
                        // chained without a check.
                        map.put("token", TopManager.getInstance().getToken().getToken());
                        getPresenter().topAccountChangePw(map);
                    }
                });
            }
        });
    }

    @Override
    public void showStatus(Object o) {

    }

    @Override
    public void onRequestResult(String type, String result) {
        // Neither type nor result is read: any response clears the stored token and finishes the
        // activity.
        TopManager.getInstance().setTopToken(null);
        _mActivity.finish();
    }
}
