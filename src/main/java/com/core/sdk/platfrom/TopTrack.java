/*
 * Reports user-flow events to the server. Every public method calls track with a fixed event name
 * and the user's openid where one is known, or an empty string otherwise. track wraps these in a
 * map and sends it through a newly created TopSDKModule.
 */
package com.core.sdk.platfrom;

import android.content.Context;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * 登陆统计
 */

public class TopTrack {


    /**
     * 打开游戏
     */
    public static void trackOpenGame(Context context) {
        // Every game open stores a new random UUID under SDKEntity.KEY_UUID, replacing the earlier
        // one, before the open_game event is sent.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_UUID, UUID.randomUUID().toString());
        track(context, "open_game", "");
    }

    /**
     * 打开登陆页面
     */
    public static void trackOpenLogin(Context context) {
        track(context, "open_login", "");
    }

    /**
     * 打开自动登录
     */
    public static void trackOpenLoginAuto(Context context) {
        track(context, "auto_login", "");
    }

    /**
     * 打开自动登录（token）
     */
    public static void trackOpenLoginAutoToken(Context context) {
        track(context, "auto_login_token", "");
    }

    /**
     * 注册游客账号
     */
    public static void trackGuestRegister(Context context) {
        track(context, "register_guest", "");
    }

    /**
     * 账号登陆按钮点击
     */
    public static void trackLoginAccount(Context context) {
        track(context, "login_account", "");
    }

    /**
     * 小号登陆按钮点击
     */
    public static void trackLoginBox(Context context) {
        track(context, "login_box", "");
    }

    /**
     * 一键下载小号
     */
    public static void trackDownloadBox(Context context) {
        track(context, "login_box_download", "");
    }

    /**
     * 本地安装小号
     */
    public static void trackDownloadBoxLocal(Context context) {
        track(context, "login_box_install_local", "");
    }

    /**
     * 手机登陆按钮点击
     */
    public static void trackLoginPhone(Context context) {
        track(context, "login_phone", "");
    }

    /**
     * 游客登陆按钮点击
     */
    public static void trackLoginGuest(Context context) {
        track(context, "login_guest", "");
    }

    /**
     * 完成实名认证
     */
    public static void trackAuth(Context context, String openid) {
        track(context, "user_auth", openid);
    }

    /**
     * 进入游戏
     */
    public static void trackInGame(Context context, String openid) {
        track(context, "user_login", openid);
    }


    /**
     * 进入充值页面
     */
    public static void trackOpenPay(Context context, String openid) {
        track(context, "user_pay", openid);
    }

    /**
     * 进入用户中心页面
     */
    public static void trackOpenCenter(Context context) {
        // This method and the next two read the openid from TopManager's current token, so a token
        // must already be set; a null token throws before anything is sent.
        track(context, "user_center", TopManager.getInstance().getToken().getOpenid());
    }

    /**
     * 进入用户中心页面（小号）
     */
    public static void trackOpenCenterBox(Context context) {
        track(context, "user_center_box", TopManager.getInstance().getToken().getOpenid());
    }

    /**
     * 小号登陆返回
     */
    public static void trackBoxLoginReturn(Context context) {
        track(context, "login_box_return", TopManager.getInstance().getToken().getOpenid());
    }

    /**
     * 小号注册账号
     */
    public static void trackAccountRegister(Context context) {
        track(context, "register_account", "");
    }


    private static void track(Context context, String event, String openid) {
        // A fresh module is created for each event, and nothing is kept between calls.
        TopSDKModule module = TopSDKModule.create();
        // The payload always has three keys: event, an empty extra and openid. For example,
        // trackAuth(ctx, "u1") sends event=user_auth, extra="", openid=u1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("extra", "");
        map.put("openid", openid);
        module.actionTrack(context, map);
    }

}
