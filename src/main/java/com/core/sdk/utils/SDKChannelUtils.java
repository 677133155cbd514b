/*
 * Scans the installed APK's zip entries for the first name that starts with the channel prefix and
 * returns the rest of that name. The result is cached for the process in a static field, and the
 * class lock guards both the check and the scan.
 */
package com.core.sdk.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Packet channel written into the APK as an empty entry "META-INF/yzxchannel_<channel>";
 * "" when the APK carries none (callers then use the configured packet id).
 */
public class SDKChannelUtils {

    private static final String PREFIX = "META-INF/yzxchannel_";
    private static String channel;

    public static synchronized String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        if (context == null) {
            // A null context returns empty without caching, so a later call with a context still
            // scans.
            return "";
        }
        // Set before scanning so that a failed or channel-less scan is cached as empty and is
        // never retried.
        channel = "";
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    // Entry META-INF/yzxchannel_abc yields abc; an entry equal to the bare prefix
                    // yields an empty channel.
                    channel = name.substring(PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            // no readable APK: no channel
        }
        return channel;
    }
}
