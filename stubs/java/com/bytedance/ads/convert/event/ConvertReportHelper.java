// Stand-in for the ByteDance conversion SDK (com.bytedance.ads.convert): records calls; the ad service is not rebuilt.
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONObject;

/**
 * Each method only records its call in the shared list, whereas the ByteDance SDK sends these
 * events to its service.
 */
public class ConvertReportHelper {

    /** The same list as BDConvert.events. */
    public static final java.util.List<String> events = BDConvert.events;

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        events.add("onEventPurchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + success + "," + amount);
    }

    public static void onEventV3(String event, JSONObject params) {
        events.add("onEventV3 " + event + "," + params);
    }

    public static void onEventRegister(String method, boolean success) {
        events.add("onEventRegister " + method + "," + success);
    }
}
