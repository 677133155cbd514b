/*
 * Lets a guest account bind a phone number. The user types a phone number and requests a code
 * (type 4), then submits the phone, the code and the current session token. When the bind reply
 * arrives, the stored guest account is cleared, the token is marked with phone type "1", and the
 * saved login info is updated to show the new phone as bound. The user then enters the game. The
 * back key and the close button also enter the game without binding.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 游客绑定手机号
 */
public class FragmentGuestBindPhone extends CommonAllBaseFragment
        implements
        SDKTextWatcher.TextWatcherNext {
    private TextView yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone;
    private EditText yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private CountDownTimer countDownTimer;
    /**
     * Assigned only when a bind request is sent, so it is null until the submit button has passed
     * validation.
     */
    private String newPhone;

    /**
     * Carries no arguments; the page needs none.
     */
    public static FragmentGuestBindPhone newInstance() {
        Bundle args = new Bundle();
        FragmentGuestBindPhone fragment = new FragmentGuestBindPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_bind_phone", "layout");
    }

    @Override
    public boolean onBackPressedSupport() {
        // Leaving by the back key enters the game; returning false reports the event as not
        // consumed.
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_phone_bind_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close"));
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));
    }

    @Override
    public void setUpData() {
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length (11) is checked. Unlike the forget page, this code request sends
                // type 4 and no token.
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText()
                        .toString()) && yzx_top_guest_phone_bind_phone.getEditableText()
                        .toString().length() == 11) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 4);
                    map.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());
                    getPresenter().topGetCode(map);
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The phone is checked before the code, so a bad phone number shows its toast even
                // when the code is also missing.
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText()
                        .toString()) && yzx_top_guest_phone_bind_phone.getEditableText()
                        .toString().length() == 11) {
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText()
                            .toString()) && yzx_top_guest_phone_bind_code.getEditableText()
                            .toString().length() == 6) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("code", yzx_top_guest_phone_bind_code.getEditableText().toString());
                        params.put("token", TopManager.getInstance().getToken().getToken());
                        newPhone = yzx_top_guest_phone_bind_phone.getEditableText().toString();
                        params.put("phone", newPhone);
                        getPresenter().topBindNewPhone(params);
                    } else {
                        InfoAltManager.showToast("请输入验证码");
                    }
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }

            }
        });
        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKTools.inGame(_mActivity);
            }
        });
    }


    @Override
    public void onRequestResult(String action, String result) {
        // Starts the same 60 s resend lockout as the forget page, with the label showing whole
        // seconds left.
        if (action.equals("RESULT_GET_PHONE_CODE")) {
            /*
             * 获取验证码
             * */
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Same 60 s lockout as the forget page; the label shows whole remaining seconds. It is
            // cancelled when the page is destroyed.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Kept disabled on every tick until onFinish re-enables it.
                    yzx_top_guest_phone_bind_code_get.setEnabled(false);
                    yzx_top_guest_phone_bind_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    yzx_top_guest_phone_bind_code_get.setEnabled(true);
                    yzx_top_guest_phone_bind_code_get.setText("获取验证码");
                }
            }.start();
        }
        if (action.equals("RESULT_BIND_NEW_PHONE")) {
            /*
             * 绑定手机号
             * */
            try {
                // The locally stored guest account is cleared. An IOException is only printed, and
                // the rest of the success path still runs.
                SDKGuestAccount.setUserInfo(_mActivity, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The token is changed in place and then stored back through setTopToken, so later
            // reads see phone type "1".
            TopToken topToken = TopManager.getInstance().getToken();
            topToken.setPhoneType("1");
            TopManager.getInstance().setTopToken(topToken);
            // The saved login info is parsed from its stored JSON string, edited, and saved again
            // through saveUserToken with true.
            TopUserBean topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
            TopUserBean.DataBean dataBean = topUserBean.getData();
            dataBean.setIsbindphone(1);
            // The saved phone is the one sent with the bind request.
            dataBean.setPhone(newPhone);
            topUserBean.setData(dataBean);
            TopManager.getInstance().saveUserToken(topUserBean, true);
            InfoAltManager.showToast("手机号绑定成功");
            // Enters the game only after the token and the login info have both been saved.
            SDKTools.inGame(_mActivity);
        }
    }

    @Override
    public void showStatus(Object msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Null unless a code was sent during this page's life.
            countDownTimer.cancel();
        }
    }

    @Override
    public void changeNext() {
    }

    @Override
    public boolean isShowBottom() {
        // Unlike the forget page, this page always shows the bottom area.
        return true;
    }
}
