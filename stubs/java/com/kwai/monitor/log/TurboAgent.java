// Stand-in for the Kuaishou Turbo SDK (com.kwai.monitor): records calls; the ad service is not rebuilt.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** Every call of the Kuaishou stand-ins, as "name arg1,arg2,...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Records only the id, name and channel; enableDebug is dropped and no reporting starts.
     */
    public static void init(TurboConfig config) {
        events.add("init " + config.appId + "," + config.appName + "," + config.appChannel);
    }

    public static void onAppActive() {
        events.add("onAppActive");
    }

    public static void onOrderSubmit(double amount) {
        events.add("onOrderSubmit " + amount);
    }

    public static void onOrderPayed(double amount) {
        events.add("onOrderPayed " + amount);
    }

    public static void onRegister() {
        events.add("onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        events.add("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("onGameUpgradeRole " + level);
    }

    public static void onPageResume(Activity activity) {
        events.add("onPageResume " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public static void onPagePause(Activity activity) {
        events.add("onPagePause " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
