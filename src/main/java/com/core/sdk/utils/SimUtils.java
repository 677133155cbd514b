/*
 * Reads the telephony device id, using getImei from Android O on and getDeviceId before it, and
 * returns an empty string when the id is null or any exception is thrown.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device id (IMEI/MEID) when the system grants it, "" otherwise.
 */
public class SimUtils {

    public static String getDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
