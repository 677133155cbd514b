/*
 * A verification-code step shared by two password flows, chosen by the "type" argument: "1" means
 * the user types a phone number (forget password), and any other value uses the phone held in the
 * current token (change password). setUpView reads the argument and shapes the layout, and
 * setUpData wires the back, get-code and submit buttons to presenter requests. onRequestResult
 * handles the presenter's replies: it starts a resend lockout after a code is sent, and opens
 * FragmentForgetNewPw when the code check succeeds. The type must be read in setUpView before any
 * listener or isShowBottom runs, because all of them compare it with "1".
 */
package com.core.sdk.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.SMMCodeModule;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码 / 修改密码页
 */
public class FragmentForgetTop extends CommonAllBaseFragment
        implements
        SDKTextWatcher.TextWatcherNext {

    private EditText yzx_top_guest_phone_forget_phone;
    private EditText yzx_top_account_forget_submit_code;
    private TextView yzx_top_account_forget_submit_code_get;
    private Button yzx_top_account_forget_submit;
    private View yzx_top_account_forget_back;

    private TextView yzx_top_account_forget_title;
    private TextView yzx_top_guest_phone_forget_phone_tv;
    private View yzx_top_account_forget_main;
    private View yzx_top_account_forget_padding;
    private View yzx_top_account_forget_tip;

    /**
     * Read from the arguments in setUpView and compared with "1" everywhere, so it must not be
     * null when the page is shown.
     */
    String type;
    /**
     * Holds the most recent resend timer so that onDestroy can cancel it; it stays null until a
     * code has been sent.
     */
    private CountDownTimer countDownTimer;

    /**
     * Stores the flow type in the arguments under SDKEntity.KEY_TYPE, so it survives fragment
     * recreation and setUpView can read it back.
     */
    public static FragmentForgetTop newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_TYPE, type);
        FragmentForgetTop fragment = new FragmentForgetTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout is looked up by resource name at runtime through SDKRes.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_forget", "layout");
    }

    @Override
    public void setUpView(View view) {
        // Read first because the background, title and visibility choices below all depend on it.
        type = getArguments().getString(SDKEntity.KEY_TYPE);
        yzx_top_guest_phone_forget_phone = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_forget_phone"));
        yzx_top_account_forget_submit_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit_code"));
        yzx_top_account_forget_submit_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit_code_get"));
        yzx_top_account_forget_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_submit"));
        yzx_top_account_forget_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_back"));
        yzx_top_account_forget_title = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_title"));
        yzx_top_account_forget_main = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_main"));
        yzx_top_account_forget_padding = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_padding"));
        yzx_top_guest_phone_forget_phone_tv = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_forget_phone_tv"));
        yzx_top_account_forget_tip = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_forget_tip"));
        yzx_top_guest_phone_forget_phone.addTextChangedListener(new SDKTextWatcher(this));
        // Flow "1" gets the yzx_sdk_back drawable; every other type gets yzx_round_back_white_top.
        Drawable background = _mActivity.getResources().getDrawable(SDKRes.getResId(_mActivity, type.equals("1") ? "yzx_sdk_back" : "yzx_round_back_white_top", "drawable"));
        yzx_top_account_forget_main.setBackground(background);
        if (type.equals("1")) {
            yzx_top_account_forget_title.setText("忘记密码");
            yzx_top_guest_phone_forget_phone.setVisibility(View.VISIBLE);
            yzx_top_account_forget_padding.setVisibility(View.GONE);
            yzx_top_account_forget_tip.setVisibility(View.GONE);

        } else {
            yzx_top_account_forget_title.setText("修改密码");
            yzx_top_guest_phone_forget_phone.setVisibility(View.GONE);
            yzx_top_account_forget_padding.setVisibility(View.VISIBLE);
            yzx_top_account_forget_tip.setVisibility(View.VISIBLE);
            // Change-password flow: the phone is not editable, and it is shown masked from the
            // token instead.
            String phone = TopManager.getInstance().getToken().getPhone();
            // Keeps characters 0–2 and 7–10, so "12345678901" is shown as "123****8901"; a stored
            // phone shorter than 11 characters makes substring throw
            // StringIndexOutOfBoundsException.
            yzx_top_guest_phone_forget_phone_tv.setText(String.format("%s****%s", phone.substring(0, 3), phone.substring(7, 11)));
        }
    }

    @Override
    public void setUpData() {
        yzx_top_account_forget_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forget flow: pops this page and reopens login through the "ACTION_LOGIN" action.
                // Change flow: closes the whole activity.
                if (type.equals("1")) {
                    pop();
                    SDKTools.openActivity(getActivity(), "ACTION_LOGIN", "1");
                } else {
                    _mActivity.finish();
                }

            }
        });
        yzx_top_account_forget_submit_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone;
                // Only emptiness and an exact length of 11 are checked, so any 11 characters pass
                // as a phone number.
                if (type.equals("1")) {
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_forget_phone.getEditableText()
                            .toString()) && yzx_top_guest_phone_forget_phone.getEditableText()
                            .toString().length() == 11) {
                        phone = yzx_top_guest_phone_forget_phone.getEditableText().toString();
                    } else {
                        InfoAltManager.showToast("请输入正确的手机号");
                        return;
                    }
                } else {
                    phone = TopManager.getInstance().getToken().getPhone();
                }
                // The code request sends the integer type 2 plus the phone and the session token.
                Map<String, Object> params = new HashMap<>();
                params.put("type", 2);
                params.put("phone", phone);
                // If reading the token throws, the exception is only printed; the request is then
                // sent without a token.
                try {
                    params.put("token", TopManager.getInstance().getToken().getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getPresenter().topGetCode(params);

            }
        });
        yzx_top_account_forget_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone;
                if (type.equals("1")) {
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_forget_phone.getEditableText()
                            .toString()) && yzx_top_guest_phone_forget_phone.getEditableText()
                            .toString().length() == 11) {
                        phone = yzx_top_guest_phone_forget_phone.getEditableText().toString();
                    } else {
                        InfoAltManager.showToast("请输入正确的手机号");
                        return;
                    }
                } else {
                    phone = TopManager.getInstance().getToken().getPhone();
                }
                // The code must be exactly 6 characters; an empty code and a wrong-length code get
                // the same toast. This request sends type as the string "2", while the get-code
                // request sends the integer 2.
                if (!TextUtils.isEmpty(yzx_top_account_forget_submit_code.getEditableText()
                        .toString()) && yzx_top_account_forget_submit_code.getEditableText()
                        .toString().length() == 6) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("code", yzx_top_account_forget_submit_code.getEditableText().toString());
                    map.put("type", "2");
                    getPresenter().topCheckCode(map);
                } else {
                    InfoAltManager.showToast("请输入验证码");
                }
            }
        });
    }


    @Override
    public boolean isShowBottom() {
        // The bottom area is shown only in the change-password flow.
        return !type.equals("1");
    }

    @Override
    public void showStatus(Object msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null unless a code was sent during this page's life.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void changeNext() {
    }

    @Override
    public void onRequestResult(String action, String result) {
        // Other action strings fall through both checks and are ignored.
        if (action.equals("RESULT_GET_PHONE_CODE")) {
            /*
             * 获取验证码
             * */
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Locks the button for 60 s and relabels it each second; integer division truncates,
            // so 45500 ms left shows 45s. It is cancelled when the page is destroyed.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabled on every tick so the button cannot request another code until
                    // onFinish runs.
                    yzx_top_account_forget_submit_code_get.setEnabled(false);
                    yzx_top_account_forget_submit_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // At 60 s the button is re-enabled and its original label is restored.
                    yzx_top_account_forget_submit_code_get.setEnabled(true);
                    yzx_top_account_forget_submit_code_get.setText("获取验证码");
                }
            }.start();
        }
        if (action.equals("RESULT_ACCOUNT_FORGET_CHCK")) {
            // Only status 1 moves on; the new-password page receives the same phone choice, the
            // entered code and the flow type.
            if (SDKGsonUtil.GsonToBean(result, SMMCodeModule.class).getData().getStatus() == 1) {
                // The phone and code fields are read again when the reply arrives, not captured
                // when submit was pressed.
                start(FragmentForgetNewPw.newInstance(type.equals("1") ? yzx_top_guest_phone_forget_phone.getEditableText().toString() : TopManager.getInstance().getToken().getPhone(), yzx_top_account_forget_submit_code.getEditableText().toString(), type));

            } else {
                InfoAltManager.showToast("验证码错误,请稍后再试");

            }
        }
    }
}
