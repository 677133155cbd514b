// Stand-in for the VasDolly channel reader: the package carries no channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        // Always empty, whatever the context; the real VasDolly reader reads the channel written
        // into the installed APK.
        return "";
    }
}
