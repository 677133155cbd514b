/*
 * Wraps each server endpoint of the SDK in one method that builds a JSON body and posts it. Every
 * public endpoint method takes the same path: it merges the shared parameters from ParameterMap
 * into the caller's map, and in three cases adds one more field. It then serializes the map with
 * SDKGsonUtil and passes the endpoint path to toPost. toPost prefixes SDKManager's base URL,
 * AES-encodes the body, hands the POST to RequestManager and routes the reply through
 * SDKDataFilter to the caller's callback. The class has no fields, so instances share no state and
 * the endpoint methods need no particular call order.
 */
package com.core.sdk.manager.mvp;

import android.content.Context;
import android.util.Log;

import com.core.sdk.base.mvp.SDKDataFilter;
import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.net.ParameterMap;
import com.core.sdk.net.callback.StringCallback;
import com.core.sdk.net.core.Request;
import com.core.sdk.net.core.RequestManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.AesUtil;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKTools;

import java.util.Map;

public class TopSDKModule {
    /**
     * Returns a new instance on every call; because the class holds no state, reusing one instance
     * or creating many gives the same behaviour.
     */
    public static TopSDKModule create() {
        return new TopSDKModule();
    }

    /**
     * 接口 初始化
     */
    public void initTopSDK(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        // The caller's map is filled in place, so it must be non-null and mutable, and the caller
        // sees the shared entries in it afterwards. putAll runs after the caller's entries are
        // present, so shared parameters win on a clash: if the caller passes {"k": 1} and the
        // shared map holds "k" as 2, the body sends 2. Every endpoint method below repeats this
        // same fetch-then-merge order.
        map.putAll(parameterMap);
        // This key is set after the merge, so it overrides a same-named value from either the
        // caller or the shared parameters.
        map.put("appBoxPackageNames",SDKTools.getTFunBoxPackageNames(context));
        // Passes a null context to toPost. The endpoint methods differ only in whether they pass
        // null or their context, and that choice changes only what Request.Builder.setContext
        // receives.
        toPost(null, "/comm/init", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 接口 行为收集
     */
    public void actionTrack(Context context,  Map<String, Object> map) {
        // Unlike the other endpoint methods, this one takes no callback from the caller, so the
        // caller gets no report of whether the behaviour data was accepted.
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        // Each override in this callback only calls super, so replies are handled entirely by
        // IResultCallback's own base methods.
        toPost(null, "/extra/behaviorPrint", SDKGsonUtil.GsonString(map), new IResultCallback() {
            @Override
            public void onBackResult(String json) {
                super.onBackResult(json);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
            }

            @Override
            public void onError(String errorCode, String msg) {
                super.onError(errorCode, msg);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
    }


    /**
     * 接口 信息提交
     */
    public void submitInfo(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/user/collinfo", SDKGsonUtil.GsonString(map), callback);

    }

    /**
     * 接口 信息收集
     */
    public void reportColl(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        // The token is read after the merge and stored under "token", so it overrides any token
        // from the caller or the shared parameters. getToken() is dereferenced here, so TopManager
        // must already hold a token object. This method and reportStaticTrack are the only ones
        // here that add a token.
        String token = TopManager.getInstance().getToken().getToken();
        map.put("token",token);
        toPost(null, "/report/coll", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 接口 静态行为
     */
    public void reportStaticTrack(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        // Follows the same token rule as reportColl: the token is set last so it wins, and a token
        // object must already exist.
        String token = TopManager.getInstance().getToken().getToken();
        map.put("token",token);
        toPost(null, "/report/staticTrack", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 心跳
     */
    public void heartBeat(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/user/heartBeat", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 查询用户的通知消息
     */
    public void popupMsg(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/notice/popupMsg", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 模拟支付-订单生成
     */
    public void topGetOrderSimulate(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/pay/simulate", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * token 登录
     */
    public void getUserInfo(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        // Posts to the token-login path but adds no token itself, so the caller's map must already
        // carry every field that endpoint needs.
        toPost(context, "/user/logintoken", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 用户资产信息
     */
    public void getUserPropertyInfo(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/sdkInfo", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 游客登录
     */
    public void topGuestLogin(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/loginvisitor", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 账号登录
     */
    public void topAccountLogin(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/login", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 随机获取注册账号名
     */
    public void randomAccount(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/user/randomaccount", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 支付方式查询
     */
    public void payConfig(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/pay/config", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 支付金额计算
     */
    public void payMoneyCalculation(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/pay/calculation", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 可用代金劵列表
     */
    public void getVoucher(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/game/voucherList", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 校验验证码
     */
    public void topCheckCode(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/comm/checkcode", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 短信验证码登录
     */
    public void topPhoneLogin(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/loginphone", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 注册账号
     */
    public void topAccountRegister(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/register", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 修改密码
     */
    public void topAccountChangePw(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/changepassword", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 支付
     */
    public void topGetOrder(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/pay/dopay", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 订单查询
     */
    public void topCheckOrder(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/pay/orderstatus", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 折扣卡订单查询
     */
    public void topCheckDiscountCardOrder(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/card/orderStatus", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 折扣卡支付
     */
    public void topDiscountCardPay(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/card/pay", SDKGsonUtil.GsonString(map), callback);
    }


    /**
     * 重置密码
     */
    public void topResetPassword(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/resetpassword", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 绑定账号
     */
    public void topBindAccount(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        // The bind-account request goes to /user/resetusername; no other method here uses that
        // path.
        toPost(context, "/user/resetusername", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 获取用户中心地址
     */
    public void topUserCenterWeb(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(null, "/user/ucurl", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 获取验证码
     */
    public void topGetCode(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/comm/validatecode", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 实名认证
     */
    public void topAuthentication(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/authentication", SDKGsonUtil.GsonString(map), callback);
    }


    /**
     * 绑定手机号码
     */
    public void topBindNewPhone(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/bindphone", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 重新绑定手机号码
     */
    public void topBindPhoneAgain(Context context,  IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/user/resetbindphone", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * 卡列表查询
     */
    public void topCardInfo(Context context, IResultCallback callback, Map<String, Object> map) {
        Map<String, Object> parameterMap = ParameterMap.getInstance(context).getParameterMap();
        map.putAll(parameterMap);
        toPost(context, "/comm/cardList", SDKGsonUtil.GsonString(map), callback);
    }

    /**
     * Sends one POST whose body is AES-encoded by AesUtil.encode, while the URL path is sent as it
     * is. The method adapts the network layer's StringCallback to the caller's IResultCallback.
     */
    private void toPost(Context context, String url, String parameter, IResultCallback callback) {
        // Logs the full request URL at debug level; the body, plain or encoded, is never logged.
        Log.d("网络请求 url", SDKManager.getBaseUrl() + url);
        // No separator is added between the base URL and the path, so each path's leading "/" is
        // the only slash between them; a base URL that ends in "/" would produce "//". The JSON
        // string is encoded before it is handed to the builder, so the network layer only ever
        // sees the encoded form.
        Request request = new Request.Builder()
                .setUrl(SDKManager.getBaseUrl() + url).setContext(context)
                .setParams(AesUtil.encode(parameter))//使用加密
                .setRequestType(Request.RequestType.POST)
                .setCallback(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The raw reply string goes to SDKDataFilter together with the caller's
                        // callback, so parsing the reply and choosing which callback method to
                        // invoke happen there, not here.
                        SDKDataFilter.create().filter(result, callback);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        // On a network failure the caller gets onFail with an empty message; the
                        // exception is only printed, so callers cannot tell one cause from
                        // another. callback is dereferenced here, so a null callback throws at
                        // this point.
                        callback.onFail("");
                    }
                }).builder();
        // Hands the built request to the RequestManager singleton, which performs the POST and
        // invokes the StringCallback above.
        RequestManager.getInstance().executeRequest(request);
    }
}
