/*
 * Classifies the device brand into a vendor ROM name by substring match. For the version, it reads
 * a vendor-specific system property through reflection on android.os.SystemProperties and falls
 * back to the Android release string when the property is missing or unreadable.
 * getCustomOSVersion switches on getCustomOS's result, so a ROM name added there also needs a
 * property key here.
 */
package com.core.sdk.utils;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Name and version of the vendor ROM, picked by brand.
 */
public class OSUtils {

    public static String getCustomOS(String brand) {
        // Lower-cased with Locale.ROOT so HUAWEI and huawei match on any device locale; a null
        // brand becomes empty and ends at Android.
        String b = brand == null ? "" : brand.toLowerCase(Locale.ROOT);
        // Checks run in order and the first match wins, so a brand containing both honor and
        // samsung reports EMUI.
        if (b.contains("huawei") || b.contains("honor")) return "EMUI";
        if (b.contains("xiaomi") || b.contains("redmi")) return "MIUI";
        if (b.contains("oppo") || b.contains("realme")) return "ColorOS";
        if (b.contains("vivo")) return "Funtouch";
        if (b.contains("meizu")) return "Flyme";
        if (b.contains("oneplus")) return "HydrogenOS";
        if (b.contains("samsung")) return "OneUI";
        return "Android";
    }

    public static String getCustomOSVersion(String brand) {
        String key;
        switch (getCustomOS(brand)) {
            case "EMUI": key = "ro.build.version.emui"; break;
            case "MIUI": key = "ro.miui.ui.version.name"; break;
            case "ColorOS": key = "ro.build.version.opporom"; break;
            case "Funtouch": key = "ro.vivo.os.version"; break;
            case "Flyme": key = "ro.build.display.id"; break;
            case "HydrogenOS": key = "ro.rom.version"; break;
            // OneUI and plain Android have no key and go straight to the release-string fallback.
            default: key = null;
        }
        String value = key == null ? "" : getSystemProperty(key);
        return value.isEmpty() ? Build.VERSION.RELEASE : value;
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // The empty default makes a missing property come back empty, which the caller treats
            // the same as a reflection failure.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
