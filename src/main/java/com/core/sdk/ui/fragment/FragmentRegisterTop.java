/*
 * Registration screen for an account: it either shows a name and password passed in at creation or
 * asks the presenter for a random account, then checks both fields and the privacy-agreement box
 * before sending a registration request. Presenter replies come back through onRequestResult,
 * which fills the random account, asks for another, or handles a finished registration by storing
 * the credentials and offering to screenshot them to the gallery. The privacy checkbox and
 * TopManager's agreement flag are kept in step both ways through a listener that is added in
 * setUpView and removed in onDestroy.
 */
package com.core.sdk.ui.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.base.PermissionManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopGuestUser;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKGuestAccount;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharePictureAction;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKSnapshot;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.laoding.RotateLoading;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.HashMap;
import java.util.Map;

/**
 * Each path after a finished registration, whether screenshot, skip or permission denial, ends by
 * saving the user token and calling SDKTools.chekAuth.
 */
public class FragmentRegisterTop extends CommonAllBaseFragment {

    private TextView yzx_top_account_quick_alt;
    private TextView yzx_top_account_register_name;
    private EditText yzx_top_account_register_pw;
    private Button yzx_top_account_register_submit;
    private SpannableTextView yzx_register_info;
    private CheckBox yzx_check_info;
    private RotateLoading loading;
    private View yzx_top_account_register_name_tag;
    /**
     * Built only when the user chooses to screenshot, and kept in a field so
     * onRequestPermissionsResult can pass the system's answer to it.
     */
    PermissionManager permissionManager;
    /**
     * Dialog title for the last step after registration, set to the success or failure text by
     * whichever screenshot outcome runs.
     */
    private String titles = "";

