/*
 * Lets the user move the account's phone binding to a new number in two requests. Tapping get-code
 * sends the typed number with the session token to the presenter's topGetCode. Submit sends the
 * new number and its code, together with the old phone and code taken from the fragment arguments,
 * to topBindPhoneAgain. Both answers come back through onRequestResult. The code tag starts a
 * 60-second button countdown, and every other tag is handled as a successful bind that rewrites
 * the stored login info and returns to the game. The newPhone field carries the submitted number
 * from the submit click to that success branch.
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
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.alt.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FragmentBindNewPhone extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {

    private TextView yzx_top_guest_phone_bind_code_get;
    private EditText yzx_top_guest_phone_bind_phone, yzx_top_guest_phone_bind_code;
    private Button yzx_top_guest_phone_bind_code_submit;
    private ImageView yzx_top_guest_phone_bind_code_close;
    private CountDownTimer countDownTimer;
    private String newPhone;

    @Override
    public void showStatus(Object scene) {

    }

    /**
     * Stores the old phone and its code under the keys "Phone" and "Code", which the submit
     * handler reads back; getArguments() is only non-null when the fragment was built through this
     * method.
     */
    public static FragmentBindNewPhone newInstance(String phone, String code) {
        Bundle args = new Bundle();
        args.putString("Phone", phone);
        args.putString("Code", code);
        FragmentBindNewPhone fragment = new FragmentBindNewPhone();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Back press and the close button both leave through SDKTools.inGame.
     */
    @Override
    public boolean onBackPressedSupport() {
        SDKTools.inGame(_mActivity);
        return false;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_bind_phone_new", "layout");
    }

    @Override
    public void setUpView(View view) {
        yzx_top_guest_phone_bind_code_get = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_get"));
        yzx_top_guest_phone_bind_phone = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_phone"));
        yzx_top_guest_phone_bind_code = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code"));
        yzx_top_guest_phone_bind_code_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_submit"));
        yzx_top_guest_phone_bind_code_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_phone_bind_code_close"));


        // The watcher gets this fragment as its TextWatcherNext; the changeNext callback below is
        // empty.
        yzx_top_guest_phone_bind_phone.addTextChangedListener(new SDKTextWatcher(this));
    }

    @Override
    public void setUpData() {
        //发送验证码
        yzx_top_guest_phone_bind_code_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only check is a length of exactly 11 characters, so a 10-character entry
                // gets the wrong-number toast and no request is sent.
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) && yzx_top_guest_phone_bind_phone.getEditableText().toString().length() == 11) {
                    Map<String, Object> map = new HashMap<>();
                    // The code request carries the fixed type 4 together with the current session
                    // token.
                    map.put("type", 4);
                    map.put("token", TopManager.getInstance().getToken().getToken());
                    map.put("phone", yzx_top_guest_phone_bind_phone.getEditableText().toString());

                    // The outcome is expected back in onRequestResult under the
                    // RESULT_GET_PHONE_CODE tag.
                    getPresenter().topGetCode(map);
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });

        //提交修改
        yzx_top_guest_phone_bind_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_phone.getEditableText().toString()) && yzx_top_guest_phone_bind_phone.getEditableText().toString().length() == 11) {
                    // The phone is checked before the code, so when both are wrong only the phone
                    // toast shows. The code must be exactly 6 characters, so a 5-character entry
                    // gets the enter-code toast.
                    if (!TextUtils.isEmpty(yzx_top_guest_phone_bind_code.getEditableText().toString()) && yzx_top_guest_phone_bind_code.getEditableText().toString().length() == 6) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newcode", yzx_top_guest_phone_bind_code.getEditableText().toString());
                        map.put("token", TopManager.getInstance().getToken().getToken());
                        // Kept in a field because onRequestResult runs later and cannot see this
                        // request map.
                        newPhone = yzx_top_guest_phone_bind_phone.getEditableText().toString();
                        map.put("newphone", newPhone);
                        // The old phone and code come from the arguments given to newInstance and
                        // are sent unchanged beside the new pair.
                        map.put("phone", getArguments().getString("Phone"));
                        map.put("code", getArguments().getString("Code"));
                        getPresenter().topBindPhoneAgain(map);
                    } else {
                        InfoAltManager.showToast("请输入验证码");
                    }
                } else {
                    InfoAltManager.showToast("请输入正确的手机号");
                }
            }
        });

        this.yzx_top_guest_phone_bind_code_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKTools.inGame(_mActivity);
            }
        });
    }

    @Override
    public void onRequestResult(String tag, String result) {
        // Any tag other than RESULT_GET_PHONE_CODE falls into the success branch below, so this
        // method has no separate failure path.
        if (tag.equals("RESULT_GET_PHONE_CODE")) {
            InfoAltManager.showToast("验证码发送成功,请注意查收");
            // This is a 60-second countdown ticking once a second. Integer division shows whole
            // seconds left, so 42500 ms remaining shows as "42s". It is cancelled when the page is
            // destroyed.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabling on every tick keeps the get-code button off until onFinish enables
                    // it again and restores its label.
                    yzx_top_guest_phone_bind_code_get.setEnabled(false);
                    yzx_top_guest_phone_bind_code_get.setText(millisUntilFinished / 1000 + "s");
                }

                public void onFinish() {
                    // 倒计时结束
                    yzx_top_guest_phone_bind_code_get.setEnabled(true);
                    yzx_top_guest_phone_bind_code_get.setText("获取验证码");

                }
            }.start();
        } else {
            // The stored login JSON is parsed, marked as phone-bound with the new number, and
            // saved back through saveUserToken before the toast and the return to the game.
            TopUserBean userBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
            TopUserBean.DataBean data = userBean.getData();
            data.setIsbindphone(1);
            // The number is the one sent with the bind request, whatever the field shows now.
            data.setPhone(newPhone);
            userBean.setData(data);
            TopManager.getInstance().saveUserToken(userBean, true);
            ToastUtil.showAtCenter("手机号绑定成功");
            SDKTools.inGame(_mActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code was sent, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean isShowBottom() {
        return true;
    }

    @Override
    public void changeNext() {

    }
}
