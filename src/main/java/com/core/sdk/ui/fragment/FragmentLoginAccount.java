/*
 * Account-and-password login page that is pre-filled from a saved account map and lets the user
 * pick another saved account from a drop-down. A privacy checkbox is mirrored with TopManager both
 * ways through a listener that is added in setUpView and removed in onDestroy. Submit validates
 * the inputs, may first ask for agreement in a pop-up, and then hands the credentials to the
 * presenter. A RESULT_ACCOUNT response saves the credentials with the current account placed
 * first, stores the user data and token, and runs the auth check. RESULT_RANDOMACCOUNT opens
 * registration with the guest credentials it returns.
 */
package com.core.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.GuestBean;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTextWatcher;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.edit.PasswordEditText;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;
import com.core.sdk.widget.textview.callback.OnTextClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentLoginAccount extends CommonAllBaseFragment implements SDKTextWatcher.TextWatcherNext {
    /**
     * Filled from saved credentials with setDisabledPwIcon(true); changeNext clears it and passes
     * false when the account name is edited.
     */
    private PasswordEditText yzx_top_account_to_pw;
    private EditText yzx_top_account_to_name;
    private Button yzx_top_account_to_submit;
    private TextView yzx_top_account_to_forget;
    private CheckBox yzx_check_info;
    private ImageView yzx_top_account_to_name_arrowdown;//箭头
    /**
     * listName and listPw are parallel: the same index refers to the same saved account, in the
     * saved map's iteration order.
     */
    private List<String> listName = new ArrayList<>();  //存放用户名
    private List<String> listPw = new ArrayList<>();     //存放密码
    /**
     * Loaded as a LinkedHashMap, so the iteration order is insertion order; onRequestResult saves
     * the latest account first.
     */
    private LinkedHashMap<String, String> userInfos;

    private SpannableTextView yzx_register_info;//用户协议与隐私政策

    public static FragmentLoginAccount newInstance() {
        Bundle args = new Bundle();
        FragmentLoginAccount fragment = new FragmentLoginAccount();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_login_account", "layout");
    }

    @Override
    public void setUpView(View view) {
        yzx_check_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_check_info"));
        // The box starts from TopManager's stored agreement.
        yzx_check_info.setChecked(TopManager.getInstance().isAgreePrivacy());
        yzx_check_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes only when the values differ; privacyAgreementListener makes the same
                // check, so the two sides do not echo each other's update back and forth.
                if (yzx_check_info.isChecked() != TopManager.getInstance().isAgreePrivacy()){
                    TopManager.getInstance().setAgreePrivacy(yzx_check_info.isChecked());
                }
            }
        });
        // Must be paired with the removal in onDestroy so TopManager stops calling into this
        // fragment's checkbox.
        TopManager.getInstance().addPrivacyAgreementListener(privacyAgreementListener);

        yzx_register_info = view.findViewById(SDKRes.getId(_mActivity, "yzx_register_info"));

        //不显示协议时隐藏协议文字和勾选框
        if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 0){
            yzx_register_info.setVisibility(View.GONE);
            yzx_check_info.setVisibility(View.GONE);
        }

        yzx_top_account_to_pw = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_pw"));
        yzx_top_account_to_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name"));
        yzx_top_account_to_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_submit"));
        yzx_top_account_to_forget = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_forget"));
        yzx_top_account_to_name_arrowdown = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_account_to_name_arrowdown"));
        userInfos = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
        // The watcher reports name edits to changeNext, which clears the password field.
        yzx_top_account_to_name.addTextChangedListener(new SDKTextWatcher(this));//注册变化监听
        for (Map.Entry<String, String> entry : userInfos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            listName.add(key);
            listPw.add(value);
        }
        // With no saved account the arrow is hidden; otherwise the first, most recent, account is
        // filled in. The password is set after the name so a changeNext fired by the name change
        // cannot wipe it.
        if (listName.size() == 0) {
            yzx_top_account_to_name_arrowdown.setVisibility(View.GONE);
        } else {
            yzx_top_account_to_name.setText(listName.get(0));
            yzx_top_account_to_pw.setText(listPw.get(0));
            yzx_top_account_to_pw.setDisabledPwIcon(true);
            yzx_top_account_to_name_arrowdown.setVisibility(View.VISIBLE);
        }
        yzx_top_account_to_name_arrowdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPopupWindow();

            }
        });

        //显示用户协议与隐私政策文字
        yzx_register_info.addSlice(new Slice.Builder("我已阅读并同意").build());
        // Two of the three slices are blue, underlined links that open a web dialog with the
        // matching protocol URL; the close callbacks do nothing.
        yzx_register_info.addSlice(new Slice.Builder("《用户协议》").textColor(Color.parseColor("#1677FF")).underline().setOnTextClick(new OnTextClick() {
             @Override
            public void onTextClick(View view, Slice slice) {
                 InfoAltManager.showWebDialog(
                            FragmentLoginAccount.this.getActivity(), "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
             }
          }).build());

        yzx_register_info.addSlice(new Slice.Builder("《隐私政策》").textColor(Color.parseColor("#1677FF")).underline().setOnTextClick(new OnTextClick() {
            @Override
            public void onTextClick(View view, Slice slice) {
                InfoAltManager.showWebDialog(
                        FragmentLoginAccount.this.getActivity(), "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
            }
        }).build());

        // Builds the combined text from the slices added above.
        yzx_register_info.display();
    }

    private void showListPopupWindow() {
        // A new pop-up is built on each arrow tap; it is anchored under the name field and is
        // modal, so a tap outside it dismisses it.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(_mActivity);

        // 添加适配器
        ArrayAdapter adapter = new ArrayAdapter(_mActivity, SDKRes.getLayoutId(_mActivity, "yzx_top_user_name"), listName);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(yzx_top_account_to_name);
        listPopupWindow.setModal(true);
        listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setBackgroundDrawable(_mActivity.getResources().getDrawable(SDKRes.getResId(_mActivity, "yzx_sdk_back", "drawable")));

        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position picks from both parallel lists; the name goes first for the
                // same watcher reason as the pre-fill.
                yzx_top_account_to_name.setText(listName.get(position));
                yzx_top_account_to_pw.setText(listPw.get(position));
                yzx_top_account_to_pw.setDisabledPwIcon(true);
                listPopupWindow.dismiss();
            }
        });

        listPopupWindow.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TopManager.getInstance().removePrivacyAgreementListener(privacyAgreementListener);
    }

    @Override
    public void setUpData() {
        yzx_top_account_to_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length test runs before the pattern check, so a 16-character name is
                // rejected here with the generic message.
                if (TextUtils.isEmpty(yzx_top_account_to_name.getEditableText().toString()) || yzx_top_account_to_name.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入正确的账户/手机号");
                    return;
                }
                if (!SDKMatchUtils.matchUserName(yzx_top_account_to_name.getEditableText().toString())) {
                    InfoAltManager.showToast("账号格式错误，6到15位英文和数字组合,不能包含符号或中文");
                    return;
                }
                //密码不能为空且不超过15位
                if (TextUtils.isEmpty(yzx_top_account_to_pw.getEditableText().toString()) || yzx_top_account_to_pw.getEditableText().toString().length() > 15) {
                    InfoAltManager.showToast("请输入密码 6-15英文和数字组合");
                    return;
                }
                if (!SDKMatchUtils.isPwd(yzx_top_account_to_pw.getEditableText().toString())) {
                    InfoAltManager.showToast("密码格式不正确，长度为6-15英文和数字组合");
                    return;
                }

                //未阅读勾选协议 弹窗提醒隐私协议
                if (TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every() == 1 && !yzx_check_info.isChecked()){
       InfoAltManager.showAgreementPopUpWindow(FragmentLoginAccount.this.getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            TopManager.getInstance().setAgreePrivacy(true);
                            accountLogin();
                        }
                    });
                    return;
                }
                accountLogin();
            }
        });

        yzx_top_account_to_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity for the "ACTION_FORGET" action with the value "1".
                SDKTools.openActivity(getActivity(), "ACTION_FORGET", "1");
            }
        });
    }

    /**
     * Reads both fields when it is called, so after the agreement pop-up it sends whatever the
     * fields hold at confirmation time.
     */
    private void accountLogin() {
        Map<String, Object> map = new HashMap<>();
        map.put("account", yzx_top_account_to_name.getEditableText().toString());
        map.put("password", yzx_top_account_to_pw.getEditableText().toString());
        //账号密码登录
        getPresenter().topAccountLogin(map);
    }

    private TopManager.PrivacyAgreementListener privacyAgreementListener = new TopManager.PrivacyAgreementListener() {
        @Override
        public void onPrivacyAgreementChanged(boolean wasRead) {
            if (yzx_check_info.isChecked() != wasRead){
                yzx_check_info.setChecked(wasRead);
            }
        }
    };

    @Override
    public void onRequestResult(String tag, String result) {
        if (tag.equals("RESULT_ACCOUNT")) {
            //网络请求成功后用户名密码的保存
            TopUserBean bean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);
            // The new map starts with the account just used, then the other saved entries are
            // appended. For example, saved {b, a} and a login as a give {a, b}.
            LinkedHashMap<String, String> loginInfo = new LinkedHashMap<>();
            loginInfo.put(yzx_top_account_to_name.getEditableText().toString(), yzx_top_account_to_pw.getEditableText().toString());
            LinkedHashMap<String, String> tempUserInfos = SDKSharedPreferenceUtils.getHashMapData(_mActivity, SDKEntity.KEY_NAME_PW);
            //为什么要加这几行代码,由于用户输入的用户名存在之前保存过的 判断是否已经存在,存在就删除,然后添加到最前面 有一个保存用户名的规则   当前用户名一直置为首位
            if (tempUserInfos.containsKey(yzx_top_account_to_name.getEditableText().toString())) {
                tempUserInfos.remove(yzx_top_account_to_name.getEditableText().toString());
            }
            loginInfo.putAll(tempUserInfos);
            // The reordered map replaces the saved credentials that setUpView reads on the next
            // visit.
            TopManager.getInstance().setLoginInfo(_mActivity, loginInfo);
            //保存后台返回的用户信息字符串
            TopManager.getInstance().setLoginInfoString(_mActivity, result);
            //保存用户相关信息
            TopManager.getInstance().saveUserToken(bean);
            //鉴权
            SDKTools.chekAuth(_mActivity, getSupportDelegate());
        }

        //游客登录
        if (tag.equals("RESULT_RANDOMACCOUNT")) {
            // A malformed response or missing data throws, and the exception is only printed; the
            // user gets no message and no page opens.
            try {
                GuestBean guestBean = SDKGsonUtil.GsonToBean(result, GuestBean.class);
                //注册  1.获取游客账号 密码进行注册
                start(FragmentRegisterTop.newInstance(guestBean.getData().getUsername(), guestBean.getData().getPassword(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void showStatus(Object obj) {

    }

    @Override
    public void changeNext() {
        yzx_top_account_to_pw.setText("");
        yzx_top_account_to_pw.setDisabledPwIcon(false);
    }
}
