// Stand-in for the Baidu action SDK (com.baidu.mobads.action): records calls; the ad service is not rebuilt.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduAction {

    /** Every call of the Baidu stand-in, as "name arg1,arg2,...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void enableClip(boolean enable) {
        events.add("enableClip " + enable);
    }

    /**
     * Only the set id is recorded; the context and secret key are ignored, whereas the Baidu SDK
     * starts its reporting with them.
     */
    public static void init(Context context, int userActionSetId, String appSecretKey) {
        events.add("init " + userActionSetId);
    }

    public static void setOaid(String oaid) {
        events.add("setOaid " + oaid);
    }

    public static void setPrintLog(boolean print) {
        events.add("setPrintLog " + print);
    }

    public static void setActivateInterval(Context context, int days) {
        events.add("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        events.add("setPrivacyStatus " + status);
    }

    public static void logAction(String type, JSONObject params) {
        events.add("logAction " + type + "," + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        events.add("onRequestPermissionsResult " + requestCode);
    }
}
