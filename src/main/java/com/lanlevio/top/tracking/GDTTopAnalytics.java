/*
 * Sends game analytics events to GDTAction and ActionUtils. The constructor reads the asset
 * config, installs a PrivateController, and starts the SDK only when SDKSharedPreferenceUtils
 * reports user consent. The isInit flag records whether the SDK has started. init() starts the SDK
 * if it has not started yet, and onResume sends START_APP only after that. Event methods map their
 * arguments onto ActionUtils calls. getTTChannel reads the channel packed into the APK through
 * ChannelReaderUtil, not the config value.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.utils.SimUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.json.JSONObject;

public class GDTTopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";


    private String actionSetID; // 统计点ID
    private String appSecretKey; // 统计点密钥


    /**
     * This is a field initializer, so it is set before the constructor reads the config.
     */
    private Context mContext = TopManager.getInstance().getApplication();


    private String channel;

    /**
     * isInit is set either here in the constructor or in init(). It stops a second start and gates
     * the START_APP report in onResume.
     */
    private boolean isInit = false;

    public GDTTopAnalytics(){
        try {
            Log.d(TAG, "广点通初始化");
            String config = SDKTools.getJson(mContext,"analyticsconfig.json");
            Log.d(TAG,"Assets 配置文件");
            JSONObject configJson = new JSONObject(config);
            actionSetID = configJson.getString("id");
            appSecretKey = configJson.getString("key");
            channel = configJson.getString("channel");

            // The controller is installed before any start, whether or not consent exists. Phone
            // state is allowed only with consent, and the IMEI comes from SimUtils.
            GDTAction.setPrivateController(new PrivateController() {
                @Override
                public boolean isCanUsePhoneState() {
                    return SDKSharedPreferenceUtils.isAgree(mContext);
                }

                @Override
                public String getDevImei() {
                    return SimUtils.getDeviceID(mContext);
                }
            });


            // 仅在用户同意隐私协议后初始化
            if(SDKSharedPreferenceUtils.isAgree(mContext)){
                // If a config key was missing, the catch skips this block and isInit stays false.
                // A later init() then starts the SDK with whatever fields were assigned.
                GDTAction.init(mContext, actionSetID, appSecretKey, channel);//初始化接口
                GDTAction.start();
                isInit = true;
                Log.d(TAG, "广点通初始化成功");
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }
    }


    /**
     * This does not check consent itself. If the constructor already started the SDK, it does
     * nothing.
     */
    @Override
    public void init() {
        if (isInit) {
            return;
        }
        try {
            Log.d(TAG, "广点通初始化 init");
            Log.d(TAG, "id:" + actionSetID);
            // Unlike the constructor, this passes the application context taken from mContext.
            GDTAction.init(mContext.getApplicationContext(),actionSetID,appSecretKey,channel);
            GDTAction.start();
            // isInit is set only after start returns. If either call throws, it stays false, and
            // the next init() tries again.
            isInit = true;
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"广点通初始化错误");
        }

    }

    @Override
    public void payRequest(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");
        Log.d(TAG, "下单上报");
        try {
            // money is not part of the checkout report. name fills two slots and the count is
            // fixed at 1.
            ActionUtils.onCheckout(name,name,orderid,1,false,"钻石","CNY",true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void paySuccess(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        Log.d(TAG, "支付上报");
        try {
            // money is passed unconverted here, and extra fills a slot beside it.
            ActionUtils.onPurchase(name,name,orderid,1,extra,"CNY",money,true);


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void login(String userId) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "登录上报");
        // This call is not wrapped in try, so an exception from GDTAction reaches the caller.
        GDTAction.setUserUniqueId(userId);
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG, "注册上报");
        try {
            // onRegister reports the REGISTER action itself.
            ActionUtils.onRegister("YZX",true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG, "创建角色上报");
        // This call is also unguarded. A null topRoleModule throws NullPointerException to the
        // caller.
        ActionUtils.onCreateRole(topRoleModule.getRoleid());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功");
        Log.d(TAG, "升级上报");
        try {
            // The level string is parsed to an int, so "12" reports 12. A value like "Lv12"
            // throws, the exception is caught, and no level is reported.
            ActionUtils.onUpdateLevel(Integer.parseInt(topRoleModule.getRolelevel()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        // START_APP goes out on every resume once the SDK has started. Resumes before the start
        // are not reported.
        if(isInit){
            Log.d("YZX_1.2.1", "自有SDK:追踪激活上报成功");
            GDTAction.logAction("START_APP");
        }

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getTTChannel() {
        String game_channel = "";
        try {
            // If the channel cannot be read, the method returns the empty string, never null.
            game_channel = ChannelReaderUtil.getChannel(mContext.getApplicationContext());
        }catch (Exception ex){
            // 读取失败时返回空渠道
        }
        return game_channel;
    }

    @Override
    public String getTTVersion() {
        // No version is exposed for this plugin; callers get null.
        return null;
    }

}
