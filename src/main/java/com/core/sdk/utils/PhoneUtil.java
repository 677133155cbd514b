/*
 * Collects device and app facts. Instance methods read through a stored context, preferring the
 * application context, while static methods read Build fields and network interfaces directly. The
 * lookups that can fail return an empty string instead of throwing; the package-name and display
 * reads have no such guard.
 */
package com.core.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts sent with every request.
 */
public class PhoneUtil {

    private final Context context;

    private PhoneUtil(Context context) {
        // Keeping the application context means the instance does not hold an activity alive; a
        // null context throws here.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PhoneUtil getInstance(Context context) {
        // Creates a new instance on every call; nothing is cached between calls.
        return new PhoneUtil(context);
    }

    public String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission getSubscriberId throws SecurityException; the catch
            // turns that into an empty string, as the null check does for a missing value.
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getIMEI(Context context) {
        return SimUtils.getDeviceID(context);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getIPAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, so with
            // several active interfaces the result depends on that order; IPv6 addresses are
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interfaces readable
        }
        // Reached when no address qualifies or enumeration fails, including a null interface list,
        // which Collections.list rejects with an exception that is caught.
        return "";
    }

    public static String getMacAddress() {
        try {
            // Only the wlan0 interface is read; a device without it, or one that withholds the
            // hardware address, yields an empty string.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // Colon-separated uppercase pairs: bytes 0x02 and 0x1a give 02:1A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
