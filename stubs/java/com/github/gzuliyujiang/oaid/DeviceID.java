// Stand-in for the OAID library (com.github.gzuliyujiang:oaid): the stand-in service is always present.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return context != null;
    }
}
