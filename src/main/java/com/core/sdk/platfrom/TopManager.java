/*
 * Coordinates the SDK side of a game session through one shared instance. Initialization waits for
 * an OAID, then fetches a remote config. Login either shows an auto-login dialog for a stored
 * token or opens the login screen. A successful login stores a TopToken, persists it and starts
 * the floating window. Later calls use that config, token and the saved login JSON to report role
 * and click data, run a heartbeat timer, show popups and route payments. Call order matters:
 * initTopAnalyticsToApplication, then initTopSDK, and login only after init succeeds; pay must run
 * before payOrderToWeb123, which reads the module pay stored.
 */
package com.core.sdk.platfrom;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.RedDotManager;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.TFunBoxManager;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PayOrderModule;
import com.core.sdk.module.PopupModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAutoLoginDialog;
import com.core.sdk.ui.fragment.FragmentPayStatus;
import com.core.sdk.utils.Base64Utils;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.IdentityUtils;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTimeUtil;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.utils.FloatWindowHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TopManager {
    public static String TAG = "TOPSDK_3.0";
    /**
     * Created lazily by the first getInstance call and kept for the life of the process, so every
     * field below is process-wide state.
     */
    private static TopManager instance;

    /**
     * ttChannel and ttVersion are filled only by initTopAnalyticsToApplication from
     * YZXTopAnalytics; until then both are null.
     */
    private String ttChannel;
    private String ttVersion;

    /**
     * 获取头条渠道号
     * @return
     */
    public String getTtChannel(){
        // Maps both null and empty to "", so callers never receive null here, unlike getTtVersion,
        // which returns the raw field.
        return TextUtils.isEmpty(ttChannel)?"":ttChannel;
    }

    /**
     * 获取头条and包version
     * @return
     */
    public String getTtVersion() {
        return ttVersion;
    }

    public void toExit(){
        // Brings the launcher to the front before the process is killed, so the user lands on the
        // home screen. This needs setActivity to have been called, since startActivity goes
        // through getActivity().
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(home);
        // Kills this process by its own pid and then calls System.exit.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager am = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getActivity().getPackageName());
    }
    public static TopManager getInstance() {
        if (instance == null) {
            instance = new TopManager();
        }
        return instance;
    }
    public void setActivity(Activity mActivity) {
        // This activity is used by nearly every later call: opening screens, permission checks,
        // the files directory and analytics tracking. initTopSDK and heartBeat overwrite it with
        // the activity they receive.
        this.mActivity = mActivity;
    }
    private Activity mActivity;
    /**
     * Set only by initTopAnalyticsToApplication.
     */
    private Application mApplication;
    public Activity getActivity() {
        return mActivity;
    }
    public Application getApplication() {
        return mApplication;
    }
    /**
     * Receives all onResult codes and onAuthResult tokens; while it is null, every notification is
     * silently dropped.
     */
    private TopCallbackListener listener;
    /**
     * Parsed from the init response; a non-null value is what isInit reports. login, setToken, pay
     * and versionRunnable all read its data, so they depend on init having succeeded.
     */
    private TopInitModule topInitModule;
    public TopToken getToken() {
        return mTopToken;
    }

    public void setTopToken(TopToken mTopToken) {
        this.mTopToken = mTopToken;
    }

    /**
     * Assigned by setToken, onLoginResult and setTopToken, and cleared by logout; isLogin judges
     * the session from its openid.
     */
    private TopToken mTopToken;
    public void setSDKListener(TopCallbackListener listener) {
        this.listener = listener;
    }
    public TopInitModule getSDKConfig() {
        return topInitModule;
    }

    public boolean isNoSpecial() {
        return true;
    }

    // 用户协议地址
    private String registerProtocolUrl;
    // 隐私协议地址
    private String privacyProtocolUrl;

    public String getTopRegisterProtocolUrl() {
        // A value set through the setter takes priority. Otherwise the manifest meta-data is read
        // through the current activity; setting the field back to null restores that fallback.
        return registerProtocolUrl != null ? registerProtocolUrl : SDKTools.getMetaData(getActivity(), "top_register_protocol_url");
    }

    public String getTopPrivacyProtocolUrl() {
        return privacyProtocolUrl != null ? privacyProtocolUrl : SDKTools.getMetaData(getActivity(), "top_privacy_protocol_url");
    }

    public void setRegisterProtocolUrl(String registerProtocolUrl) {
        this.registerProtocolUrl = registerProtocolUrl;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacyProtocolUrl = privacyProtocolUrl;
    }
    public boolean isRequestPermission() {
        // True only when the meta-data text equals "true" exactly; an absent key or any other text
        // gives false.
        return "true".equals(SDKTools.getMetaData(getActivity(), "top_is_request_permission"));
    }
    public String getGameId() {
        return SDKManager.getGameId();
    }

    public boolean isInit() {
        // Becomes true once the init response is parsed and stays true, because nothing shown
        // resets topInitModule.
        return getSDKConfig() != null ? true : false;
    }

    public boolean isLogin() {
        // A token whose openid is empty still counts as logged out, so both the token and its
        // openid must be present.
        return getToken() != null && !TextUtils.isEmpty(getToken().getOpenid());
    }

    /**
     * Bound to the main looper when the instance is built.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // Always posts rather than running inline, even when called on the main thread, so the
            // runnable runs on a later loop turn.
            mainThreadHandler.post(runnable);
        } else if (mActivity != null ) {
            mActivity.runOnUiThread(runnable);
        }
    }

    public void login() {
        // Refuses to run until the application context, the activity and the init config data all
        // exist. The first two come from setup and the third from a successful initTopSDK.
        if (SDKManager.getApplicationContext() == null || getActivity() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        } else {
            if (getInstance().getSDKConfig() == null || getInstance().getSDKConfig().getData() == null) {
                System.out.println("Activity/Application must be not null, 必须先初始化");
                return;
            }
        }

        // Stops any heartbeat left from a previous session; a new loop starts only when
        // heartBeatLoop is called again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // This key is written by onLoginResult and readAccountFileToRoot and cleared by logout. A
        // stored token shows the auto-login dialog, and an empty value opens the login activity
        // instead.
        String token = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            TopTrack.trackOpenLoginAuto(getActivity());
            YZXAutoLoginDialog loginDialog = new YZXAutoLoginDialog();
            loginDialog.initData(getActivity());
        } else {
            TopTrack.trackOpenLogin(getActivity());
            SDKTools.openActivity(getActivity(), "ACTION_LOGIN_CODE");
        }
    }

    public void initTopAnalyticsToApplication(Application application) {
        // Must run before initTopSDK, because the init success path calls initAnalytics on the
        // same YZXTopAnalytics instance. The channel and version are copied here once and are not
        // refreshed later.
        this.mApplication = application;
        YZXTopAnalytics.getInstance().init(mApplication);
        ttVersion = YZXTopAnalytics.getInstance().getTTVersion();
        ttChannel = YZXTopAnalytics.getInstance().getTTChannel();
    }
    /**
     * 初始化
     */
    public void initTopSDK(final Activity context) {
        // The activity is stored before the asynchronous work, so callbacks can use getActivity().
        // The init request is sent only from inside the OAID callback, so init never completes if
        // that callback never fires.
        setActivity(context);
        DevicesUtil.getOaid(new MiitHelper.AppIdsUpdater() {

            @Override
            public void OnIdsAvalid(String oaid) {
                Log.d("oaid获取3", "从oaid库获取oaid：" + oaid);
                // The OAID is only logged here; the init request itself is sent with an empty
                // parameter map.
                TopSDKModule.create().initTopSDK(context, new IResultCallback<String>() {
                    @Override
                    public void onSuccess(String topInit) {
                        Log.d("YZX_1.2.1","自有SDK:初始化成功");
                        YZXTopAnalytics.getInstance().initAnalytics();
                        // topInitModule must be assigned before checkVerison, because
                        // versionRunnable reads it when the version check invokes it.
                        topInitModule = SDKGsonUtil.GsonToBean(topInit, TopInitModule.class);
                        // When checkVerison reports a forced update, the success code 1 is
                        // withheld, so the game is never told that init finished.
                        boolean forcedUpdate = TopManagerHelp.checkVerison(context, topInitModule,versionRunnable);
                        // The red-dot settings and the box manager are configured only when their
                        // config sections are present; missing sections are skipped without error.
                        if (topInitModule.getData().getSdkSetting() != null) {
                            RedDotManager.getInstance().setRedPointSetting(topInitModule.getData().getSdkSetting().getRedPointSetting());
                        }
                        if (topInitModule.getData().getTopappconfig() != null) {
                            TFunBoxManager.init(context, topInitModule.getData().getTopappconfig().getAppPackageName(), topInitModule.getData().getTopappconfig().getBoxApkName(), topInitModule.getData().getTopappconfig().getDownloadurl(), topInitModule.getData().getTopappconfig().getAppIcon());
                        }
                        FloatWindowHelper.getInstance().initFloatWindow(context);
                        if (!forcedUpdate) {
                            TopManager.this.onResult(1);
                        }
                        // The open-game event is tracked even when a forced update withheld the
                        // success code.
                        TopTrack.trackOpenGame(TopManager.this.getActivity());
                    }

                    @Override
                    public void onError(String msg) {
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        Log.d("TAG", "onError: " + msg);
                        // Both failure paths report code 2 with an empty message. topInitModule
                        // stays null, so isInit remains false and login keeps refusing.
                        TopManager.this.onResult(2, "");
                    }

                    @Override
                    public void onFail(String result) {
                        Log.d("TAG", "onError: " + result);
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        TopManager.this.onResult(2, "");
                    }
                }, new HashMap<>());
            }
        });
    }

    /**
     * Passed to checkVerison during init. It opens the notice board only when the config carries a
     * notice with a non-empty HTML URL, and it must not run before topInitModule is assigned.
     */
    private Runnable versionRunnable = new Runnable() {
        @Override
        public void run() {
            if (topInitModule.getData().getNotice() != null && !TextUtils.isEmpty(topInitModule.getData().getNotice().getHtmlUrl())) {
                SDKTools.openActivity(getActivity(), "ACTION_INIT_BOARD");
            }
        }
    };

    public void onResult(int code, String msg) {
        // Results are delivered only to the single registered listener and are lost if none is
        // set.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(int code, TopToken token) {
        // Persists the token and username so the next login call takes the auto-login path. It
        // also writes the account file, shows the floating window and clears the first-auth flag
        // before notifying the listener. The token must be non-null.
        this.mTopToken = token;
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, mTopToken.getToken());
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_NAMES, mTopToken.getUsername());
        writeAccountFileToRoot(mTopToken.getToken(), mTopToken.getUsername());
        FloatWindowHelper.getInstance().initFloatWindow(getActivity());
        FloatWindowHelper.getInstance().showFloatWindow();
        setFirstAuthed();
        Log.d("YZX_1.2.1","自有SDK:登录成功");
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    /**
     * A scratch field that every request callback below overwrites with its log text, so it holds
     * only the most recent message, whichever request produced it.
     */
    String des = "";

    private void onAuthResult(TopToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    /**
     * Shorthand that sends the code with an empty message.
     */
    public void onResult(int code) {
        if (listener != null) {
            listener.onResult(code, "");
        }
    }

    public void setLoginInfo(Context context, Map<String, String> loginInfo) {
        // Stores the map under KEY_NAME_PW, a different key from the JSON string that
        // getLoginInfoBean reads.
        SDKSharedPreferenceUtils.putHashMapData(context,SDKEntity.KEY_NAME_PW,loginInfo);
    }
    public void setLoginInfoString(Context context, String info){
        // Stores the serialized TopUserBean that getLoginInfoBean, checkPayCount, popupMsg and the
        // pay methods later parse back.
        SDKSharedPreferenceUtils.setParam(context, SDKEntity.KEY_LOGIN_INFO, info);
    }
    public String getLoginInfoBean() {
        // Returns "" when nothing has been saved yet.
        return (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_INFO, "");
    }
    public void setLoginInfo(String info) {
        // Writes the same key as setLoginInfoString, through the preference overload that takes no
        // context.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_INFO, info);
    }
    /**
     * 获取支付的第几次身份认证
     *
     * @param cardId
     * @return
     */
    public int getPayOpenAuthCount(String cardId) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // The key joins the openid, today's date in the yyyy年MM月dd日 pattern and cardId, so the
        // counter is per user, per day and per cardId, and starts at 1 on a new day. Example:
        // openid "abc" and cardId "true" give "abc", then the date text, then "true". A logged-in
        // token is required.
        int count = (int) SDKSharedPreferenceUtils.getParam(getToken().getOpenid() + formatter.format(curDate) + cardId, 1);
        return count;
    }
    /**
     * 保存认证次数
     *
     * @param count
     * @param cardId
     */
    public void setPayOpenAuthCount(Context context, int count, String cardId) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Uses the same key format, so a count saved today is read back only by calls made on the
        // same day.
        SDKSharedPreferenceUtils.setParam(context, getToken().getOpenid() + formatter.format(curDate) + cardId, count);
    }
    public boolean checkPayCount(boolean isRegist) {
        // isRegist becomes the cardId text "true" or "false". It picks auth entry 1 for true and 0
        // for false, then compares the stored count with that entry's popupnum. Example: the
        // default count 1 with popupnum 2 gives true; once a count of 3 is saved it gives false.
        // Nothing here increments the count.
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getLoginInfoBean(), TopUserBean.class);
        int countA = getPayOpenAuthCount(isRegist + "");
        int countB = userBean.getData().getAuth().get(isRegist ? 1 : 0).getPopupnum();
        return countA <= countB;
    }
    /**
     * 保存用户账号密码，登录返回token
     *
     * @param userBean
     */
    public void saveUserToken(TopUserBean userBean) {
        // Passes login=false, so the LOGIN popup can still be requested.
        saveUserToken(userBean, false);
    }

    /**
     * 保存用户账号密码，登录返回token
     *
     * @param userBean
     */
    public void saveUserToken(TopUserBean userBean, boolean login) {
        // Order matters: analytics login, then the user JSON is saved for later getLoginInfoBean
        // reads, then setToken builds the token. setToken also stores it in mTopToken.
        YZXTopAnalytics.getInstance().login(userBean.getData().getOpenid());
        getInstance().setLoginInfoString(getActivity(), SDKGsonUtil.GsonString(userBean));
        TopToken topToken = setToken(4, userBean);
        // Users with isauth "0" get a token but no login result, so the listener is not notified
        // from here; isLogin already returns true for them because setToken stored the token.
        if (topToken.getIsauth().equals("0")) {
            //没有实名需要实名后再返回
            Log.d("YZX_1.2.1","自有SDK:没有实名，需要实名后再返回登录信息");
        } else {
            onLoginResult(4, topToken);
            //玩家登录成功时要求获取弹窗信息
            if (!TextUtils.isEmpty(userBean.getData().getGamePopupPlace()) && userBean.getData().getGamePopupPlace().contains("LOGIN") && !login) {

                Log.d("YZX_1.2.1","自有SDK:玩家登录成功时要求获取弹窗信息");
                Map<String,Object> map = new HashMap<>();
                map.put("popupType","LOGIN");
                getInstance().popupMsg(getActivity(),map);
            }
        }
    }

    public void submitInfo(TopRoleModule bean) {
        // Nothing is sent without a role bean or a logged-in token. Empty role fields are left out
        // of the request instead of being sent as empty values.
        if (bean == null||getToken()==null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("openid",getToken().getOpenid());
        if (!TextUtils.isEmpty(bean.getRoleid())) {
            map.put("roleid", bean.getRoleid());//角色ID
        }
        if (!TextUtils.isEmpty(bean.getRolename())) {
            map.put("rolename", bean.getRolename());//角色名
        }
        if (!TextUtils.isEmpty(bean.getRolelevel())) {
            map.put("rolelevel", bean.getRolelevel());//角色等级
        }
        if (!TextUtils.isEmpty(bean.getServerid())) {
            map.put("serverid", bean.getServerid());//服务器ID
        }
        if (!TextUtils.isEmpty(bean.getServername())) {
            map.put("servername", bean.getServername());//服务器名称
        }
        if (!TextUtils.isEmpty(bean.getType())) {
            map.put("type",bean.getType());
        }
        TopSDKModule.create().submitInfo(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // String.valueOf turns a null type into the text "null", which falls through to
                // the default branch.
                switch(String.valueOf(bean.getType())){
                    case "1":
                        des = "自有SDK:选服上报成功";
                        Log.d("YZX_1.2.1",des);
                        break;
                    case "2":
                        des = "自有SDK:创角上报成功";
                        Log.d("YZX_1.2.1",des);
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报成功";
                        Log.d("YZX_1.2.1",des);
                        break;
                    case "4":
                        des = "自有SDK:角色升级上报成功";
                        Log.d("YZX_1.2.1",des);
                        //角色升级时要求获取弹窗信息
                        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
                        if (!TextUtils.isEmpty(topUserBean.getData().getGamePopupPlace()) && topUserBean.getData().getGamePopupPlace().contains("LEVEL")) {
                            des = "自有SDK:角色升级时要求获取弹窗信息";
                            Log.d("YZX_1.2.1",des);
                            Map<String,Object> map = new HashMap<>();
                            map.put("roleID",bean.getRoleid());
                            map.put("popupType","LEVEL");
                            map.put("popupData",bean.getRolelevel());
                            popupMsg(getActivity(),map);
                        }
                        break;
                   default:
                       // Any type other than 1 to 4, including a missing type, reports code 37
                       // followed by code 39.
                       TopManager.this.onResult(37);
                       TopManager.this.onResult(39);
                        break;
                }
            }

            @Override
            public void onError(String msg) {
                // Both failure callbacks report code 38 whatever the type; the type only selects
                // the text placed in des.
                TopManager.this.onResult(38);
                switch(String.valueOf(bean.getType())){
                    case "1":
                        des = "自有SDK:选服上报失败";
                        break;
                    case "2":
                        des = "自有SDK:创角上报失败";
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报失败";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(String result) {
                TopManager.this.onResult(38);
                switch(String.valueOf(bean.getType())){
                    case "1":
                        des = "自有SDK:选服上报失败";
                        break;
                    case "2":
                        des = "自有SDK:创角上报失败";
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报失败";
                        break;
                    default:
                        break;
                }
            }
        }, map);
    }
    public void reportColl(String type,String collKey) {
        // Null arguments and a missing token stop the call. Because of the null checks, the
        // emptiness checks below only drop empty strings from the map. Outcomes are only logged
        // and never reach the listener.
        if (type == null || collKey == null || getToken()==null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(collKey)) {
            map.put("collkey", collKey);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }

        TopSDKModule.create().reportColl(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                des = "自有SDK:点击信息上报成功，type:"+type+",collKey:"+collKey;
                Log.d("YZX_1.2.1",des);
            }

            @Override
            public void onError(String msg) {
                des = "自有SDK:点击信息上报失败，type:"+type+",collKey:"+collKey+",response:"+msg;
                Log.d("YZX_1.2.1",des);
            }

            @Override
            public void onFail(String result) {
                des = "自有SDK:点击信息上报异常，type:"+type+",collKey:"+collKey+",response:"+result;
                Log.d("YZX_1.2.1",des);
            }
        }, map);
    }

    public void reportStaticTrack(int position){
        // Sends the position as an int under "position"; the result is logged only and never
        // reported to the listener.
        if (getToken()==null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("position",position);
        TopSDKModule.create().reportStaticTrack(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                des = "自有SDK:上报静态区域信息成功，position:"+position;
                Log.d("YZX_1.2.1",des);
            }

            @Override
            public void onError(String msg) {
                des = "自有SDK:上报静态区域信息失败，，position:"+position+",response:"+msg;
                Log.d("YZX_1.2.1",des);
            }

            @Override
            public void onFail(String result) {
                des = "自有SDK:上报静态区域信息异常，，position:"+position+",response:"+result;
                Log.d("YZX_1.2.1",des);
            }
        }, map);
    }


    /**
     * 设置TOKEN
     *
     * @param code
     * @param userBean
     * @return
     */
    public TopToken setToken(int code, TopUserBean userBean) {
        TopToken sdkToken = new TopToken();
        // Only code 4 marks the token as successful; saveUserToken always passes 4.
        sdkToken.setSuc(code == 4);
        sdkToken.setOpenid(userBean.getData().getOpenid());
        // The channel id comes from the init config, so this method needs a successful initTopSDK
        // before it runs.
        sdkToken.setChannelid(topInitModule.getData().getChannelid());
        sdkToken.setUserid(userBean.getData().getUserid());
        sdkToken.setPw(userBean.getData().getPassword());
        sdkToken.setToken(userBean.getData().getToken());
        sdkToken.setSign(userBean.getData().getSign());
        sdkToken.setUsername(userBean.getData().getUsername());
        sdkToken.setCardId(userBean.getData().getCardId());
        sdkToken.setRealName(userBean.getData().getRealName());
        sdkToken.setId(userBean.getData().getUserid());
        sdkToken.setResetflag(userBean.getData().getResetflag()+"");
        // Numeric fields become strings through +"", so an isauth of 0 becomes "0", the exact
        // value that saveUserToken and pay compare against.
        sdkToken.setIsauth(userBean.getData().getIsauth() + "");
        sdkToken.setPhoneType( userBean.getData().getIsbindphone()+"");
        sdkToken.setPhone(userBean.getData().getPhone());
        sdkToken.setAuthtype(userBean.getData().getAuthtype());
        // rnClose is false only when the anti-addiction status is exactly 1; any other status sets
        // it true.
        sdkToken.setRnClose(userBean.getData().getAntiaddiction().getStatus()==1?false:true);
        sdkToken.setHeadImgUrl(userBean.getData().getHeadimgurl());
        sdkToken.setAge(userBean.getData().getAge());
        // Reads the init config through the singleton, which is the same object as this.
        sdkToken.setShowAgreement(TopManager.getInstance().getSDKConfig().getData().getClient_show_protocol_every());
        // Stores the token as the current session, so every setToken call also logs the user in as
        // far as isLogin is concerned.
        mTopToken = sdkToken;
        return sdkToken;
    }

    public void logout() {
        // Cleanup runs only for a logged-in session. Clearing the stored token makes the next
        // login open the login screen instead of the auto-login dialog. The saved login JSON under
        // KEY_LOGIN_INFO is kept.
        if (isLogin()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            FloatWindowHelper.getInstance().destoryFloatWindow();
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            this.mTopToken = null;
        }
        // Code 8 is reported even when no one was logged in.
        onResult(8);
    }
    /**
     * At most one heartbeat timer is active at a time. heartBeatLoop replaces it, login and logout
     * cancel it, and a stop reply from the server cancels it.
     */
    private Timer timer;
    /**
     * Timer.schedule treats this as milliseconds, so 300000 is five minutes between beats. The
     * field is public and mutable, and the short heartBeatLoop overload reads it on each call.
     */
    public long HEART_BEAT_LOOP = 300000l;


    public void heartBeatLoop(final Activity context, final Map<String, Object> params) {
        heartBeatLoop(context, params, HEART_BEAT_LOOP);
    }

    public void heartBeatLoop(final Activity context, final Map<String, Object> params, Long time) {
        // The old timer is cancelled first so two loops never run together.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The first beat fires after one period rather than at once, and then repeats every period
        // on the Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                heartBeat(context, params);
            }
        }, time, time);
    }

    public void heartBeat(final Activity context, final Map<String, Object> params) {
        // Each beat resets the shared activity to the one passed to the loop.
        setActivity(context);
        TopSDKModule module = TopSDKModule.create();
        // Mutates the caller's map, which every tick reuses; put overwrites the key, so the map
        // keeps one entry for it.
        params.put("heartBeatVer", 101);
        module.heartBeat(context, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HeartBeatBean bean = SDKGsonUtil.GsonToBean(result, HeartBeatBean.class);
                // A reply with stop equal to 1 cancels the timer but leaves the field set.
                // Otherwise IdentityUtils receives the timer, the reply and a runnable that
                // restarts the loop with the same params.
                if (bean.getData() != null && bean.getData().getStop() == 1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    IdentityUtils.getInstance().checkStatus(timer, context, bean, "", new Runnable() {
                        @Override
                        public void run() {
                            heartBeatLoop(context, params);
                        }
                    });
                }
            }

            // Failed beats are ignored, and the timer keeps firing on its schedule.
            @Override
            public void onError(String e) {
            }

            @Override
            public void onFail(String result) {
            }
        }, params);
    }

    /**
     * 弹窗请求
     *
     * @param activity
     * @param params
     */
    public void popupMsg(final Activity activity,final Map<String, Object> params) {
        TopSDKModule module = TopSDKModule.create();
        // The token comes from the saved login JSON rather than mTopToken and is added to the
        // caller's map, so a user must have been saved through saveUserToken first.
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        params.put("token", topUserBean.getData().getToken());
        module.popupMsg(activity, new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    des = "自有SDK:获取到弹窗信息，开始弹窗";
                    Log.d("YZX_1.2.1",des);
                    Log.d("YZX_1.2.1",des+getActivity().toString());
                    PopupModule popupModule = SDKGsonUtil.GsonToBean(result, PopupModule.class);
                    // Content type 1 with an HTML URL opens the HTML board with the data as JSON.
                    // Type 2 with content opens the ad board. Any other reply shows nothing.
                    // Screens open on getActivity(), not on the activity that was passed in.
                    if (popupModule.getData() != null && popupModule.getData().getContentType() == 1 && !TextUtils.isEmpty(popupModule.getData().getHtmlUrl())) {
                        SDKTools.openActivity(getActivity(), "ACTION_POPUP_BOARD", SDKGsonUtil.GsonString(popupModule.getData()));
                    } else if (popupModule.getData() != null && popupModule.getData().getContentType() == 2 && popupModule.getData().getPopWindowContent() != null) {
                        SDKTools.openActivity(getActivity(), "ACTION_POPUP_AD_BOARD", popupModule.getData().getPopWindowContent());
                    }
                }else {
                    des = "自有SDK:弹窗信息请求返回为空";
                    Log.d("YZX_1.2.1",des);
                }
            }

            @Override
            public void onError(String msg) {
                des = "自有SDK:弹窗信息请求错误："+msg;
                Log.d("YZX_1.2.1",des);
            }

            @Override
            public void onFail(String result) {
                des = "自有SDK:弹窗信息请求失败："+result;
                Log.d("YZX_1.2.1",des);
            }
        }, params);
    }



    /**
     * 支付
     *
     * @param activity
     * @param payModule
     */
    public void payOrder(Activity activity, PayModule payModule) {
        if (getToken() == null) {
            // A missing token, a missing config or saved login info without auth entries all end
            // with code 11 and no request.
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        payModule.setOpenid(getToken().getOpenid());
        Map<String, Object> params = new HashMap<>();
        params.put("openid", getInstance().getToken().getOpenid());
        params.put("warename", payModule.getWarename());
        params.put("count", payModule.getCount());
        params.put("paybill", payModule.getPaybill());
        params.put("serverid", payModule.getServerid());
        params.put("servername", payModule.getServername());
        params.put("roleid", payModule.getRoleid());
        params.put("rolename", payModule.getRolename());
        params.put("rolelevel", payModule.getRolelevel());
        params.put("extstr", payModule.getExtstr());
        params.put("timestamp", payModule.getTimestamp());
        params.put("signature", payModule.getSignature());
        // Type 103 marks this request; payOrderToWeb123 sends 123 instead.
        params.put("type", 103);
        params.put("isusevoucher", "");
        params.put("vouchercode", "0");
        params.put("isusevoucher", "0");
        params.put("token", getToken().getToken());
        params.put("redirecturl", "");
        // Integer.parseInt runs before the request is sent, so a non-numeric paybill throws a
        // NumberFormatException and no order is placed.
        YZXTopAnalytics.getInstance().payRequest(payModule.getOrderId(), payModule.getWarename(),Integer.parseInt(payModule.getPaybill()), "WXPay");
        // All callbacks are empty, so the listener never hears how this order ended.
        new TopSDKModule().topGetOrderSimulate(activity, new IResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onError(String e, String message) {

            }

            @Override
            public void onBackResult(String result) {

            }

            @Override
            public void onFail(String result) {

            }
        }, params);
    }

    /**
     * Set only by pay and read by payOrderToWeb123 and getPayModule; it holds the module from the
     * most recent pay call.
     */
    private PayModule payModule;
    /**
     * 支付
     *
     * @param activity
     * @param data
     */
    public void payOrderToWeb123(Activity activity, PayModule data) {
        // Uses the same three guards as pay, each ending in code 11. The request fields below come
        // from the payModule field, not from data. pay assigns that field to the same object
        // before calling here, so this method depends on pay running first.
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        data.setOpenid(getToken().getOpenid());
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("openid", getInstance().getToken().getOpenid());
        mMap.put("warename", payModule.getWarename());
        mMap.put("count", payModule.getCount());
        mMap.put("paybill", payModule.getPaybill());
        mMap.put("serverid", payModule.getServerid());
        mMap.put("servername", payModule.getServername());
        mMap.put("roleid", payModule.getRoleid());
        mMap.put("rolename", payModule.getRolename());
        mMap.put("rolelevel", payModule.getRolelevel());
        mMap.put("extstr", payModule.getExtstr());
        mMap.put("timestamp", payModule.getTimestamp());
        mMap.put("signature", payModule.getSignature());
        mMap.put("type", 123);
        mMap.put("vouchercode", "0");
        mMap.put("isusevoucher", "0");
        mMap.put("token", getToken().getToken());
        mMap.put("redirecturl", "");
        // Success tracks the order, stores the parsed order on payModule and sends analytics. Then
        // platform-paid orders report code 11 and all others open the status-check screen.
        new TopSDKModule().topGetOrder(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("YZX_1.2.1","自有SDK:支付下单成功");
                TopTrack.trackOpenPay(getActivity(), mMap.get("openid").toString());
                PayOrderModule orderModule = SDKGsonUtil.GsonToBean(result, PayOrderModule.class);
                payModule.setPayOrderModule(orderModule);
                YZXTopAnalytics.getInstance().payRequestReYun(data.getOrderId(), data.getWarename(),Integer.parseInt(data.getPaybill()), "WebPay-123");
                // A medium payback type of 2 sends a second analytics record that carries the
                // server's payback amount instead of the bill.
                if (orderModule.getData().getMediumPaybackType() == 2) {
                    YZXTopAnalytics.getInstance().payRequest(orderModule.getData().getOrdernum(), payModule.getWarename(), orderModule.getData().getMediumPaybackAmount(), "WebPay-123");
                }
                if (orderModule.getData().getIsplatformpay() == 1) {
                    TopManager.this.onResult(11);
                } else {
                    openStatusCheckActivity(payModule);
                }
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onError(String messageCode, String message) {
                // Error code "10009" opens the identity screen with "4" and sends no result code.
                // Any other code shows the message as a toast and reports 11.
                if (messageCode.equals("10009")) {
                    SDKTools.openActivity(getActivity(), "ACTION_IDEN", "4");
                } else {
                    InfoAltManager.showToast(message);
                    TopManager.this.onResult(11);
                }
            }

            @Override
            public void onFail(String result) {
                TopManager.this.onResult(11);
            }
        }, mMap);
    }
    private void openStatusCheckActivity(PayModule module) {
        String time = "";
        try {
            // The timestamp is parsed as epoch milliseconds. Any failure, such as a null or
            // non-numeric value, falls back to the current time, so the screen always receives a
            // formatted time.
            time = SDKTimeUtil.millis2String(Long.parseLong(module.getTimestamp()), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            time = SDKTimeUtil.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        // Needs the order module set by the payOrderToWeb123 success callback just before this
        // call, and a numeric paybill for parseInt.
        FragmentPayStatus.PayStatusCheckInfo checkInfo = new FragmentPayStatus.PayStatusCheckInfo(module.getPayOrderModule().getData().getPaytype(),
                module.getPayOrderModule().getData().getParams(),
                module.getPayOrderModule().getData().getOrdernum(),
                Integer.parseInt(module.getPaybill()),
                module.getFinalprice(),
                module.getWarename(),
                module.getRoleid(),
                module.getPayOrderModule().getData().getPayHost(),
                time,module.getPayOrderModule().getData().getIsplatformpay()==1?true:false);
        SDKTools.openActivity(getActivity(), "ACTION_TO_PAY_WEB", SDKGsonUtil.GsonString(checkInfo));
    }

    public void pay(Activity activity, PayModule payModule) {
        // Same guards as the other pay paths: no token, no config or no auth entries ends with
        // code 11.
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        if (userBean == null || userBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        payModule.setOpenid(getToken().getOpenid());
        // Saved before routing, because payOrderToWeb123 builds its request from this field.
        this.payModule = payModule;
        // For users with isauth "0", auth entry 1 decides the route. Status 0 goes straight to the
        // native pay screen. Status 1 may show the identity screen and then pays anyway. Status 2
        // opens only the identity screen and does not pay. Any other status pays through the
        // normal route.
        if (getToken().getIsauth().equals("0")) {
            if (userBean.getData().getAuth().get(1).getStatus() == 0) { //不需要
                SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
            } else if (userBean.getData().getAuth().get(1).getStatus() == 1) {//需要
                // The identity screen is launched and payment continues right after without
                // waiting for it, so both screens are started one after the other.
                if (getInstance().checkPayCount(true)) {//弹窗
                    SDKTools.openActivity(activity, "ACTION_IDEN", "3");
                }
                // Only the first pay-list entry is checked. Type 123 takes the web-order path, and
                // anything else, including an empty or missing list, opens the native pay screen
                // with the module as JSON.
                if (getSDKConfig().getData().getPaylist() != null && !getSDKConfig().getData().getPaylist().isEmpty() && getSDKConfig().getData().getPaylist().get(0).getType()==123) {
                    getInstance().payOrderToWeb123(activity, payModule);
                } else {
                    SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
                }
            } else if (userBean.getData().getAuth().get(1).getStatus() == 2) {//没有实名
                SDKTools.openActivity(activity, "ACTION_IDEN", "2");
            } else {
                if (getSDKConfig().getData().getPaylist() != null && !getSDKConfig().getData().getPaylist().isEmpty() && getSDKConfig().getData().getPaylist().get(0).getType()==123) {
                    getInstance().payOrderToWeb123(activity, payModule);
                } else {
                    SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
                }
            }
        } else {//实名了
            if (getSDKConfig().getData().getPaylist() != null && !getSDKConfig().getData().getPaylist().isEmpty() && getSDKConfig().getData().getPaylist().get(0).getType()==123) {
                getInstance().payOrderToWeb123(activity, payModule);
            } else {
                SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(payModule));
            }
        }
    }
    public PayModule getPayModule() {
        // Returns the module from the last pay call, enriched with the order module once a web
        // order succeeds.
        return payModule;
    }

    public void onPause() {
        // The lifecycle hooks only drive the floating window; pause and stop both hide it and
        // resume shows it again.
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onResume() {
        FloatWindowHelper.getInstance().showFloatWindow();
    }

    public void onStop() {
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onDestroy() {
        FloatWindowHelper.getInstance().destoryFloatWindow();
    }

    public void setIgnoreTime(String openid, long time) {
        // Uses the bare openid as the preference key; getAdIgnoreTime returns 0 when nothing has
        // been stored for that id.
        SDKSharedPreferenceUtils.setParam( openid,time);
    }

    public long getAdIgnoreTime(String openid) {
        return (long)  SDKSharedPreferenceUtils.getParam(openid,0l);
    }


    /**
     *  判断是否尚未完成过首次授权
     * @return
     */
    public boolean isFirstAuth(){
        // Defaults to true until setFirstAuthed writes false. After that, getDeviceLoginInfoIntent
        // and readAccountFileToRoot return at once.
        return (boolean)  SDKSharedPreferenceUtils.getParam(SDKEntity.AUTH_STATUS,true);
    }

    public void setFirstAuthed(){
        SDKSharedPreferenceUtils.setParam(getActivity(),SDKEntity.AUTH_STATUS,false);
    }


    /**
     * 获取已安装应用中支持yzxAuthLogin的登录Intent
     * @return
     */
    public Intent getDeviceLoginInfoIntent(){
        // The scan runs only before the first authorization.
        if(!isFirstAuth()) return null;
        PackageManager packageManager = getActivity().getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<String> usefulPackages = new ArrayList<>();
        // The box manager's package goes in first, so it wins over any installed package whose
        // name contains ".yzx"; this app's own package is skipped.
        usefulPackages.add(TFunBoxManager.getInstance().getPackageName());
        for (PackageInfo info : packageInfoList) {
            String packageName = info.packageName;
            if (packageName.contains(".yzx")) {
                if(!packageName.equals(getActivity().getPackageName())) {
                    usefulPackages.add(packageName);
                }
            }
        }
        if (!usefulPackages.isEmpty()) {
            List<ResolveInfo> resolveInfos;
            for (String usefulPackage : usefulPackages) {
                // The action is the package name followed by ".action.yzxAuthLogin" and is limited
                // to that package. For example, a.b.yzx gives a.b.yzx.action.yzxAuthLogin. The
                // first package with a matching activity wins.
                Intent intent = new Intent(usefulPackage + ".action.yzxAuthLogin");
                intent.setPackage(usefulPackage);
                resolveInfos = packageManager.queryIntentActivities(intent, 0);
                if (!resolveInfos.isEmpty()) {
                    Log.d("YZX_AUTH", "find action: " + " in package: " + usefulPackage);
                    setFirstAuthed();
                    return intent;
                }
            }
        }

        // The first-auth flag is cleared whether or not an intent is found, so the scan happens
        // only once until preferences are cleared.
        setFirstAuthed();
        return null;
    }

    /**
     * 将自有账号信息写入应用自身files目录下的yzx文件夹
     * @param token
     */
    private void writeAccountFileToRoot(String token,String username) {
        // An empty token writes nothing. Without the write-storage permission the method returns
        // silently, and the file lives under the app's own files/yzx folder.
        if (TextUtils.isEmpty(token)) return;

        int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String pathRoot = getActivity().getFilesDir().getPath();
        File fileFolder = new File(pathRoot, "yzx");
        Log.i("YZX_AUTH", "YZX_AUTH exists:" + fileFolder.toString());
        if (!fileFolder.exists()) {
            boolean created = fileFolder.mkdirs();
            Log.i("YZX_AUTH", "YZX_AUTH mkdirs result:" + created);
        }

        File file = new File(fileFolder, SDKEntity.SDK_ACCOUNT_FILE);
        Log.i("YZX_AUTH", "YZX_AUTH exists:" + file.exists());
        // Any old file is deleted first so the new content fully replaces it.
        if (file.exists()) {
            Log.i("YZX_AUTH", "YZX_AUTH delete+" + file.exists());
            boolean deleted = file.delete();
            Log.i("YZX_AUTH", "YZX_AUTH delete result:" + deleted);
        }
        Log.i("YZX_AUTH", "YZX_AUTH");
        // Writes the JSON {"yt": token, "yu": username} Base64-encoded. JSONObject.put with a null
        // username removes that key. Every failure is only logged, and the login flow continues.
        try (FileOutputStream out = new FileOutputStream(file)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yt", token);
            jsonObject.put("yu",username);
            out.write(Base64Utils.encode(jsonObject.toString().getBytes()).getBytes());
        } catch (FileNotFoundException e) {
            Log.e("YZX_AUTH", "YZX_AUTH write FileNotFoundException:", e);
        } catch (IOException e) {
            Log.e("YZX_AUTH", "YZX_AUTH write IOException:", e);
        } catch (JSONException e) {
            Log.e("YZX_AUTH", "YZX_AUTH write JSONException:", e);
        } catch (Exception e) {
            Log.e("YZX_AUTH", "YZX_AUTH write Exception:", e);
        }
    }

    /**
     * 从应用自身files目录下的yzx文件夹读取自有账号信息
     * @return
     */
    public boolean readAccountFileToRoot() {
        Log.d("YZX_AUTH","readAccountFileToRoot");
        // Runs only before the first authorization and only with the read-storage permission;
        // otherwise it returns false.
        if(!isFirstAuth()) return false;

        int hasReadStoragePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        String pathRoot = getActivity().getFilesDir().getPath();
        File fileFolder = new File(pathRoot, "yzx");
        if (fileFolder.exists() && fileFolder.isDirectory()) {
            try {
                StringBuilder content = new StringBuilder();
                File file = new File(fileFolder, SDKEntity.SDK_ACCOUNT_FILE);
                if (file.exists()) {
                    try (FileInputStream in = new FileInputStream(file); BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                        String line;
                        // Lines are rejoined with "\n" after each one, including the last, before
                        // Base64 decoding.
                        while ((line = reader.readLine()) != null) {
                            content.append(line).append("\n");
                        }
                    }
                }
                // A missing folder, a missing file or an empty file all give false. Any decode or
                // parse error is logged and also gives false.
                if (TextUtils.isEmpty(content.toString())) return false;

                String decodeContent = new String(Base64Utils.decode(content.toString()));
                JSONObject jsonObject = new JSONObject(decodeContent);
                String token = jsonObject.optString("yt");
                // Copies "yt" into the stored token, so the next login call takes the auto-login
                // path. optString yields "" when the key is absent, and true is still returned.
                // The first-auth flag is not cleared here.
                SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, token);
                return true;
            } catch (Exception e) {
                Log.e("YZX_AUTH","readAccountFileToRoot error:",e);
            }
        }
        return false;
    }


    /**
     * Notifications walk this list directly on the main thread, so listeners should not add or
     * remove themselves from inside their callback.
     */
    private final List<PrivacyAgreementListener> privacyListeners = new ArrayList<>();

    public void addPrivacyAgreementListener(PrivacyAgreementListener listener) {
        // Duplicates, judged by equals, are ignored.
        if (!privacyListeners.contains(listener)) {
            privacyListeners.add(listener);
        }
    }

    public void removePrivacyAgreementListener(PrivacyAgreementListener listener) {
        privacyListeners.remove(listener);
    }

    /**
     * Held in memory only, so it starts as false again in each new process.
     */
    private boolean isAgreePrivacy = false;

    public boolean isAgreePrivacy() {
        return isAgreePrivacy;
    }

    public void setAgreePrivacy(boolean isAgreePrivacy) {
        // Listeners hear only real changes: false to true notifies once, and setting true again
        // notifies no one.
        if (this.isAgreePrivacy != isAgreePrivacy) {
            this.isAgreePrivacy = isAgreePrivacy;

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PrivacyAgreementListener listener : privacyListeners) {
                        // The field is read when the posted runnable runs, not when it was posted.
                        // If the value flips twice before the runnables run, both deliver the
                        // latest value.
                        listener.onPrivacyAgreementChanged(TopManager.this.isAgreePrivacy);
                    }
                }
            });
        }
    }

    public interface PrivacyAgreementListener {
        void onPrivacyAgreementChanged(boolean isAgreePrivacy);
    }

}
