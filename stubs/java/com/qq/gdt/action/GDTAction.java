// Stand-in for the Tencent GDT action SDK (com.qq.gdt.action): records calls; the ad service is not rebuilt.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** Every call of the GDT stand-ins, as "name arg1,arg2,...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static PrivateController privateController;

    public static void setPrivateController(PrivateController controller) {
        privateController = controller;
    }

    public static void init(Context context, String actionSetId, String secretKey, String channel) {
        // The context and secret key are dropped and no reporting is set up, unlike the real GDT
        // init.
        events.add("init " + actionSetId + "," + channel);
    }

    public static void start() {
        events.add("start");
    }

    public static void setUserUniqueId(String userId) {
        events.add("setUserUniqueId " + userId);
    }

    public static void logAction(String action, JSONObject params) {
        events.add("logAction " + action + "," + params);
    }

    public static void logAction(String action) {
        events.add("logAction " + action);
    }
}
