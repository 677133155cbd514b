/*
 * The SDK reports init, login and every other outcome to the game through these three methods, as
 * numeric codes.
 */
package com.core.sdk.itf;

import com.core.sdk.platfrom.TopToken;

/**
 * Implemented by the game. Codes of onResult: 5 登录取消/失败, 8 注销, 10 支付成功, 11 支付失败/取消,
 * 37/39 角色上报类型未知, 38 角色上报失败.
 */
public interface TopSDKCallback {

    /** 1 初始化成功, 2 初始化失败 */
    void onInitResult(int code, String msg);

    void onLoginResult(TopToken token);

    void onResult(int code, String msg);
}