    /**
     * The empty bundle still makes getArguments non-null with both keys unset, so setUpData takes
     * the random-account path.
     */
    public static FragmentRegisterTop newInstance() {
        Bundle args = new Bundle();
        FragmentRegisterTop fragment = new FragmentRegisterTop();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Name and password go under KEY_DATA and KEY_EXT, which setUpData copies into the fields
     * instead of requesting a random account.
     */
    public static FragmentRegisterTop newInstance(String name, String pwd, String tokenName) {
        Bundle args = new Bundle();
        args.putString(SDKEntity.KEY_DATA, name);
        args.putString(SDKEntity.KEY_EXT, pwd);
        args.putString(SDKEntity.KEY_TOKEN, tokenName);
        FragmentRegisterTop fragment = new FragmentRegisterTop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        // The layout id is looked up by resource name at run time, so the layout must exist under
        // that exact name in the host app's resources.
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_register", "layout");
    }

    @Override
    public void setUpView(View view) {
        // Both factories always set a bundle, so this pop is reached only when the fragment is
        // created some other way.
        if (getArguments() == null) {
            pop();
        }
        yzx_top_account_register_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name"));
        yzx_top_account_register_name_tag = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_name_tag"));
        yzx_top_account_quick_alt = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_quick_alt"));
        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));
        yzx_top_account_register_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_pw"));
        yzx_top_account_register_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_register_submit"));
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        loading = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_loading"));
        loading.setLoadingColor(ContextCompat.getColor(_mActivity, SDKRes.getResId(_mActivity, "yzx_top_main1", "color")));
        // The checkbox starts from the agreement flag TopManager holds, not from a default, so a
        // choice made on another screen carries over.
        yzx_check_info.setChecked(TopManager.getInstance().isAgreePrivacy());
        yzx_check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing only when the values differ, as the listener below also does, means a
                // value that already agrees is never written back again.
                if (yzx_check_info.isChecked() != TopManager.getInstance().isAgreePrivacy()) {
                    TopManager.getInstance().setAgreePrivacy(yzx_check_info.isChecked());
                }
            }
        });
        // The listener is removed in onDestroy; from here on, changes made elsewhere update this
        // checkbox.
        TopManager.getInstance().addPrivacyAgreementListener(privacyAgreementListener);
        // The name field cannot be edited; only the password field takes input, and the name comes
        // from the arguments or the random account.
        yzx_top_account_register_name.setEnabled(false);
        // The agreement line is built from three slices: plain text, then two coloured links that
        // open the protocol URLs in a web dialog. display() must run after the last addSlice to
        // show them.
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        yzx_register_info.addSlice(new Slice.Builder("《用户协议》").textColor(Color.parseColor("#1677FF")).setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View widget, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        yzx_register_info.addSlice(new Slice.Builder("《隐私政策》").textColor(Color.parseColor("#1677FF")).setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View widget, Slice slice) {
                InfoAltManager.showWebDialog(getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).build());
        yzx_register_info.display();
    }

    @Override
    public void setUpData() {
        if (getArguments() != null) {
            // Only when both name and password are missing is a random account requested; the
            // fields stay hidden behind the spinner until RESULT_RANDOMACCOUNT arrives. If just
            // one is missing, the else branch sets the other field's text from a null string.
            if (getArguments().getString(SDKEntity.KEY_DATA) == null && getArguments().getString(SDKEntity.KEY_EXT) == null) {
                if (getPresenter() != null)
                    getPresenter().randomAccount();
                yzx_top_account_register_name_tag.setVisibility(View.INVISIBLE);
                yzx_top_account_register_name.setVisibility(View.INVISIBLE);
                yzx_top_account_register_pw.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
                loading.start();
            } else {
                yzx_top_account_register_name.setText(getArguments().getString(SDKEntity.KEY_DATA));
                yzx_top_account_register_pw.setText(getArguments().getString(SDKEntity.KEY_EXT));
                loading.setVisibility(View.GONE);
                loading.stop();
            }
        }
        Log.e("yzx_", "setUpData: ");
        yzx_top_account_register_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: name not empty and at most 15 characters, then
                // matchUserName, then the same length test and isPwd on the password. The first
                // failure shows its toast and stops. For example, a 16-character name fails the
                // length test before the pattern is tried.
                if (!TextUtils.isEmpty(yzx_top_account_register_name.getText().toString()) && yzx_top_account_register_name.getText().toString().length() <= 15) {
                    if (SDKMatchUtils.matchUserName(yzx_top_account_register_name.getText().toString())) {
                        if (!TextUtils.isEmpty(yzx_top_account_register_pw.getEditableText().toString()) && yzx_top_account_register_pw.getEditableText().toString().length() <= 15) {
                            if (SDKMatchUtils.isPwd(yzx_top_account_register_pw.getEditableText().toString())) {
                                // Without the box ticked, registration runs only from the
                                // agreement popup's accept action, which first sets the flag to
                                // true; the return stops a second registration from starting here.
                                if (!yzx_check_info.isChecked()){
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
                                InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                            }
                        } else {
                            InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                        }
                    } else {
                        InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    }
                } else {
                    InfoAltManager.showToast("账号格式，6到15位英文和数字组合,不能包含符号或中文");
                }
            }
        });
    }

    /**
     * Reads both fields as they are when called and hands them to the presenter with regtype 3;
     * the reply arrives in onRequestResult under a type other than the two random-account ones.
     */
    private void accountRegister() {
        Map<String, Object> args = new HashMap<>();
        args.put("account", yzx_top_account_register_name.getText().toString());
        args.put("regtype", 3);
        args.put("password", yzx_top_account_register_pw.getEditableText().toString());
        getPresenter().topAccountRegister(args);
    }

    @Override
    public void showStatus(Object status) {

    }

    /**
     * Mirrors agreement changes made elsewhere, such as the agreement popup, onto the checkbox.
     */
    private TopManager.PrivacyAgreementListener privacyAgreementListener = new TopManager.PrivacyAgreementListener() {
        @Override
        public void onPrivacyAgreementChanged(boolean agree) {
            if (yzx_check_info.isChecked() != agree) {
                yzx_check_info.setChecked(agree);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TopManager is reached through getInstance and keeps registered listeners, so removing
        // this one stops it from holding and updating a destroyed fragment.
        TopManager.getInstance().removePrivacyAgreementListener(privacyAgreementListener);
    }

    @Override
    public void onRequestResult(String type, String data) {
        // Replies are told apart by type string alone, and every type other than the two
        // random-account ones is treated as a successful registration.
        if (type.equals("RESULT_RANDOMACCOUNT")) {
            // Hides the spinner and shows the fields filled with the server's generated username
            // and password, undoing what setUpData hid.
            GuestBean guestBean = SDKGsonUtil.GsonToBean(data, GuestBean.class);
            loading.setVisibility(View.GONE);
            loading.stop();
            yzx_top_account_register_name.setVisibility(View.VISIBLE);
            yzx_top_account_register_pw.setVisibility(View.VISIBLE);
            yzx_top_account_register_name_tag.setVisibility(View.VISIBLE);
            yzx_top_account_register_name.setText(guestBean.getData().getUsername());
            yzx_top_account_register_pw.setText(guestBean.getData().getPassword());
        } else if (type.equals("RESULT_RANDOMACCOUNT_AGAIN")) {
            // Asks the presenter for another random account, so the spinner and hidden fields stay
            // as they are until a RESULT_RANDOMACCOUNT reply arrives.
            getPresenter().randomAccount();
        } else {
            // The reply is parsed as TopUserBean; the username and password it returns are stored
            // as the guest user, and the raw JSON as the login info string.
            TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
            TopGuestUser topGuestUser = new TopGuestUser();
            topGuestUser.setName(topLoginBean.getData().getUsername());
            topGuestUser.setPw(topLoginBean.getData().getPassword());
            TopManager.getInstance().setLoginInfoString(_mActivity, data);
            try {
                SDKGuestAccount.setUserInfo(_mActivity, topGuestUser);
                // The saved name-to-password map gets an entry keyed by the text in the fields,
                // not the server's reply, and is stored again through setLoginInfo. For example,
                // fields "abc123" and "pw1234" add abc123 → pw1234, replacing any earlier password
                // for that name.
                Map map = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
                map.put(yzx_top_account_register_name.getText().toString(), yzx_top_account_register_pw.getEditableText().toString());
                YZXTopAnalytics.getInstance().register();
                TopManager.getInstance().setLoginInfo(_mActivity, map);
                // The first runnable starts the screenshot flow and the second, for entering the
                // game directly, saves the token and goes straight on to chekAuth.
                YZXAltManagerDialog.showDialog(getActivity(), true, "温馨提示", "是否同意截图当前账户密码到本地,以防账户丢失", "开始截图", "进入游戏", new Runnable() {
                    @Override
                    public void run() {
                        PermissionManager.VerifyPermissionsCallback callback = new PermissionManager.VerifyPermissionsCallback() {
                            @Override
                            public void onPermissionAllGranted() {
                                // The agreement text, checkbox and quick link are hidden and the
                                // button text changed before the snapshot, so the saved image
                                // shows the account, password and the reminder.
                                yzx_register_info.setVisibility(View.GONE);
                                yzx_check_info.setVisibility(View.GONE);
                                yzx_top_account_quick_alt.setVisibility(View.GONE);
                                yzx_top_account_register_submit.setText("请妥善保存自己的游客账户密码");
                                SDKSnapshot sdkSnapshot = new SDKSnapshot(_mActivity.getWindow().getDecorView());
                                titles = "账号密码已成功截图保存到相册";
                                // The snapshot covers the whole window's decor view. Success and
                                // failure differ only in the dialog title, and both save the token
                                // and run chekAuth when the dialog is dismissed.
                                SDKSharePictureAction.saveImage(_mActivity, sdkSnapshot.apply(), new Runnable() {
                                    @Override
                                    public void run() {
                                        titles = "账号密码已成功截图保存到相册";
                                        InfoAltManager.showDialog(_mActivity, titles, "注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失", "我知道了", new Runnable() {
                                            @Override
                                            public void run() {
                                                TopManager.getInstance().saveUserToken(topLoginBean, true);
                                                SDKTools.chekAuth(_mActivity, getSupportDelegate());
                                            }
                                        });
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        titles = "账户密码截图保存失败";
                                        InfoAltManager.showDialog(_mActivity, titles, "注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失", "我知道了", new Runnable() {
                                            @Override
                                            public void run() {
                                                TopManager.getInstance().saveUserToken(topLoginBean, true);
                                                SDKTools.chekAuth(_mActivity, getSupportDelegate());
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void onPermissionDeny(String[] permissions) {
                                titles = "账户密码截图保存失败";
                                InfoAltManager.showDialog(_mActivity, titles, "注册成功,请牢记自己的账户密码,建议您在浮标,用户设置绑定您的手机号,防止账户丢失", "我知道了", new Runnable() {
                                    @Override
                                    public void run() {
                                        TopManager.getInstance().saveUserToken(topLoginBean, true);
                                        SDKTools.chekAuth(_mActivity, getSupportDelegate());
                                    }
                                });
                            }
                        };
                        // The permission manager is created again on each tap and asks only for
                        // external storage write access, which saving to the gallery needs.
                        permissionManager = new PermissionManager(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        });
                        permissionManager.verifyPermissions(FragmentRegisterTop.this, callback);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().saveUserToken(topLoginBean, true);
                        SDKTools.chekAuth(_mActivity, getSupportDelegate());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If storing the credentials or showing the dialog throws, the token is still
                // saved, but chekAuth is not called on this path.
                TopManager.getInstance().saveUserToken(topLoginBean, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
