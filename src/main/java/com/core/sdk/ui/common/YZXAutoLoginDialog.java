/*
 * Performs silent login from a stored token. It asks the server for the user's info, shows a
 * full-screen dialog with the username and a switch-account button, and completes the login after
 * a three-second countdown unless the user has switched away. The callbacks share instance fields:
 * customDialog, the switch button and autoHandler, and a null autoHandler is what cancels the
 * pending auto-login. initData must run first; showDialog is reached only from its success path,
 * and a missing token or a failed lookup ends either in a TopManager result code or in the code
 * login screen.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.CustomDialog;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

public class YZXAutoLoginDialog {
    private Activity mActivity;
    private TextView yzx_top_auto_login_username;
    private Button yzx_top_auto_switch;
    private CustomDialog customDialog;
    /**
     * Non-null only while an auto-login is pending. The switch button, the dismiss listener and
     * the failure paths set it to null, so the timer's onFinish then does nothing.
     */
    private AutoHandler autoHandler;

    public void initData(Activity activity) {
        initData(activity, false);
    }

    /**
     * isDialogShowFail picks the failure route. True clears the token in TopManager, opens the
     * code login screen and closes any dialog. False reports result 5 to TopManager.
     */
    public void initData(Activity activity, boolean isDialogShowFail) {
        mActivity = activity;
        TopSDKModule topSDKModule = TopSDKModule.create();
        Map<String, Object> paramMap = new WeakHashMap<>();
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        // With no stored token the server is not asked at all. The token is rewritten as empty and
        // TopManager gets result 5 with an empty message.
        if (TextUtils.isEmpty(token)) {
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            TopManager.getInstance().onResult(5, "");
        } else {
            // Request parameters are the stored token plus fromTfunBox fixed to "0".
            paramMap.put("token", token);
            paramMap.put("fromTfunBox", "0");
            topSDKModule.getUserInfo(mActivity, new IResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    TopUserBean topLoginBean = SDKGsonUtil.GsonToBean(result, TopUserBean.class);

                    // An isnewuser value of 1 records a registration event before the login dialog
                    // appears.
                    if (topLoginBean.getData().getIsnewuser() == 1) {
                        YZXTopAnalytics.getInstance().register();
                    }

                    showDialog(activity, topLoginBean);
                    // The timer runs 3000 ms in 1000 ms steps: roughly three onTick calls, then
                    // onFinish at about three seconds. The switch listener is installed from
                    // onTick, so it exists only once the first tick has run; each later tick
                    // replaces it with an equal one.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            yzx_top_auto_switch.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing autoHandler first means the still-running timer
                                    // finds null in onFinish and skips the auto-login. The token
                                    // is wiped both in storage and in TopManager before the login
                                    // screen opens.
                                    autoHandler = null;
                                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                    TopManager.getInstance().setTopToken(null);
                                    SDKTools.openActivity(mActivity, "ACTION_LOGIN_CODE");
                                    customDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFinish() {
                            // handleMessage is called directly rather than posted, so the login
                            // completes synchronously inside onFinish. autoHandler is null here if
                            // the user switched account or the dialog was dismissed.
                            if (autoHandler != null) {
                                Message message = new Message();
                                message.obj = topLoginBean;
                                autoHandler.handleMessage(message);
                            }
                        }
                    }.start();

                }


                @Override
                public void onError(String error) {
                    // Clearing the stored token means a later initData call takes the empty-token
                    // branch instead of retrying this token.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    if (isDialogShowFail) {
                        autoHandler = null;
                        TopManager.getInstance().setTopToken(null);
                        SDKTools.openActivity(mActivity, "ACTION_LOGIN_CODE");
                        // customDialog is assigned only in showDialog, which the failure paths
                        // never reach, so it can be null here.
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }

                    } else {
                        TopManager.getInstance().onResult(5, "");
                    }
                }

                @Override
                public void onFail(String error) {
                    // Same handling as onError: wipe the token, then pick the route by
                    // isDialogShowFail.
                    SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                    if (isDialogShowFail) {
                        autoHandler = null;
                        TopManager.getInstance().setTopToken(null);
                        SDKTools.openActivity(mActivity, "ACTION_LOGIN_CODE");
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }

                    } else {
                        TopManager.getInstance().onResult(5, "");
                    }
                }
            }, paramMap);
        }
    }


    /**
     * A fresh AutoHandler is created for each dialog, which arms the auto-login. The username
     * field shows the server's username, and the loading spinner starts at once.
     */
    private void showDialog(Activity activity, final TopUserBean topLoginBean) {

        autoHandler = new AutoHandler();

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(SDKRes.getResId(activity, "yzx_top_dialog_auto_login", "layout"), null);
        final RotateLoading yzx_top_iv_auto_loading = view.findViewById(SDKRes.getId(activity, "yzx_top_iv_auto_loading"));
        yzx_top_auto_login_username = view.findViewById(SDKRes.getId(activity, "yzx_top_auto_login_username"));
        yzx_top_auto_switch = view.findViewById(SDKRes.getId(activity, "yzx_top_auto_switch"));
        yzx_top_auto_login_username.setText(topLoginBean.getData().getUsername());
        yzx_top_auto_switch.setVisibility(View.VISIBLE);
        yzx_top_iv_auto_loading.start();

        customDialog = builder
                .cancelTouchout(false)
                .view(view)
                .widthpx(ViewGroup.LayoutParams.MATCH_PARENT)
                .heightpx(ViewGroup.LayoutParams.MATCH_PARENT)
                .style(SDKRes.getResId(activity, "dialog", "style"))
                .build();
        // Any dismissal, including the one AutoHandler performs itself, stops the spinner and
        // disarms the handler, dropping any queued messages.
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                yzx_top_iv_auto_loading.stop();
                if (autoHandler != null) {
                    autoHandler.removeCallbacksAndMessages(null);
                    autoHandler = null;
                }
            }
        });

        customDialog.show();
    }

    /**
     * Completes the login for the TopUserBean carried in msg.obj. It shows a success toast with
     * the username, closes the dialog, saves the token through TopManager, then runs the automatic
     * auth check for the activity. Dismissing before saving fires the dismiss listener, which
     * nulls autoHandler while this method is still running.
     */
    private class AutoHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            TopUserBean userBean = (TopUserBean) msg.obj;
            String username = userBean.getData().getUsername();
            InfoAltManager.showLoginSucToast(username);
            customDialog.dismiss();
            TopManager.getInstance().saveUserToken(userBean);
            SDKTools.chekAuthAuto(mActivity);
        }
    }
}
