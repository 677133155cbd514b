// Stand-in for the Kuaishou Turbo channel reader: the package carries no channel.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        // The context is ignored and the result is always empty; the real Kwai reader takes the
        // channel from the installed package.
        return "";
    }
}
