/*
 * Collects a real name and ID number, checks them locally, and sends them with the session token
 * for verification. On a result it marks the token as verified, replaces the stored user data with
 * the response, and after a dialog routes onward. The type argument drives the flow: it decides
 * whether the close icon shows, which pay-open-auth counter is raised, and where
 * checkShowGuestBind goes next. topUserBean is parsed from the saved login info in setUpData and
 * shared by every handler. Its first auth entry's status decides whether closing routes onward.
 */
package com.core.sdk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.sdk.base.CommonAllBaseFragment;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKMatchUtils;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class FragmentIdentityVerification extends CommonAllBaseFragment {

    private Button yzx_top_guest_ver_submit;
    private TextView yzx_top_guest_ver_close_back;
    private EditText yzx_top_guest_name;
    private EditText yzx_top_guest_number;
    /**
     * Parsed from the stored login info, then replaced by the verification response, and finally
     * saved by checkShowGuestBind. The close and back handlers read status from the first entry of
     * its auth list.
     */
    private TopUserBean topUserBean;
    private ImageView yzx_top_guest_ver_close;
    /**
     * Read from the arguments in setUpData; the code compares it only against "1", "2" and "4",
     * and any other value takes the default routes.
     */
    private String type;

    public static FragmentIdentityVerification newInstance(String type) {
        Bundle args = new Bundle();

        FragmentIdentityVerification fragment = new FragmentIdentityVerification();
        args.putString(SDKEntity.KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back is consumed (true) only when isRnClose is set; it then shows the notice. With a
        // first auth status of 2 the dialog does nothing further; otherwise its callback routes
        // through checkShowGuestBind.
        if (TopManager.getInstance().getToken().isRnClose()) {
            int status = topUserBean.getData().getAuth().get(0).getStatus();
            if (status == 2) {
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } else {
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {

                        checkShowGuestBind();
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public void showStatus(Object content) {

    }

    @Override
    public void setUpData() {

        topUserBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);


        type = getArguments().getString(SDKEntity.KEY_TYPE);
        // When isRnClose is false the close icon is hidden, and there is no counting.
        if (!TopManager.getInstance().getToken().isRnClose()) {
            yzx_top_guest_ver_close.setVisibility(View.GONE);
        } else {

            // For type "2" the first auth status is forced to 2, so closing or pressing back only
            // shows the notice and never routes onward.
            if (!type.equals("2")) {

                // A visitor_popup of "2" hides the close icon and skips the counter.
                if ("2".equals(TopManager.getInstance().getSDKConfig().getData().getVisitor_popup())) {
                    yzx_top_guest_ver_close.setVisibility(View.GONE);
                } else {

                    if (!type.equals("4")) {
                        // Types other than "4" raise a stored pay-open-auth count by one: the
                        // counter keyed "false" for type "1" and the one keyed "true" otherwise.
                        // For example, a stored 3 is written back as 4.
                        int payOpenAuthCount;
                        if (type.equals("1")) {
                            payOpenAuthCount = TopManager.getInstance().getPayOpenAuthCount("false");
                        } else {
                            payOpenAuthCount = TopManager.getInstance().getPayOpenAuthCount("true");
                        }

                        payOpenAuthCount++;
                        if (type.equals("1")) {
                            TopManager.getInstance().setPayOpenAuthCount(_mActivity, payOpenAuthCount, "false");
                        } else {
                            TopManager.getInstance().setPayOpenAuthCount(_mActivity, payOpenAuthCount, "true");
                        }
                    }
                }

            } else {
                topUserBean.getData().getAuth().get(0).setStatus(2);
            }
        }

    }


    @Override
    public void setUpView(View view) {

        yzx_top_guest_ver_submit = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_submit"));
        yzx_top_guest_ver_close_back = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close_back"));
        yzx_top_guest_name = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_name"));
        yzx_top_guest_number = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_number"));
        yzx_top_guest_ver_close = view.findViewById(SDKRes.getId(_mActivity, "yzx_top_guest_ver_close"));


        /**实名认证*/
        yzx_top_guest_ver_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = yzx_top_guest_name.getText().toString().trim();
                String id = yzx_top_guest_number.getText().toString().trim();


                // Checks run in order: name, then ID, then SDKMatchUtils.isLegalId, and the first
                // failure toasts and stops. Input is trimmed, so whitespace-only input counts as
                // empty.
                if (TextUtils.isEmpty(name)) {
                    InfoAltManager.showToast("请输入名字");
                    return;
                } else if (TextUtils.isEmpty(id)) {
                    InfoAltManager.showToast("请输入身份证号码");
                    return;
                } else if (!SDKMatchUtils.isLegalId(id)) {
                    InfoAltManager.showToast("身份号码不正确");
                    return;
                }

                // The presenter's answer arrives in onRequestResult.
                Map<String, Object> taskParams = new HashMap<>();
                taskParams.put("realname", name);
                taskParams.put("cardid", id);
                taskParams.put("token", TopManager.getInstance().getToken().getToken());
                getPresenter().topAuthentication(taskParams);
            }
        });


        // The back text and the close icon behave the same way: they show the notice, and unless
        // the first auth status is 2 they route through checkShowGuestBind.
        yzx_top_guest_ver_close_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        int status = topUserBean.getData().getAuth().get(0).getStatus();
                        if (status != 2) {
                            checkShowGuestBind();
                        }
                    }
                });

            }
        });
        yzx_top_guest_ver_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoAltManager.showDialog(_mActivity, "温馨提示", "  根据国家新闻出版署《关于防止未成年人沉迷网络游戏工作的通知》要求，所有网络游戏用户均需要使用有效身份证信息方可进行游戏账号注册，未成年人将受到防沉迷功能限制", "我知道了", new Runnable() {
                    @Override
                    public void run() {

                        int status = topUserBean.getData().getAuth().get(0).getStatus();
                        if (status != 2) {
                            checkShowGuestBind();
                        }
                    }
                });
            }
        });
    }


    @Override
    public Object setLayout() {
        return SDKRes.getResId(_mActivity, "yzx_top_fragment_identity_verification", "layout");
    }


    @Override
    public void onRequestResult(String key, String data) {
        /*--实名认证成功--*/
        TopManager.getInstance().getToken().setIsauth("1");
        topUserBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
        InfoAltManager.showDialog(_mActivity, "温馨提示", "身份认证成功,请开始您的游戏体验", "我知道了", new Runnable() {
            @Override
            public void run() {
                checkShowGuestBind();
            }
        });

    }

    /**
     * An anti-addiction status of 1 is reset to 0 before the user data is saved to the token.
     * Routing then follows the type. With "1", FragmentGuestBindPhoneAlt opens only when resetflag
     * is "1" and visitor_popup is "1"; otherwise the user goes to the game. With "2" and a pay
     * module present, payment opens with that module as JSON and the activity finishes. Anything
     * else, including "2" without a pay module, goes to the game.
     */
    private void checkShowGuestBind() {

        if (topUserBean.getData().getAntiaddiction().getStatus() == 1) {
            topUserBean.getData().getAntiaddiction().setStatus(0);
        }

        TopManager.getInstance().saveUserToken(topUserBean);

        System.out.println("CHECKSDKGsonUtil: " + SDKGsonUtil.GsonString(TopManager.getInstance().getSDKConfig()));
        System.out.println("CHECKSDKGsonUtil: " + TopManager.getInstance().getToken().getResetflag());
        if (type.equals("1")) {

            // The isEmpty check keeps the equals call from running on a null visitor_popup.
            if (TopManager.getInstance().getToken().getResetflag().equals("1") && !TextUtils.isEmpty(TopManager.getInstance().getSDKConfig().getData().getVisitor_popup()) && TopManager.getInstance().getSDKConfig().getData().getVisitor_popup().equals("1")) {
                start(FragmentGuestBindPhoneAlt.newInstance());
            } else {
                SDKTools.inGame(_mActivity);
            }
        }
        else if (type.equals("2") && TopManager.getInstance().getPayModule() != null) {
            SDKTools.openPay(_mActivity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(TopManager.getInstance().getPayModule()));
            _mActivity.finish();
        } else {
            SDKTools.inGame(_mActivity);
        }
    }
}
