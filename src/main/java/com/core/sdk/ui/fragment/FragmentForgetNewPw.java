/*
 * Handles the last step of a password reset. The phone, verification code and a type flag arrive
 * as arguments, two new-password fields are checked, and phone, code and password go to the
 * presenter's topResetPassword. When the request returns, onRequestResult reopens login for type
 * "1", or else finishes the activity and logs out. Type "1" also sends the back view to the login
 * screen instead of popping.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.YZXTopSDK;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

/**
 *  desc : 忘记密码-新密码输入
 */

public class FragmentForgetNewPw extends CommonAllBaseFragment {

    public FragmentForgetNewPw() {
    }

    private String mPhone;
    private String mCode;
    private String mType;
    private EditText yzx_top_account_new_pw;
    private EditText yzx_top_account_new_pw_again;
    private Button yzx_top_account_new_pw_to_submit;
    private View yzx_top_account_new_pw_back;

    /**
     * Each value is stored under its SDKEntity key, and setUpView reads it back under the same
     * key.
     */
    public static FragmentForgetNewPw newInstance(String phone, String code,String type) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_PHONE, phone);
        args.putString(SDKEntity.KEY_CODE, code);
        args.putString(SDKEntity.KEY_TYPE, type);
        FragmentForgetNewPw fragment = new FragmentForgetNewPw();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean onBackPressedSupport() {
        pop();
        return false;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_new_pw", "layout");
    }

    @Override
    public void setUpView(View view) {
        // The arguments are read before the views are bound; mType later decides where back and
        // success lead.
        if (getArguments()!=null){
            mPhone =  getArguments().getString(SDKEntity.KEY_PHONE);
            mCode =  getArguments().getString(SDKEntity.KEY_CODE);
            mType =  getArguments().getString(SDKEntity.KEY_TYPE);
        }else {
            pop();
        }
        yzx_top_account_new_pw = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_new_pw"));
        yzx_top_account_new_pw_again = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_new_pw_again"));
        yzx_top_account_new_pw_to_submit = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_new_pw_to_submit"));
        yzx_top_account_new_pw_back = view.findViewById(SDKRes.getId(_mActivity,"yzx_top_account_new_pw_back"));

    }

    @Override
    public void setUpData() {
        yzx_top_account_new_pw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type "1", back opens the login activity with the extra "1" instead of
                // popping.
                if (mType.equals("1")){
                    SDKTools.openActivity(_mActivity,"ACTION_LOGIN","1");
                }else {
                    pop();
                }
            }
        });
        yzx_top_account_new_pw_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure shows a toast and stops; here only
                // empty input or more than 15 characters is rejected, and the rest of the format
                // check is left to SDKMatchUtils.isPwd.
                if (TextUtils.isEmpty(yzx_top_account_new_pw.getEditableText().toString())||yzx_top_account_new_pw.getEditableText().toString().length()>15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }
                else if (!SDKMatchUtils.isPwd(yzx_top_account_new_pw.getEditableText().toString())){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }
                else if (TextUtils.isEmpty(yzx_top_account_new_pw_again.getEditableText().toString())||yzx_top_account_new_pw_again.getEditableText().toString().length()>15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }
                else if (!SDKMatchUtils.isPwd(yzx_top_account_new_pw_again.getEditableText().toString())){
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                }
                else if (!yzx_top_account_new_pw.getEditableText().toString().equals(yzx_top_account_new_pw_again.getEditableText().toString())){
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    yzx_top_account_new_pw_again.setText("");
                }
                else {
                    // The body keys are "phone", "code" and "password"; the password is read from
                    // the confirmation field, which equals the first field by this point.
                    Map<String,Object> map=new HashMap<>();
                    map.put("phone",mPhone);
                    map.put("code",mCode);
                    map.put("password",yzx_top_account_new_pw_again.getEditableText().toString());
                    getPresenter().topResetPassword(map);
                }
            }
        });
    }

    @Override
    public void showStatus(Object status) {

    }

    @Override
    public void onRequestResult(String type, String msg) {
        // The success toast is shown without looking at type or msg; type "1" opens ACTION_LOGIN
        // with no extra, and any other type finishes the activity and then logs out.
        InfoAltManager.showToast("密码修改成功,请登录");
        if (mType.equals("1")){
            SDKTools.openActivity(_mActivity,"ACTION_LOGIN");
        }else {
            _mActivity.finish();
            YZXTopSDK.getInstance().logout();
        }
    }
}
