// Stand-in for the ByteDance conversion SDK (com.bytedance.ads.convert): records calls; the ad service is not rebuilt.
package com.bytedance.ads.convert.depend;

public interface CustomAndroidIDCallback {

    String get();
}
