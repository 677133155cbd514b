/*
 * Drives a phone-number login screen in which the user enters a number, requests an SMS code and
 * submits number and code through the presenter. setUpView pre-fills the number saved after the
 * last successful login, wires the privacy checkbox to the shared flag in TopManager, and builds
 * the agreement line whose two links open web dialogs. setUpData attaches the click handlers,
 * which validate input before calling the presenter. Replies come back through onRequestResult by
 * tag: a code reply starts the resend countdown, and a login reply stores the number and token
 * before the auth check runs. The privacy listener added in setUpView is removed in onDestroy,
 * which also cancels the countdown.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

public class FragmentLoginPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {
    private Button yzx_top_account_phone_to_submit;
    private TextView yzx_top_account_phone_to_code_get;
    private EditText yzx_top_account_phone_to_code;
    private EditText yzx_top_account_to_name;

    private CheckBox yzx_check_info;
    private SpannableTextView yzx_register_info;
    private CountDownTimer countDownTimer;

    /**
     * Arguments are always an empty Bundle, so the screen needs no input to be built.
     */
    public static FragmentLoginPhone newInstance() {
        Bundle args = new Bundle();
        FragmentLoginPhone fragment = new FragmentLoginPhone();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getLayoutId(_mActivity, "yzx_top_fragment_login_account_phone_code");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_account_phone_to_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code"));
        yzx_top_account_to_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));

        // The number saved by the RESULT_ACCOUNT_PHONE branch below is reused only if it passes
        // the mobile-number check; otherwise the field stays empty.
        String phone = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_USER_PHONE, "");
        if (SDKMatchUtils.isMobileNO(phone)) {
            yzx_top_account_to_name.setText(phone);
        }

        yzx_top_account_phone_to_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_submit"));
        yzx_top_account_phone_to_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_phone_to_code_get"));

        // This fragment is the watcher's callback, and changeNext has an empty body, so typing has
        // no further effect here.
        yzx_top_account_to_name.addTextChangedListener(new SDKTextWatcher(this));

        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The box starts from the shared agreement flag rather than from any saved state of this
        // view.
        yzx_check_info.setChecked(TopManager.getInstance().isAgreePrivacy());
        yzx_check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The shared flag is written only when the box and the flag disagree, so a click
                // that leaves them equal changes nothing.
                if (yzx_check_info.isChecked() != TopManager.getInstance().isAgreePrivacy()) {
                    TopManager.getInstance().setAgreePrivacy(yzx_check_info.isChecked());
                }
            }
        });
        // 注册隐私监听
        TopManager.getInstance().addPrivacyAgreementListener(privacyAgreementListener);
        // Three slices are added in order (plain lead-in, terms link, privacy link), and display()
        // renders them together afterwards.
        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));

        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("《用户协议》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View textView, Slice slice) {
                        // The Runnable passed to the dialog has an empty body, so closing the
                        // terms dialog has no extra effect.
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                            @Override
                            public void run () {

                            }
                        });
                    }
                }).build());

        yzx_register_info.addSlice(new Slice.Builder("《隐私政策》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View textView, Slice slice) {
                        // The privacy dialog takes its URL from TopManager in the same way, again
                        // with an empty Runnable.
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                            @Override
                            public void run () {

                            }
                        });
                    }
                }).build());
        yzx_register_info.display();
    }

    @Override
    public void setUpData() {
        // A config value of 0 hides the checkbox and agreement text. The submit handler below then
        // skips the agreement popup, because it only shows it when the value is 1.
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0){
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }

        yzx_top_account_phone_to_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is accepted on length alone: any 11-character string passes, and 10
                // or 12 characters get the toast. The stricter mobile-number check is applied only
                // when pre-filling.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || (yzx_top_account_to_name.getEditableText().toString().length() != 11)) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                // Request type 5 goes with the phone number; the reply arrives in onRequestResult
                // as RESULT_GET_PHONE_CODE.
                params.put("type", 5);
                params.put("phone", yzx_top_account_to_name.getEditableText().toString());
                getPresenter().topGetCode(params);
            }
        });
        yzx_top_account_phone_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || (yzx_top_account_to_name.getEditableText().toString().length() != 11)) {
                    InfoAltManager.showToast("请输入正确的手机号");
                    return;
                }
                // The code must be exactly 6 characters. A 5-character code stops here with the
                // same toast used for an empty field.
                if (TextUtils.isEmpty(yzx_top_account_phone_to_code.getEditableText().toString()) || (yzx_top_account_phone_to_code.getEditableText().toString().length() != 6)) {
                    InfoAltManager.showToast("请输入验证码");
                    return;
                }

                // With config 1 and the box unchecked, login waits for the popup's callback, which
                // sets the shared flag (ticking the box through the listener) before logging in.
                // With any other config value, or with the box already ticked, login starts at
                // once.
                if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 1 && !yzx_check_info.isChecked()) {
                    InfoAltManager.showAgreementPopUpWindow(getActivity(), new Runnable() {
                        @Override
                        public void run () {
                            TopManager.getInstance().setAgreePrivacy(true);

                            phoneLogin();
                        }
                    });

                } else {
                    phoneLogin();
                }

            }
        });
    }

    /**
     * Reads both fields again at send time, so the values sent are whatever the fields hold when
     * login actually runs, possibly after the popup.
     */
    private void phoneLogin(){
        Map<String, Object> params = new HashMap<>();
        params.put("code", yzx_top_account_phone_to_code.getEditableText().toString());
        params.put("ostype", "android");
        params.put("phone", yzx_top_account_to_name.getEditableText().toString());
        getPresenter().topPhoneLogin(params);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // 取消隐私监听
        TopManager.getInstance().removePrivacyAgreementListener(privacyAgreementListener);
        // The timer is created only after the first code reply, so it may still be null here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRequestResult(String tag, String result) {

        if (tag.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");

            // Runs 60 s in 1 s ticks. The label is whole seconds left, so 59400 ms shows "59s".
            // The button stays disabled until onFinish. Each success response replaces the
            // running timer, and destroy cancels it.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_account_phone_to_code_get.setEnabled(false);
                    yzx_top_account_phone_to_code_get.setText(millisUntilFinished / 1000 + "s");

                }

                @Override
                public void onFinish() {
                    yzx_top_account_phone_to_code_get.setEnabled(true);
                    yzx_top_account_phone_to_code_get.setText("获取验证码");
                }
            }.start();
        }

        // The number is saved before the token, so the next visit pre-fills it. An isnewuser value
        // of 1 also reports a registration to analytics before the auth check hands control on.
        if (tag.equals("RESULT_ACCOUNT_PHONE")) {
            TopUserBean userBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);

            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_to_name.getEditableText().toString());
            if (userBean.getData().getIsnewuser() == 1) {
                YZXTopAnalytics.getInstance().register();
            }

            TopManager.getInstance().saveUserToken(userBean);
            SDKTools.chekAuth(_mActivity, getSupportDelegate());
        }

        // Opens the register screen pre-filled with the returned guest username and password. Any
        // parsing or navigation exception is printed and swallowed, leaving this screen in place.
        if (tag.equals("RESULT_RANDOMACCOUNT")) {
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showStatus(Object repData) {

    }

    @Override
    public void changeNext() {

    }

    /**
     * Keeps the checkbox in step when the shared agreement flag changes elsewhere, such as from
     * the agreement popup. It calls setChecked only when the state actually differs.
     */
    private TopManager.PrivacyAgreementListener privacyAgreementListener = new TopManager.PrivacyAgreementListener() {
        @Override
        public void onPrivacyAgreementChanged (boolean isAgree) {
            if (yzx_check_info.isChecked() != isAgree) {
                yzx_check_info.setChecked(isAgree);
            }
        }
    };
}
