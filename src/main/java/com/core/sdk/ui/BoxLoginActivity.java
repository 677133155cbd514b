package com.core.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.laoding.RotateLoading;

import java.util.Map;
import java.util.WeakHashMap;

public class BoxLoginActivity extends Activity {
    RotateLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SDKRes.getResId(BoxLoginActivity.this, "yzx_top_activity_login_box_status", "layout"));
        loading = findViewById(SDKRes.getId(BoxLoginActivity.this, "yzx_top_login_loading"));
        loading.start();
        Intent intent = getIntent();
        try {
            String data = Uri.decode(intent.getData().toString());
            if (data != null) {
                final TopUserBean.DataBean user = SDKGsonUtil.GsonToBean(data, TopUserBean.DataBean.class);
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getOpenid()) && user.getOpenid().length() == 32) {
                        loading.stop();
                        Map<String, Object> param = new WeakHashMap<>();
                        param.put("token", user.getToken());
                        param.put("fromTfunBox", "1");
                        TopSDKModule.create().getUserInfo(BoxLoginActivity.this, new IResultCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                TopUserBean userBean = SDKGsonUtil.GsonToBean(data, TopUserBean.class);
                                if (userBean.getData().getIsnewuser() == 1) {
                                    YZXTopAnalytics.getInstance().register();
                                }
                                TopManager.getInstance().saveUserToken(userBean);
                                TopTrack.trackBoxLoginReturn(getApplicationContext());
                                finish();
                            }

                            @Override
                            public void onError(String error) {
                                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                ToastUtil.showAtCenter("盒子登录授权失败");
                                finish();
                            }

                            @Override
                            public void onFail(String error) {
                                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
                                ToastUtil.showAtCenter("盒子登录授权失败");
                                finish();
                            }
                        }, param);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            finish();
        }

    }
}
