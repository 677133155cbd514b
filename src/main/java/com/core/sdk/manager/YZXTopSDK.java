/*
 * Serves as the entry point a game calls to start the SDK, log in and out, submit role data, pay
 * and forward lifecycle events. Most calls hand off to the TopManager singleton after storing the
 * current Activity there. initSDK must come first: it checks the network and manifest meta-data,
 * picks the API host, configures SDKManager, then registers a PlatformBindTop wrapper around the
 * callback and starts TopManager. pay runs age checks from the stored login JSON before paying,
 * and heartBeat starts a TopManager loop only for tokens whose age is under 18.
 */
package com.core.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.core.sdk.itf.TopSDKCallback;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.PlatformBindTop;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Map;

public class YZXTopSDK {

    // 调试模式标记
    public static final boolean SDK_MODULE_DEBUG = true;

    // 正式模式标记
    public static final boolean SDK_MODULE_RELEASE = false;

    /**
     * Created lazily by getInstance; the class keeps no session data of its own, so login and
     * token state are read from TopManager.
     */
    private static YZXTopSDK instance;
    public static YZXTopSDK getInstance(){
        if(instance == null){
            synchronized (YZXTopSDK.class){
                if(instance == null){
                    instance = new YZXTopSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Entry points that may show UI store their Activity in TopManager first, so later work there
     * has the latest one.
     */
    private void setActivity(Activity activity){
        TopManager.getInstance().setActivity(activity);
    }

    // 是否初始化成功
    public boolean isInit() {
        return TopManager.getInstance().isInit();
    }

    //是否登录成功
    public boolean isLogin() {
        return TopManager.getInstance().isLogin();
    }

    // 得到唯一id，未登录时返回 "00000000"
    public String getOpenId() {
        // getToken is read only after isLogin returns true.
        if (isLogin()){
            return TopManager.getInstance().getToken().getOpenid();
        }else {
            return "00000000";
        }
    }

    public void onCreate(){

    }

    /**
     * 初始化SDK
     * @param activity
     * @param sdkListener
     * @param debug 为 true 时使用测试地址
     */
    public void initSDK(final Activity activity, final TopSDKCallback sdkListener, boolean debug) {
        setActivity(activity);
        // With no network, a dialog opens the system settings screen on confirm and initialization
        // stops here; the callback receives no result in this case.
        if (!SDKTools.isNetworkAvailable(activity)) {
            InfoAltManager.showDialog(activity, "温馨提示", "当前手机无网络,请检查您的网络设置并重新进入游戏", "我知道了",
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    });
            return;
        }
        // Both ids come from the app's manifest meta-data. If either is missing, a toast is shown
        // and init stops, again without calling the callback.
        String gameId = SDKTools.getMetaData(activity, "mf.top.gameid");
        String packetId = SDKTools.getMetaData(activity, "mf.top.packetid");
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(packetId)){
            // AndroidManifest 中需填入游戏编号与包编号
            Toast.makeText(activity,"参数配置不合法",Toast.LENGTH_LONG).show();
            return;
        }
        String basehost = SDKEntity.PARAMS_TEST_BASEURL;
        if (!debug){
            basehost = "https://" + SDKTools.getMetaData(activity, "mf.top.basehost")+SDKEntity.VERSION;
            if (TextUtils.isEmpty(SDKTools.getMetaData(activity, "mf.top.basehost"))){
                basehost = SDKEntity.PARAMS_BASEURL;
            }
        }
        // The builder chain records the API host, packet id and game id; configure() ends it, and
        // only after that does init below run.
        SDKManager.init(activity)
                .withAndroidP()
                .withFragmentation()//使用Fragmentation时候使用
                .withToast(activity.getApplication())// 直接初始化Toast
                .withApiHost(basehost)// 配置RestCreator 中的 BaseHost
                .withAppid(packetId)// 配置包编号
                .withFragmentation()
                .withGameId(gameId)// 配置游戏的 编号
                .configure();// 用于初始化参数

        init(activity, sdkListener);
    }

    /**
     * @param activity
     * @param sdkListener
     * 初始化SDK（正式地址）
     */
    public void initSDK(final Activity activity, final TopSDKCallback sdkListener) {
        // Production entry: identical to initSDK with debug set to false, so the host comes from
        // meta-data or PARAMS_BASEURL.
        initSDK(activity,sdkListener,false);
    }

    private void init(final Activity context, final TopSDKCallback listener) {
        // A null listener throws before any setup and outside the try block, so the exception
        // reaches the caller instead of onInitResult.
        if (listener == null) {
            throw new NullPointerException("YZXInitCallback cant be null");
        }
        try {
            onCreate();
            // The wrapped listener is registered with TopManager before initTopSDK starts.
            TopManager.getInstance().setSDKListener(new PlatformBindTop(listener));
            TopManager.getInstance().initTopSDK(context);
        } catch (Exception e) {
            // Any exception thrown synchronously by onCreate, setSDKListener or initTopSDK is
            // reported as result code 2 with the exception's message.
            listener.onInitResult(2, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录
     * @param activity
     */
    public void login(Activity activity) {
        setActivity(activity);
        TopManager.getInstance().login();
    }

    /**
     * 注销
     */
    public void logout() {
        TopManager.getInstance().logout();
    }

    /**
     * 提交角色信息
     * @param YZXRole
     */
    public void submitInfo(TopRoleModule YZXRole) {
        // Type "2" also records role creation and "4" a level update. Every type, none included,
        // is still submitted afterwards.
        if ("2".equals(YZXRole.getType())) {
            YZXTopAnalytics.getInstance().createRole(YZXRole);
        }
        if ("4".equals(YZXRole.getType())) {
            YZXTopAnalytics.getInstance().updateLevel(YZXRole);
        }
        TopManager.getInstance().submitInfo(YZXRole);
    }

    /**
     * 登录状态下调用充值
     * @param activity
     * @param paymodule
     */
    public void pay(final Activity activity, final PayModule paymodule) {
        setActivity(activity);
        // The stored login JSON is parsed again on every call, and the age in its data object
        // drives the checks below.
        String loginInfoBean = TopManager.getInstance().getLoginInfoBean();
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(loginInfoBean,TopUserBean.class);
        // Under 8, payment is refused with a notice. From 8 to 15 the limit is 5000, and from 16
        // to 17 it is 10000; confirming the notice pays only when paybill is at or below the
        // limit. At 18 or above, payment goes ahead with no dialog. For example, age 12 with
        // paybill 6000 shows the over-limit title, and confirming pays nothing.
        if (topUserBean.getData().getAge()<18){
            if (topUserBean.getData().getAge()<8){
                InfoAltManager.showDialog(activity, "未满八岁无法充值", "  根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n8周岁以下（不含），无法进行游戏充值。",
                        "我知道了", new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                return;
            }
            if (topUserBean.getData().getAge()>=8 && topUserBean.getData().getAge()<16){
                String title = "温馨提示";
                // paybill must be a decimal integer string or Integer.parseInt throws
                // NumberFormatException. A bill exactly at the limit, such as 5000, keeps the
                // default title and is paid on confirm.
                if (Integer.parseInt(paymodule.getPaybill())>5000){
                    title = "本次单笔消费超过50元";
                }
                InfoAltManager.showDialog(activity, title, "  根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                "  8周岁至16周岁（含8周与，不含16周岁）游戏充值单次不超过50元，每月累计不超过200元。\n请合理安排，适度游戏",
                        "我知道了", new Runnable() {
                            @Override
                            public void run() {
                                // The limit is checked again when the dialog is confirmed; above
                                // it, the empty branch leaves the order unpaid.
                                if (Integer.parseInt(paymodule.getPaybill())>5000){
                                }else {
                                    TopManager.getInstance().pay(activity, paymodule);
                                }
                            }
                        });
            }
            if (topUserBean.getData().getAge()>=16 && topUserBean.getData().getAge()<18){
                String title = "温馨提示";
                if (Integer.parseInt(paymodule.getPaybill())>10000){
                    title = "本次单笔消费超过100元";
                }
                InfoAltManager.showDialog(activity, title, "   根据国家新闻出版署发布的《关手防止未成年人沉迷冈络游戏的通知》《关于进一步严格管理 切实防上未成年人沉迷网络游戏的通知》\n" +
                                "  16周岁至18周岁（含16周发， 不含18周岁) 游戏充值单次不超过100元，每月累计不超过400元。\n请合理安排，适度游戏",
                        "我知道了", new Runnable() {
                            @Override
                            public void run() {
                                if (Integer.parseInt(paymodule.getPaybill())>10000){
                                }else {
                                    TopManager.getInstance().pay(activity, paymodule);
                                }
                            }
                        });
            }
        }else {
            // Ages of 18 and over pay immediately without any notice.
            TopManager.getInstance().pay(activity, paymodule);
        }
    }

    /**
     * 设置用户协议，隐私政策地址
     * @param PrivacyProtocolUrl
     * @param RegisterProtocolUrl
     */
    public void setProtocolUrl(String PrivacyProtocolUrl,String RegisterProtocolUrl) {
        TopManager.getInstance().setPrivacyProtocolUrl(PrivacyProtocolUrl);
        TopManager.getInstance().setRegisterProtocolUrl(RegisterProtocolUrl);
    }

    /**
     * 在登录前登录后都可调用充值
     * @param activity
     * @param payModule
     */
    public void payOrder(Activity activity,PayModule payModule) {
        setActivity(activity);
        // No age check runs on this path; the order goes straight to TopManager.payOrder.
        TopManager.getInstance().payOrder(activity,payModule);
    }

    /**
     * 退出游戏
     * @param activity
     */
    public void exitGame(Activity activity) {
        setActivity(activity);
    }

    //---------------------------周期管理-----------------------------------------

    public void onPause() {
        // Pause and resume reach both TopManager and analytics, while stop and destroy reach only
        // TopManager.
        TopManager.getInstance().onPause();
        YZXTopAnalytics.getInstance().onPause();
    }

    public void onResume() {
        TopManager.getInstance().onResume();
        YZXTopAnalytics.getInstance().onResume();
    }

    public void onStop() {
        TopManager.getInstance().onStop();
    }

    public void onDestroy() {
        TopManager.getInstance().onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to analytics.
        YZXTopAnalytics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void heartBeat(Activity activity, String openid) {
        // An empty openid shows a toast instead. A null openid throws NullPointerException on
        // isEmpty.
        if (!openid.isEmpty()){
            System.out.println("启用心跳检测");
            Map<String, Object> map = new HashMap<>();
            map.put("openid",openid);
            TopToken token = TopManager.getInstance().getToken();
            // The loop starts only when a token exists and its age is under 18; a missing token or
            // an age of 18 and over only logs a message. The map passed to the loop carries just
            // the openid.
            if (token != null && token.getAge()<18){
                TopManager.getInstance().heartBeatLoop(activity,map);
            }else {
                System.out.println("大于18岁不启用心跳检测");
            }
        }else {
            Toast.makeText(activity,"尚未登录，无法启用心跳检测",1).show();
        }
    }
}
