/*
 * Gathers device, app, channel and game details into one parameter map for server requests, ending
 * with a signature over some of them. The constructor reads the device identifiers once and keeps
 * them in fields, so later changes to them are not seen by this object. getParameterMap reads the
 * token, channel, screen size, app versions and current time again on every call. getInstance
 * keeps the first object it creates, so later calls get that object whatever Context they pass in.
 */
package com.core.sdk.net;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.GenerateSign;
import com.core.sdk.utils.OSUtils;
import com.core.sdk.utils.PhoneUtil;
import com.core.sdk.utils.SDKChannelUtils;
import com.core.sdk.utils.SDKInstallations;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTimeUtil;
import com.core.sdk.utils.SimUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParameterMap {

    /**
     * Created lazily by getInstance; the context given on that first call is the one kept for
     * good.
     */
    private static ParameterMap instance;

    public static ParameterMap getInstance(Context context) {
        if (instance == null) {
            instance = new ParameterMap(context);
        }
        return instance;
    }

    private Context mContext;
    /**
     * Static, so each new ParameterMap replaces it for all objects; getParameterMap reads screen
     * size and package name through it.
     */
    private static PhoneUtil phoneUtil;


    private String imsi;
    private String imei;
    private String ip;
    private String manufacturer;
    private String model;
    private String mac;
    private String uuid;
    private String androidid;
    private String oaid;

    /**
     * Only the Android ID and OAID reads are wrapped in try blocks, so a failure there leaves an
     * empty string; an exception from any other read here escapes the constructor.
     */
    public ParameterMap(Context context) {
        this.mContext = context;
        phoneUtil = PhoneUtil.getInstance(mContext);
        imsi = phoneUtil.getIMSI();
        imei = SimUtils.getDeviceID(mContext);
        ip = PhoneUtil.getIPAddress();
        manufacturer = PhoneUtil.getBrand();
        model = PhoneUtil.getModel();
        mac = PhoneUtil.getMacAddress();
        // Reads the installation id from TopManager's current activity, not from the context
        // passed in.
        uuid = SDKInstallations.id(TopManager.getInstance().getActivity());
        try {
            androidid = DevicesUtil.getAndroidID();
        } catch (Exception e) {
            androidid = "";
        }
        try {
            oaid = DevicesUtil.getOaid();
        } catch (Exception e) {
            oaid = "";
        }
    }


    /**
     * Builds a new map on each call; the caller owns it and may change it without touching later
     * maps.
     */
    public Map<String, Object> getParameterMap() {
        String userid = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
        String behaviorId = (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_UUID, "");
        Map<String, Object> parameters = new HashMap<>();
        Date date = new Date();
        // The same millisecond value goes into both "ts" and the signature below, so the two
        // always match within one map.
        long nowDate = SDKTimeUtil.date2Millis(date);
        parameters.put("packagename", phoneUtil.getPackageName() + "");// 包名
        parameters.put("behaviorID", behaviorId);
        // Concatenating with an empty string turns a null into the text "null" instead of leaving
        // a null value in the map.
        parameters.put("imei", imei + "");// 设备号
        parameters.put("mac", mac + "");// 手机mac地址
        parameters.put("model", model + "");// 手机型号
        parameters.put("screenwidth", phoneUtil.getScreenWidth() + "");// 屏幕横向像素
        parameters.put("screenheight", phoneUtil.getScreenHeight() + "");// 屏幕纵向像素
        parameters.put("manufacturer", manufacturer + "");// 手机制造商名字
        parameters.put("osver", PhoneUtil.getVersion() + "");// 安卓操作系统版本号
        parameters.put("imsi", imsi + "");// 运营商识别码
        parameters.put("platform", "2");// 操作系统类型
        parameters.put("ua", "");
        parameters.put("apiVersion", "3");
        // oaid, uuid and androidid go in as they are, with no empty-string concatenation, so a
        // null uuid stays null here.
        parameters.put("oaid", oaid);
        parameters.put("uuid", uuid);
        parameters.put("userip", ip + "");
        String packageChannel = TopManager.getInstance().getTtChannel();
        String packetid = SDKChannelUtils.getChannel(TopManager.getInstance().getActivity());
        // TextUtils.isEmpty treats null as empty, so a missing channel and a blank one both fall
        // back to SDKManager's packet id.
        if (TextUtils.isEmpty(packetid)) {
            packetid = SDKManager.getPacketid();
        }
        parameters.put("packetid", packetid);// 下载包渠道号
        parameters.put("cpackflag", packageChannel);//TT渠道号
        parameters.put("ttVeriosn", TopManager.getInstance().getTtVersion());//TT渠道号版本控制
        parameters.put("gameid", SDKManager.getGameId());// 游戏标识
        parameters.put("sdkverid", SDKEntity.SDKVERID);// 内部版本号
        parameters.put("sdkver", SDKEntity.SDKVER); // 客户端版本号，标识SDK客户端版本号
        // Both version lookups use TopManager's current activity; if the package can't be found
        // they give 0 and "".
        parameters.put("versioncode", getLocalVersion(TopManager.getInstance().getActivity()) + "");
        parameters.put("versionname", getLocalVersionName(TopManager.getInstance().getActivity()));
        parameters.put("ts", String.valueOf(nowDate));// 当前时间的时间戳
        parameters.put("androidid", androidid);
        parameters.put("romName", OSUtils.getCustomOS(Build.BRAND));
        parameters.put("romVersion", OSUtils.getCustomOSVersion(Build.BRAND));


        // Signs the timestamp, internal SDK version id, the packet id picked above and the uuid,
        // so changing any of these map entries afterwards breaks the match with "sign".
        parameters.put("sign", GenerateSign.getSign(TopManager.getInstance().getActivity(), nowDate, SDKEntity.SDKVERID, packetid, uuid));
        return parameters;

    }


    /**
     * 获取本地软件版本号
     */
    public static int getLocalVersion(Activity activity) {
        // Stays 0 when the package lookup throws NameNotFoundException; the error is only printed.
        int localVersion = 0;
        try {
            PackageInfo packageInfo = activity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            Log.d("TAG", "本软件的版本号：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获取本地软件版本号名称
     */
    public static String getLocalVersionName(Context activity) {
        // Stays an empty string when the package lookup fails, so callers get "" rather than an
        // exception.
        String localVersion = "";
        try {
            PackageInfo packageInfo = activity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            Log.d("TAG", "本软件的版本名：" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }


}
