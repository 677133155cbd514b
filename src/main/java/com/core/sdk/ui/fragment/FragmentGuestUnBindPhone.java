/*
 * Shows the account's bound phone masked and runs a two-step flow for changing it. The first step
 * is a notice panel; the second is a code-entry panel. The code requests an SMS code of type 3 for
 * that phone, sends a six-character code for checking, and then opens FragmentBindNewPhone with
 * the phone and the entered code. setUpView must run before setUpData, because the click listeners
 * use the views it looks up. phoneNumber is set in setUpView and read by both click handlers and
 * by onRequestResult. The countdown timer is kept in a field so onDestroy can cancel it.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentGuestUnBindPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {


    /**
     * These two panels are toggled against each other. When a phone exists, the notice panel
     * starts visible and the edit panel hidden, and the first submit tap swaps them.
     */
    private View yzx_top_change_bind_phone_alt;
    private View yzx_top_change_phone_edit_view ;
    private TextView yzx_top_guest_bind_phone_old;
    private TextView yzx_top_guest_bind_phone_code;
    /**
     * Copied from the token's phone in setUpView and sent with both the get-code and check-code
     * requests. It stays null when the page pops because there is no phone.
     */
    private String phoneNumber;
    private TextView yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_code;
    private TextView yzx_top_guest_phone_bind_code_submit;
    private View yzx_top_guest_phone_bind_code_close;
    /**
     * Assigned only after a successful code request, so it is null until then; onDestroy checks
     * for that before cancelling.
     */
    private CountDownTimer countDownTimer;

    /**
     * The arguments bundle is empty; every value this page uses comes from TopManager's token.
     */
    public static FragmentGuestUnBindPhone newInstance() {

        Bundle args = new Bundle();
        FragmentGuestUnBindPhone fragmentGuestUnBindPhone = new FragmentGuestUnBindPhone();
        fragmentGuestUnBindPhone.setArguments(args);

        return fragmentGuestUnBindPhone;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_unbind_phone", "layout");
    }

    @Override
    public boolean isShowBottom() {
        return true;
    }

    /**
     * Goes back to the game and returns false, reporting the back press as not handled here.
     */
    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public void changeNext() {
    }


    @Override
    public void showStatus(Object content) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setUpData() {


        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests a code of type 3 for the stored phone with the session token. The
                // presenter's answer comes back through onRequestResult.
                Map<String, Object> taskParams = new HashMap<>();
                taskParams.put("type", 3);
                taskParams.put("token", TopManager.getInstance().getToken().getToken());
                taskParams.put("phone", phoneNumber);

                getPresenter().topGetCode(taskParams);

            }
        });
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap only moves from the notice panel to the code panel and relabels
                // the button "下一步" (next step). Only later taps, while the notice is hidden,
                // validate and submit.
                if (yzx_top_change_bind_phone_alt.getVisibility() == View.VISIBLE) {
                    yzx_top_change_bind_phone_alt.setVisibility(View.GONE);
                    yzx_top_change_phone_edit_view.setVisibility(View.VISIBLE);
                    yzx_top_guest_phone_bind_code_submit.setText("下一步");
                } else {
                    // The code is sent only if it is exactly six characters long; for example,
                    // "12345" or an empty field shows the "请输入验证码" (please enter code) toast
                    // instead.
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString()) && yzx_top_guest_phone_bind_code.getEditableText().toString().length() == 6) {
                        Map<String, Object> taskParams = new HashMap<>();
                        taskParams.put("code", yzx_top_guest_phone_bind_code.getEditableText().toString());
                        // The check uses the same type 3 as the get-code request, together with
                        // the same phone.
                        taskParams.put("type", 3);
                        taskParams.put("phone", phoneNumber);
                        getPresenter().topCheckCode(taskParams);
                    } else {
                        InfoAltManager.showToast("请输入验证码");
                    }
                }


            }
        });

        // Closing leaves the page straight for the game, with no confirmation.
        yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    @Override
    public void setUpView(View view) {

        yzx_top_change_bind_phone_alt = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_change_bind_phone_alt"));
        yzx_top_change_phone_edit_view = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_change_phone_edit_view"));
        yzx_top_guest_bind_phone_old = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_phone_old"));
        yzx_top_guest_bind_phone_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_bind_phone_code"));
        yzx_top_guest_phone_bind_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close"));

        // The page needs a token with a non-empty phone; otherwise it pops itself at once.
        if (TopManager.getInstance().getToken() != null) {

            if (!TextUtils.isEmpty(TopManager.getInstance().getToken().getPhone())) {
                yzx_top_change_bind_phone_alt.setVisibility(View.VISIBLE);
                yzx_top_change_phone_edit_view.setVisibility(View.GONE);

                phoneNumber = TopManager.getInstance().getToken().getPhone();
                // Keeps the first three characters and characters 7 to 10, so "13812345678" shows
                // as "138****5678". The phone must have at least 11 characters or substring
                // throws.
                yzx_top_guest_bind_phone_code.setText(String.format("%s****%s", phoneNumber.substring(0, 3), phoneNumber.substring(7, 11)));
                yzx_top_guest_bind_phone_old.setText(String.format("%s****%s", phoneNumber.substring(0, 3), phoneNumber.substring(7, 11)));
            } else {
                pop();
            }
        } else {
            pop();
        }
    }

    @Override
    public void onRequestResult(String key, String data) {
        // Only this key counts as a sent code: it shows a toast and starts a 60-second lockout of
        // the get-code button.
        if (key.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // Disables the get-code button for 60 seconds, showing whole seconds left (42000 ms
            // shows "42s"), then re-enables it and restores its label. It is cancelled when the page
            // is destroyed.
            countDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    yzx_top_guest_phone_bind_code_get.setEnabled(false);
                    yzx_top_guest_phone_bind_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    yzx_top_guest_phone_bind_code_get.setEnabled(true);
                    yzx_top_guest_phone_bind_code_get.setText("获取验证码");
                }
            };
            countDownTimer.start();

        } else {
            // Any other key is taken as a passed code check. The phone and the code still in the
            // field are handed to the next page, which then binds the new phone.
            start(FragmentBindNewPhone.newInstance(phoneNumber, yzx_top_guest_phone_bind_code.getEditableText().toString()));
        }
    }
}
