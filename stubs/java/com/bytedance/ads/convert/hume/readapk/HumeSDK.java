// Stand-in for the ByteDance HumeSDK channel reader: the package carries no channel.
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * Always empty here, whereas HumeSDK reads a channel written into the APK.
     */
    public static String getChannel(Context context) {
        return "";
    }

    public static String getExtra(Context context) {
        return "";
    }
}
