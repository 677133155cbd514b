/*
 * Singleton that picks the analytics plugin named by the type field of the bundled
 * analyticsconfig.json and forwards lifecycle, payment, login, registration and role events to it.
 * A second plugin receives a subset of these events when isOpenReYun finds its library class and
 * meta-data key. init must run before the other methods: until then both plugins are null, and the
 * null-checked forwarders return silently. A failure during setup falls back to DefaultAnalytics
 * for the main plugin.
 */
package com.core.sdk.plugin.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.TopPluginFactory;
import com.core.sdk.plugin.impl.DefaultAnalytics;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

public class YZXTopAnalytics {

    private YZXTopAnalyticsPlugin analyticsPlugin;
    private YZXTopAnalyticsPlugin reYunAnalyticsPlugin;
    public static YZXTopAnalytics instance;
    /**
     * Set in init from isOpenReYun. Every call routed to the secondary plugin checks this flag as
     * well as whether the plugin is null.
     */
    private boolean openReYun = false;

    public static YZXTopAnalytics getInstance() {
        if (instance == null) {
            instance = new YZXTopAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        try {
            String platform = "";
            String json = SDKTools.getJson(context, "analyticsconfig.json");
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when type is missing, which sends control to the catch block and
            // the default plugin.
            platform = jsonObject.getString("type");
            Log.d("TopAnalytics", json);

            openReYun = isOpenReYun();
            Log.d("TopAnalytics", "openReYun:" + openReYun);

            //优量汇
            if (platform.equals("gdt") || platform.equals("gdt_live")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(2);
            }
            //头条
            if (platform.equals("tt") || platform.equals("tt_live")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(1);
                // If the factory returned null, these calls throw and the catch block installs
                // DefaultAnalytics; the returned values are discarded.
                analyticsPlugin.getTTChannel();
                analyticsPlugin.getTTVersion();
            }
            //快手
            if (platform.equals("ks") || platform.equals("ks_live")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(3);
                analyticsPlugin.getTTChannel();
                analyticsPlugin.getTTVersion();
            }
            //百度
            if (platform.equals("bd")) {
                analyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(4);
            }
            //热云
            if (openReYun) {
                reYunAnalyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(5);
            } else {
                reYunAnalyticsPlugin = new DefaultAnalytics();
            }
            // Covers an unknown type value, or a null factory result for key 2 or 4.
            if (analyticsPlugin == null) {
                analyticsPlugin = new DefaultAnalytics();
            }
        } catch (Exception e) {
            // If the failure came before the ReYun branch, the ReYun plugin is created here.
            Log.d("TopAnalytics", e.getMessage());
            e.printStackTrace();
            // A cast failure or a null result anywhere above ends here, and the main plugin is
            // replaced by DefaultAnalytics whatever was assigned before the failure.
            analyticsPlugin = new DefaultAnalytics();
            if (openReYun && reYunAnalyticsPlugin == null) {
                reYunAnalyticsPlugin = (YZXTopAnalyticsPlugin) TopPluginFactory.getInstance().factoryCreated(5);
            }
        }
    }

    /**
     * Forwards without a null check, so init must have run first.
     */
    public String getTTChannel() {
        return analyticsPlugin.getTTChannel();
    }

    public String getTTVersion() {
        return analyticsPlugin.getTTVersion();
    }


    public void initAnalytics() {
        if (openReYun) {
            if (reYunAnalyticsPlugin != null) {
                reYunAnalyticsPlugin.init();
            }
        }

        if (analyticsPlugin == null)
            return;
        analyticsPlugin.init();
    }

    /**
     * on resume
     */
    public void onResume() {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.onResume();
    }

    /**
     * on pause
     */
    public void onPause() {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.onPause();
    }


    /**
     * on request permissions result
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void payRequest(String orderNo, String productName, int amount, String extra) {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.payRequest(orderNo, productName, amount, extra);
    }

    public void payRequestReYun(String orderNo, String productName, int amount, String extra) {
        if (openReYun) {
            if (reYunAnalyticsPlugin != null) {
                reYunAnalyticsPlugin.payRequest(orderNo, productName, amount, extra);
            }
        }
    }

    public void paySuccessReYun(String orderNo, String productName, int amount, String extra) {
        if (openReYun) {
            if (reYunAnalyticsPlugin != null) {
                reYunAnalyticsPlugin.paySuccess(orderNo, productName, amount, extra);
            }
        }
    }

    public void paySuccess(String orderNo, String productName, int amount, String extra) {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.paySuccess(orderNo, productName, amount, extra);
    }

    public void login(String userId) {
        // login and register notify the secondary plugin first and then the main one. Payment
        // events reach the secondary plugin only through the separate ReYun-suffixed methods.
        if (openReYun) {
            if (reYunAnalyticsPlugin != null) {
                reYunAnalyticsPlugin.login(userId);
            }
        }
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.login(userId);
    }

    public void register() {
        if (openReYun) {
            if (reYunAnalyticsPlugin != null) {
                reYunAnalyticsPlugin.register();
            }
        }
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.register();
    }

    public void createRole(TopRoleModule role) {
        if (analyticsPlugin == null)
            return;
        analyticsPlugin.createRole(role);
    }

    public void updateLevel(TopRoleModule role) {
        if (analyticsPlugin == null)
            return;
        try {
            // Normalises the level to a numeric string before forwarding. "12" is left as it is,
            // while "12a" or a null level fails parsing, and the role object itself is then
            // changed to "0".
            Integer.parseInt(role.getRolelevel());
        } catch (Exception e) {
            role.setRolelevel("0");
        }
        analyticsPlugin.updateLevel(role);

    }

    /**
     * Returns true only when the DeviceInfo class can be instantiated by reflection and the
     * mf.top.reyunKey meta-data value is non-empty. The second instantiation attempt repeats the
     * first with the same class.
     */
    public boolean isOpenReYun() {
        Object object = null;
        try {
            try {
                try {
                    Class<?> clzz = Class.forName("com.reyun.solar.engine.infos.DeviceInfo");
                    object = clzz.getDeclaredConstructor().newInstance();
                } catch (Exception error) {

                }
                if (object == null) {
                    Class<?> clzz = Class.forName("com.reyun.solar.engine.infos.DeviceInfo");
                    object = clzz.getDeclaredConstructor().newInstance();
                }
            } catch (Exception error) {

            }


        } catch (Exception ignored) {

        }
        // Reads meta-data through TopManager's application, so TopManager must already hold it.
        String key = SDKTools.getMetaData(TopManager.getInstance().getApplication(), "mf.top.reyunKey");
        if (object != null && !TextUtils.isEmpty(key)) {
            return true;
        } else {
            return false;
        }

    }
}
