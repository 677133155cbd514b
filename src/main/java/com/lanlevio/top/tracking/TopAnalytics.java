/*
 * Connects the host SDK's analytics plugin interface to the BDConvert conversion-tracking SDK. The
 * constructor reads id, currency and channel from the analyticsconfig.json asset. It then
 * initialises BDConvert with automatic launch sending off, OAID and Android ID supplied through
 * DevicesUtil callbacks, and a lifecycle listener that packs each SDK outcome into a JSON object
 * for sendHostLog. init() must be called after construction, because it sends the launch event
 * that the SDK no longer sends on its own. Payment, login, registration, role and level hooks then
 * map onto ConvertReportHelper events, and the HumeSDK getters read channel and extra data for the
 * running application.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.depend.CustomAndroidIDCallback;
import com.bytedance.ads.convert.depend.CustomOaidCallback;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONException;
import org.json.JSONObject;

public class TopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";
    private Context mContext;
    /**
     * Set only in the constructor from the config asset; if reading or parsing fails partway, this
     * field and any read after it stay null.
     */
    private String id;
    /**
     * Passed as the first argument of every purchase report, so a failed config load sends null
     * there.
     */
    private String currency;
    private String channel;

    public TopAnalytics() {
        try {
            String config = SDKTools.getJson(TopManager.getInstance().getApplication(), "analyticsconfig.json");
            Log.d("YZX_1.2.1","Assets 配置文件" + config);
            JSONObject jsonObject = new JSONObject(config);
            // getString throws JSONException when a key is missing, which jumps straight to the
            // catch and skips BDConvert.init below.
            id = jsonObject.getString("id");
            currency = jsonObject.getString("currency");
            channel = jsonObject.getString("channel");
            //第三方初始化内容--------------------------------
            BDConvertConfig mConfig = new BDConvertConfig();

            //暂停自动发送launch事件
            mConfig.setAutoSendLaunchEvent(false);

            //不打印SDK内日志
            mConfig.setEnableLog(false);

            //开启体验事件
            mConfig.setPlaySessionEnable(true);

            // 开启OAID采集
            mConfig.setEnableOAID(true);

            //设置Oaid回调接口
            mConfig.setCustomOaidCallback(new CustomOaidCallback() {
                @Override
                public String get() {
                    // Supplies the OAID when the SDK asks for it, since OAID collection is enabled
                    // above; the value from DevicesUtil is logged and returned unchanged.
                    String oaid = DevicesUtil.getOaid();
                    Log.e(TAG, "getOaid: " + oaid);
                    return oaid;
                }
            });

            //设置AndroidID回调接口
            mConfig.setCustomAndroidIDCallback(new CustomAndroidIDCallback() {
                @Override
                public String get() {
                    String androidID = DevicesUtil.getAndroidID();
                    Log.e(TAG, "getAndroidID: " + androidID);
                    return androidID;
                }
            });

            //Set up lifecycle monitoring
            mConfig.setLifecycleCallback(new BDConvertLifecycleCallback() {
                //Initialization state monitoring
                @Override
                public void onInitSuccess() {
                    Log.d(TAG, "onInitSuccess");
                    sendHostLog("bd_convert_init_success", new JSONObject());
                }

                @Override
                public void onInitFailure(int reason, Throwable throwable) {
                    Log.e(TAG, "onInitFailure: " + reason, throwable);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("reason", reason);
                        // A null throwable still produces an error_msg key, with an empty string,
                        // so every failure payload has the same fields.
                        obj.put("error_msg", throwable != null ? throwable.getMessage() : "");
                        sendHostLog("bd_convert_init_failure", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, "onInitFailure: JSONException：" + reason, e);
                    }
                }

                //Monitor event send status
                @Override
                public void onEventSendSuccess(String eventName, String requestId) {
                    Log.d(TAG, "onEventSendSuccess: " + eventName + "-" + requestId);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("event_name", eventName);
                        obj.put("request_id", requestId);
                        sendHostLog("bd_convert_event_send_success", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, "onEventSendSuccess: JSONException：" + eventName + "-" + requestId, e);
                    }
                }

                @Override
                public void onEventSendFailure(String eventName, int reason, String requestId, Throwable throwable) {
                    Log.e(TAG, "onEventSendFailure: " + eventName + "-" + reason + " " + requestId, throwable);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("event_name", eventName);
                        obj.put("reason", reason);
                        obj.put("request_id", requestId);
                        obj.put("error_msg", throwable != null ? throwable.getMessage() : "");
                        sendHostLog("bd_convert_event_send_failure", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, "onEventSendFailure: JSONException：" + eventName + "-" + requestId, e);
                    }
                }

                //Other errors
                @Override
                public void onOtherError(int reason, Throwable throwable) {
                    Log.e(TAG, "onOtherError: " + reason, throwable);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("reason", reason);
                        obj.put("error_msg", throwable != null ? throwable.getMessage() : "");
                        sendHostLog("bd_convert_other_error", obj);
                    } catch (JSONException e) {
                        Log.e(TAG, "onOtherError: JSONException：" + reason, e);
                    }
                }
            });

            // Uses the application context, so this call does not depend on any activity existing
            // yet.
            BDConvert.INSTANCE.init(TopManager.getInstance().getApplication(), mConfig);

            Log.d("YZX_1.2.1","自有SDK:追踪初始化成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Assets 配置文件有误");
        }

    }

    @Override
    public void init() {
        try {
            // The activity is captured here rather than in the constructor, and the launch event
            // below is sent with it.
            mContext = TopManager.getInstance().getActivity();
            Log.d(TAG, "id:" + id);
            Log.d(TAG, "id:" + channel);
            Log.d(TAG, "头条启动事件上报");
            Log.d("YZX_1.2.1","自有SDK:追踪启动上报");
            // The only place the launch event is sent, because automatic launch sending was turned
            // off in the constructor.
            BDConvert.INSTANCE.sendLaunchEvent(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "头条初始化错误");
        }
    }

    @Override
    public void payRequest(String orderId, String name, int amount, String extra) {
        Log.d("YZX_1.2.1","自有SDK:追踪下单上报成功");
        // An order placed is reported as a purchase with the success flag false, a count of 1 and
        // the fixed "¥" string. amount is integer-divided by 100, so 1999 reports 19 and 50
        // reports 0.
        ConvertReportHelper.onEventPurchase(currency,name,orderId,1,extra,"¥",false,amount/100);
    }

    @Override
    public void paySuccess(String orderId, String name, int amount, String extra) {
        Log.d("YZX_1.2.1","自有SDK:追踪支付上报成功");
        Log.d(TAG,"paySuccess");
        Log.d(TAG,"paySuccess:" + currency);
        Log.d(TAG,"paySuccess:" + name);
        Log.d(TAG,"paySuccess:" + orderId);
        Log.d(TAG,"paySuccess:" + extra);
        // Same integer division as in payRequest: 250 gives 2.
        int price = amount/100;
        Log.d(TAG,"paySuccess:" + price);
        Log.d("YZX_1.2.1","自有SDK:追踪支付上报成功");
        // Same call as payRequest, except that the success flag is true.
        ConvertReportHelper.onEventPurchase(currency,name,orderId,1,extra,"¥",true,price);
    }

    @Override
    public void login(String userId) {
        Log.d("YZX_1.2.1","自有SDK:追踪登录上报成功");
        Log.d(TAG,"login");
        // login, createRole and updateLevel all send the event name game_addiction, and only
        // origin_event tells them apart. If put throws, the exception is ignored and an empty
        // object is sent.
        JSONObject extra_params = new JSONObject();
        try {
            extra_params.put("origin_event","login");
        } catch (JSONException e) { }
        ConvertReportHelper.onEventV3("game_addiction",extra_params);
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1","自有SDK:追踪注册上报成功");
        Log.d(TAG,"register");
        // Reported with the fixed method string "TFunSDK" and success true; no user data is
        // attached.
        ConvertReportHelper.onEventRegister("TFunSDK", true);
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1","自有SDK:追踪创角上报成功");
        Log.d(TAG,"createRole");
        JSONObject extra_params = new JSONObject();
        try {
            extra_params.put("origin_event","createRole");
        } catch (JSONException e) { }
        ConvertReportHelper.onEventV3("game_addiction",extra_params);
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1","自有SDK:追踪升级上报成功");
        Log.d(TAG,"updateLevel");
        JSONObject extra_params = new JSONObject();
        try {
            extra_params.put("origin_event","updateLevel");
        } catch (JSONException e) { }
        ConvertReportHelper.onEventV3("game_addiction",extra_params);
    }

    @Override
    public void onResume() {
        // The resume and pause hooks only log and make no SDK calls.
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getTTChannel(){
        // HumeSDK.getChannel is called twice, once for the log line and once for the return value.
        Log.d(TAG,"Channel:" + HumeSDK.getChannel(TopManager.getInstance().getApplication()));
        return HumeSDK.getChannel(TopManager.getInstance().getApplication());
    }


    @Override
    public String getTTVersion(){
        // The extra string read by HumeSDK is returned as the version, again read once for the log
        // and once for the return.
        Log.d(TAG,"Version:" + HumeSDK.getExtra(TopManager.getInstance().getApplication()));
        return HumeSDK.getExtra(TopManager.getInstance().getApplication());
    }

    private void sendHostLog(String event, JSONObject jsonObject) {
    }
}
