// Stand-in for the ByteDance conversion SDK (com.bytedance.ads.convert): records calls; the ad service is not rebuilt.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BDConvert {

    /** Every call of the ByteDance stand-ins, as "name arg1,arg2,...". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static final BDConvert INSTANCE = new BDConvert();

    /**
     * The config is ignored here, so none of its lifecycle callbacks is ever called.
     */
    public void init(Context context, BDConvertConfig config) {
        events.add("init");
    }

    public void sendLaunchEvent(Context context) {
        events.add("sendLaunchEvent");
    }
}
