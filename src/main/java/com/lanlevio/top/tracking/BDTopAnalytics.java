/*
 * Sends game analytics events to the BaiduAction SDK. The constructor reads analyticsconfig.json
 * from assets, keeps its id, key and channel values, and calls BaiduAction.init. init() does not
 * start the SDK; it only applies settings such as OAID, logging, clipboard use, activate interval
 * and privacy status. Each event method fills a JSONObject and passes it to BaiduAction.logAction
 * under a fixed event type. Exceptions are caught and printed, so a failed report never reaches
 * the caller. getTTChannel and getTTVersion return the stored config values.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class BDTopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";
    /**
     * This runs as a field initializer, before the constructor body, so the application context is
     * ready when the config is read.
     */
    private Context mContext = TopManager.getInstance().getApplication();

    private String actionSetID; // 统计点ID
    private String appSecretKey; // 统计点密钥


    private String channel;

    public BDTopAnalytics(){
        try {
            // The config must hold "id", "key" and "channel". getString throws on the first
            // missing key, and the outer catch then leaves that field and every later one null.
            // For example, with no "key", actionSetID is set, appSecretKey and channel stay null,
            // and BaiduAction.init is never reached.
            String config = SDKTools.getJson(mContext,"analyticsconfig.json");
            Log.d("YZX_1.2.1","Assets 配置文件");
            JSONObject configJson = new JSONObject(config);
            actionSetID = configJson.getString("id");
            appSecretKey = configJson.getString("key");
            channel = configJson.getString("channel");
            // Clipboard reading stays off while the SDK starts. init() switches it back on, so it
            // is enabled only after init() has run.
            BaiduAction.enableClip(false);
            try{
                // The id is stored as a string but must parse as an int. A non-numeric id such as
                // "12a" throws NumberFormatException, which the inner catch handles, so channel
                // stays set and getTTChannel still works.
                BaiduAction.init(mContext, Integer.parseInt(actionSetID), appSecretKey);
            }catch(Exception ex){
                ex.printStackTrace();
                Log.d(TAG,"百度初始化错误");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }
    }


    @Override
    public void init() {

        try {
            Log.d(TAG, "百度初始化 - 设置项");

            Log.d("YZX_1.2.1", "自有SDK:追踪初始化成功");
            // OAID is passed on only when DevicesUtil returns a non-null value that does not
            // contain its failure text. Otherwise no OAID is set.
            if (DevicesUtil.getOaid() != null&&!DevicesUtil.getOaid().contains("获取失败，ErrorCode:")) {
                Log.d(TAG,"百度初始化 - 设置项，并获取oaid设置"+DevicesUtil.getOaid());
                BaiduAction.setOaid(DevicesUtil.getOaid());
            }

            // These settings share one try block with the OAID lookup, so an exception there skips
            // all of them.
            BaiduAction.setPrintLog(false);
            BaiduAction.enableClip(true);

            BaiduAction.setActivateInterval(mContext, 7);
            BaiduAction.setPrivacyStatus(1);

        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"百度初始化错误 - 设置项");
        }
    }

    @Override
    public void payRequest(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");
        Log.d(TAG, "下单上报");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json

            // Fields are remapped: name goes out as product and extra as type. money is
            // sent as the caller's int with no unit conversion.
            root.put("order_id",orderid);//订单号
            root.put("product", name);
            root.put("money", money); // 订单金额，数值
            root.put("type",extra); //订单类型

            // A failure in put or logAction lands in the nested catches, which only print the
            // stack trace. No report is retried.
            BaiduAction.logAction("COMPLETE_ORDER", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                try {
                    e2.printStackTrace();
                }catch (Exception e3){
                    e3.printStackTrace();
                }

            }
        }
    }

    @Override
    public void paySuccess(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json
            // Only the amount is reported. The order, name and extra arguments are dropped.
            root.put("purchase_money",money); // 购买的总金额，数值
            // Success is logged once before the report and once after it, so the second message
            // only appears if logAction did not throw.
            BaiduAction.logAction("PURCHASE", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map
            Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void login(String userId) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "登录上报");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json
            // If userId is null, org.json's put removes the key, and LOGIN is then sent with an
            // empty object.
            root.put("userID",userId);
            BaiduAction.logAction("LOGIN", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG, "注册上报");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json
            // REGISTER is sent with an empty JSON object and carries no fields.
            BaiduAction.logAction("REGISTER", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG, "创建角色上报");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json
            // A null topRoleModule throws NullPointerException here, which is caught, so nothing
            // is reported.
            root.put("roleid",topRoleModule.getRoleid());
            BaiduAction.logAction("CREATE_ROLE", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功");
        Log.d(TAG, "升级上报");
        try {
            JSONObject root = new JSONObject(); //可以传json串，也可以是map,先封装一个json
            // The level goes out exactly as the getter returns it, with no numeric parsing, so a
            // non-numeric level is still reported.
            root.put("rolelevel",topRoleModule.getRolelevel());
            root.put("roleid",topRoleModule.getRoleid());
            BaiduAction.logAction("UPGRADE", root); //主动上报,第一个参数为事件类型，第二个参数为json串或者map

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged so BaiduAction sees the grant outcome.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getTTChannel() {
        return channel;
    }

    @Override
    public String getTTVersion() {
        // This returns the configured action set id, not a version string. It is null if reading
        // the config failed.
        return actionSetID;
    }

}
