// Stand-in for the Tencent GDT action SDK (com.qq.gdt.action): records calls; the ad service is not rebuilt.
package com.qq.gdt.action;

import java.util.List;

public class ActionUtils {

    /** The same list as GDTAction.events. */
    public static final List<String> events = GDTAction.events;

    public static void onCheckout(String type, String name, String id, int num, boolean virtual,
                                  String virtualType, String currency, boolean success) {
        // Nothing is reported or checked, unlike the real SDK; each call only adds one line of
        // joined arguments to the shared list.
        events.add("onCheckout " + type + "," + name + "," + id + "," + num + "," + virtual + ","
                + virtualType + "," + currency + "," + success);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        events.add("onPurchase " + type + "," + name + "," + id + "," + num + "," + channel + ","
                + currency + "," + value + "," + success);
    }

    public static void onRegister(String method, boolean success) {
        events.add("onRegister " + method + "," + success);
    }

    public static void onCreateRole(String roleName) {
        events.add("onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        events.add("onUpdateLevel " + level);
    }
}
