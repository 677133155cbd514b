/*
 * Account-registration screen: the user confirms an account name and password and agrees to the
 * terms, then the presenter sends a register request. When a result comes back, the user is
 * offered a screenshot of the screen before being logged in. setUpView binds views, prefills from
 * arguments and keeps the privacy checkbox in step with TopManager's global flag through a
 * listener added there and removed in onDestroy. setUpData holds the submit validation. Every path
 * after a result (screenshot saved, failed, denied or skipped) ends in inGame, which stores the
 * user and starts the auth check.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

public class FragmentAccountRegister extends CommonAllBaseFragment {
    private String titles = "";

    private TextView yzx_top_account_register_name;
    private PasswordEditText yzx_top_account_register_pw;
    private PasswordEditText pwAgain;
    private Button yzx_top_account_register_submit;
    private View yzx_top_account_register_back;
    private SpannableTextView yzx_register_info;
    /**
     * One-shot flags: each password field toggles its icon visibility on its first text change
     * only.
     */
    private boolean editPwShow = true;
    private boolean editAgainPwShow = true;
    /**
     * Created only when the screenshot option is chosen. onRequestPermissionsResult forwards
     * results to it while it is non-null.
     */
    PermissionManager permissionManager;
    private CheckBox yzx_check_info;
    private final TopManager.PrivacyAgreementListener privacyAgreementListener = new TopManager.PrivacyAgreementListener() {
        @Override
        public void onPrivacyAgreementChanged(boolean isAgree) {
            // When TopManager reports a change, setChecked fires the checkbox listener. That
            // listener sees the values already equal and does not write back, so the two sides
            // never loop.
            if (yzx_check_info.isChecked() != isAgree) {
                yzx_check_info.setChecked(isAgree);
            }
        }
    };


    /**
     * Always sets an arguments Bundle, so the getArguments() null check in setUpView passes. A
     * given account and password fill the form.
     */
    public static FragmentAccountRegister newInstance(String account, String pwd, String sdkName) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, account);
        args.putString(SDKEntity.KEY_EXT, pwd);
        FragmentAccountRegister fragment = new FragmentAccountRegister();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_account_fragment_register", "layout");
    }

    @Override
    public void setUpView(View view) {
        if (getArguments() == null) {
            pop();
        }


        yzx_top_account_register_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name"));
        yzx_top_account_register_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_back"));
        pwAgain = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw_again"));
        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));


        yzx_top_account_register_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw"));
        yzx_top_account_register_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_submit"));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The same password goes into both fields, so a prefilled form already passes the match
        // check. These setText calls come before the TextWatchers are added, so prefilling does
        // not use up the one-time icon toggle.
        if (getArguments() != null) {
            yzx_top_account_register_name.setText(getArguments().getString(SDKEntity.KEY_DATA));
            yzx_top_account_register_pw.setText(getArguments().getString(SDKEntity.KEY_EXT));
            pwAgain.setText(getArguments().getString(SDKEntity.KEY_EXT));
        }
        // The checkbox starts from the global agreement flag. Its listener is attached after
        // setChecked, so this initial value is not written back to TopManager.
        boolean isChecked = TopManager.getInstance().isAgreePrivacy();
        yzx_check_info.setChecked(isChecked);
        yzx_check_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked != TopManager.getInstance().isAgreePrivacy()) {
                    TopManager.getInstance().setAgreePrivacy(isChecked);
                }
            }
        });
        yzx_top_account_register_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TopManager.getInstance().addPrivacyAgreementListener(privacyAgreementListener);


        yzx_top_account_register_pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles once on the first edit and clears the flag, so later typing leaves the
                // icon state alone.
                if (editPwShow) {
                    editPwShow = false;
                    yzx_top_account_register_pw.togglePasswordIconVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editAgainPwShow) {
                    editAgainPwShow = false;
                    pwAgain.togglePasswordIconVisibility();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The agreement line is built from three slices: plain lead text, then two blue underlined
        // links. The links open TopManager's user-agreement and privacy URLs in a web dialog with
        // an empty close callback. display() renders the line once all slices are added.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意")
                .build());
        yzx_register_info.addSlice(new Slice.Builder("《用户协议》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View textView, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                })
                .build());
        yzx_register_info.addSlice(new Slice.Builder("《隐私政策》")
                .textColor(Color.parseColor("#1677FF"))
                .underline()
                .setOnTextClick(new OnTextClick() {
                    @Override
                    public void onTextClick(View textView, Slice slice) {
                        InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                })
                .build());
        yzx_register_info.display();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-reads the global agreement flag when the fragment becomes visible, and only if it is
        // already resumed.
        if (isVisibleToUser) {
            if (isResumed()){
                boolean isChecked = TopManager.getInstance().isAgreePrivacy();
                yzx_check_info.setChecked(isChecked);
            }

        }
    }

    @Override
    public void setUpData() {
        // Checks run in order and stop at the first failure: empty password, length over 15, isPwd
        // on the password (clears it), isPwd on the repeat (clears it), then equality (clears the
        // repeat). Example: two equal passwords that pass isPwd with the box unchecked open the
        // agreement popup; accepting it sets the global flag and registers.
        yzx_top_account_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                // The length cap is checked before isPwd, so a 16-character password is rejected
                // with a toast but the field is not cleared.
                if (yzx_top_account_register_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    yzx_top_account_register_pw.setText("");
                    return;
                }
                if (!SDKMatchUtils.isPwd(pwAgain.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    pwAgain.setText("");
                    return;
                }
                if (pwAgain.getEditableText().toString().equals(yzx_top_account_register_pw.getEditableText().toString())) {
                    // An unchecked box does not block registration outright. The popup's Runnable
                    // sets the agreement flag, which the listener mirrors back into the checkbox,
                    // and then registers.
                    if (!yzx_check_info.isChecked()) {
                        InfoAltManager.showAgreementPopUpWindow(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                TopManager.getInstance().setAgreePrivacy(true);
                                accountRegister();
                            }
                        });
                        return;
                    }
                    accountRegister();
                } else {
                    InfoAltManager.showToast("两次输入的密码不一致,请重新输入");
                    pwAgain.setText("");
                }
            }
        });
    }

    private void accountRegister() {
        // Sends the displayed account name, regtype 1 and the first password field's text through
        // the presenter's topAccountRegister.
        Map<String, Object> map = new HashMap<>();
        map.put("account", yzx_top_account_register_name.getText().toString());
        map.put("regtype", 1);
        map.put("password", yzx_top_account_register_pw.getEditableText().toString());

        getPresenter().topAccountRegister(map);
    }


    @Override
    public void showStatus(Object object) {

    }


    @Override
    public void onRequestResult(final String tag, final String result) {
        // Results tagged RESULT_RANDOMACCOUNT_AGAIN are ignored. Any other tag is treated as a
        // completed registration, with result holding the response JSON that inGame parses.
        if (tag.equals("RESULT_RANDOMACCOUNT_AGAIN")) {
            return;
        }
        YZXTopAnalytics.getInstance().register();
        // showCancel is true, and this overload dismisses the dialog on either button. Submit
        // takes a screenshot first; cancel goes straight to inGame.
        YZXAltManagerDialog.showDialog(getActivity(), true, "温馨提示", "是否同意截图当前账户密码到本地,以防账户丢失", "开始截图", "进入游戏", new Runnable() {
            @Override
            public void run() {
                PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
                    @Override
                    public void onPermissionAllGranted() {
                        // Captures the activity's whole decor view as currently shown. The success
                        // and failure callbacks of saveImage both show a toast and continue into
                        // inGame.
                        SDKSnapshot sdkSnapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                        SDKSharePictureAction.saveImage(_mActivity, sdkSnapshot.apply(), new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "账号密码已成功截图保存到相册", Toast.LENGTH_SHORT).show();
                                inGame(result);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                                inGame(result);
                            }
                        });
                    }

                    @Override
                    public void onPermissionDeny(String[] permissions) {
                        Toast.makeText(getActivity(), "账户密码截图保存失败", Toast.LENGTH_SHORT).show();
                        inGame(result);
                    }
                };
                // Storage write permission is requested through this fragment. The outcome returns
                // via onRequestPermissionsResult, which hands it to this manager.
                permissionManager = new PermissionManager(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                );
                permissionManager.verifyPermissions(FragmentAccountRegister.this, callback);

            }
        }, new Runnable() {
            @Override
            public void run() {
                inGame(result);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in setUpView, so TopManager stops calling into this
        // fragment's checkbox once it is destroyed.
        TopManager.getInstance().removePrivacyAgreementListener(privacyAgreementListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Parses the register response into a TopUserBean and stores the account name under
     * KEY_LOGIN_USER_PHONE. It then saves the token with the flag true and runs the auth check
     * with this fragment's support delegate.
     */
    private void inGame(String result) {
        TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_USER_PHONE, yzx_top_account_register_name.getText().toString());
        TopManager.getInstance().saveUserToken(topLoginBean, true);

        SDKTools.chekAuth(_mActivity, getSupportDelegate());
    }
}
