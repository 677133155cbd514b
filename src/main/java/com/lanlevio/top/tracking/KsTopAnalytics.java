/*
 * Sends game analytics events to TurboAgent. The constructor reads id, currency and channel from
 * analyticsconfig.json. init() takes the current Activity from TopManager, builds a TurboConfig,
 * starts TurboAgent and reports app activation. Order and payment amounts arrive in fen and are
 * converted to yuan. The resume and pause hooks pass the Activity stored by init(), which stays
 * null until init() runs.
 */
package com.lanlevio.top.tracking;

import android.app.Activity;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKTools;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.kwai.monitor.payload.TurboHelper;

import org.json.JSONObject;

public class KsTopAnalytics implements YZXTopAnalyticsPlugin {

    public static final String TAG = "TopAnalytics";

    private String id; // 统计点ID

    private String currency;//汇率

    /**
     * This is assigned only in init() and is then handed to the page resume and pause calls.
     */
    private Activity mContext;

    private String channel;//渠道号


    public KsTopAnalytics(){
        try {
            String config = SDKTools.getJson(TopManager.getInstance().getApplication(),"analyticsconfig.json");
            Log.d("YZX_1.2.1","Assets 配置文件" + config);
            Log.d(TAG,"Assets 配置文件" + config);
            JSONObject configJson = new JSONObject(config);
            id = configJson.getString("id");
            // This config needs "currency" where the other plugins read "key". A missing key
            // leaves that field and every later one null.
            currency = configJson.getString("currency");
            channel = configJson.getString("channel");

        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }

    }


    @Override
    public void init() {
            try {
                Log.d(TAG, "快手初始化");

                mContext = TopManager.getInstance().getActivity();

                // The channel value fills both the app name and the app channel.
                TurboConfig config = TurboConfig.TurboConfigBuilder.create(mContext)
                        //appid
                        .setAppId(id)
                        //应用程序名
                        .setAppName(channel)
                        //应用程序渠道
                        .setAppChannel(channel)
                        //打开debug开关，会打印log
                        .setEnableDebug(true)
                        .build();
                TurboAgent.init(config);
                // Activation is reported every time init() runs.
                TurboAgent.onAppActive();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "快手错误");
            }
    }

    @Override
    public void payRequest(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");
        Log.d(TAG, "payRequest");
        // money单位为分，按元上报
        TurboAgent.onOrderSubmit(money/100.0);

    }

    @Override
    public void paySuccess(String orderid, String name, int money, String extra) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");

        // Dividing by the double 100.0 avoids integer division, so 648 fen reports 6.48 and 99 fen
        // reports 0.99, not 0.
        TurboAgent.onOrderPayed(money / 100.0);
    }

    @Override
    public void login(String userId) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "login");
        //快手未提供登录事件接口
        Log.d(TAG, "快手没有登录事件");

    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG, "register");
        TurboAgent.onRegister();
    }

    @Override
    public void createRole(TopRoleModule topRoleModule) {

        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG, "createRole");
        // The role is reported by its name, not its id.
        TurboAgent.onGameCreateRole(topRoleModule.getRolename());
    }

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功");
        Log.d(TAG, "updateLevel");
        // parseInt is not caught here, so a non-numeric level such as "Lv5" throws
        // NumberFormatException to the caller.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(topRoleModule.getRolelevel()));
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        // mContext is null if init() has not run yet.
        TurboAgent.onPageResume(mContext);

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        TurboAgent.onPagePause(mContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public String getTTChannel() {
        // The channel comes from the installed package through TurboHelper, not from the config
        // field.
        String game_channel = TurboHelper.getChannel(TopManager.getInstance().getApplication());
        Log.d(TAG,"ks channel1 " + game_channel);
        return game_channel;
    }

    @Override
    public String getTTVersion() {
        // No version is exposed for this plugin; callers get null.
        return null;
    }


}
