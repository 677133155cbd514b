/*
 * Supplies the device OAID and Android ID for the SDK, caching the OAID in a static field that
 * both getOaid overloads and setOaid share. A lookup tries the cache first, then the value
 * YZXTopApplication already holds, then the DeviceID library's asynchronous query, whose result
 * fills the cache only while it is still empty. The synchronous getOaid can return only what is
 * ready now, so a value from the asynchronous query serves later calls. The callback overload
 * reports its outcome through MiitHelper.AppIdsUpdater, errOaid included.
 */
package com.core.sdk.utils;

import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.base.YZXTopApplication;
import com.core.sdk.platfrom.TopManager;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtil {
    /**
     * Shared cache; once non-null, both getOaid variants return it without any lookup.
     */
    private static String oaid;
    /**
     * Built once when the class loads, from the application's error code at that moment.
     */
    private static String errOaid = "获取失败，ErrorCode: " + YZXTopApplication.getErrorCode();
    /**
     * Set true only by setOaid, and it affects only which log line reports a cache hit.
     */
    private static boolean isADOAid = false;

    public static String getOaid() {
        if (oaid != null) {
            if (isADOAid) {
                Log.d("oaid获取", "从广告库获取到oaid：" + oaid);
            } else {
                Log.d("oaid获取", "获取到缓存的oaid：" + oaid);
            }
            return oaid;
        }

        String p_oaid = null;
        // When OAID support is off, every lookup is skipped and the method returns null.
        if (YZXTopApplication.isSupportOaid()) {
            p_oaid = YZXTopApplication.getOaid();
            Log.d("oaid获取", "从oaid库获取到oaid：" + p_oaid);
            if (p_oaid != null) {
                oaid = p_oaid;
            } else {
                // The DeviceID query answers later on its callback, so this call returns p_oaid,
                // which is null on this path.
                if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                    DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String result) {
                            try {
                                // The result is parsed as JSON with an id field; if parsing
                                // throws, the raw string is cached instead.
                                JSONObject object = new JSONObject(result);
                                String id = object.getString("id");
                                // The empty-cache check keeps a value already set, for example by
                                // setOaid while the query ran, from being overwritten.
                                if (!TextUtils.isEmpty(id) && TextUtils.isEmpty(oaid)) {
                                    oaid = id;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(oaid)) {
                                    oaid = result;
                                }
                            }
                            Log.d("oaid获取", "从oaid库再次获取oaid：" + result);

                        }

                        @Override
                        public void onOAIDGetError(Exception error) {
                            Log.d("oaid获取", "从oaid库再次获取oaid失败：" + error.toString());
                        }
                    });
                } else {
                    Log.d("oaid获取", "广告库获取不到oaid，且oaid库也获取不到：" + p_oaid);
                    // Here the caller gets errOaid, while the unsupported case above yields null.
                    return errOaid;
                }
            }
        }
        return p_oaid;
    }

    public static String getAndroidID() {
        // Reads through the current activity's ContentResolver, so TopManager must already hold an
        // activity.
        return Settings.Secure.getString(TopManager.getInstance().getActivity().getContentResolver(), "android_id");
    }

    /**
     * A value set here is kept, since asynchronous results only fill an empty cache.
     */
    public static void setOaid(String mOaid) {
        isADOAid = true;
        oaid = mOaid;
    }

    /**
     * Each branch calls OnIdsAvalid, either directly or from the DeviceID callback once it fires,
     * so the caller gets a value or errOaid.
     */
    public static void getOaid(final MiitHelper.AppIdsUpdater appIdsUpdater) {

        if (oaid != null) {
            Log.d("oaid获取1", "获取到oaid：" + oaid);
            appIdsUpdater.OnIdsAvalid(oaid);
            return;
        }
        if (YZXTopApplication.isSupportOaid()) {
            String mOaid = YZXTopApplication.getOaid();
            Log.d("oaid获取1", "从oaid库获取到oaid：" + mOaid);
            if (null != mOaid) {
                oaid = mOaid;
                appIdsUpdater.OnIdsAvalid(mOaid);
                return;
            }
            // The outer try catches a throw from supportedOAID, the inner one a throw while
            // starting getOAID; both report errOaid.
            try {
                if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                    try {
                        DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                            @Override
                            public void onOAIDGetComplete(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String id = object.getString("id");
                                    if (!TextUtils.isEmpty(id) && TextUtils.isEmpty(oaid)) {
                                        oaid = id;
                                        appIdsUpdater.OnIdsAvalid(oaid);
                                    } else {
                                        // Reports the cached value instead, or errOaid when both
                                        // the id and the cache are empty.
                                        appIdsUpdater.OnIdsAvalid(TextUtils.isEmpty(oaid) ? errOaid : oaid);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Example: result "abc" fails JSON parsing; with an empty
                                    // cache "abc" is cached and reported, otherwise the cached
                                    // value is reported.
                                    if (!TextUtils.isEmpty(result) && TextUtils.isEmpty(oaid)) {
                                        oaid = result;
                                        appIdsUpdater.OnIdsAvalid(result);
                                    } else {
                                        appIdsUpdater.OnIdsAvalid(TextUtils.isEmpty(oaid) ? errOaid : oaid);
                                    }
                                }
                                Log.d("oaid获取1", "从oaid库再次获取oaid：" + result);
                            }

                            @Override
                            public void onOAIDGetError(Exception error) {
                                appIdsUpdater.OnIdsAvalid(errOaid);
                                Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + error.toString());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                        appIdsUpdater.OnIdsAvalid(errOaid);
                    }
                } else {
                    Log.d("oaid获取1", "广告库获取不到oaid，且oaid库也获取不到：" + mOaid);
                    appIdsUpdater.OnIdsAvalid(errOaid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                appIdsUpdater.OnIdsAvalid(errOaid);
            }
        } else {
            Log.d("oaid获取1", "广告库获取不到oaid：" + oaid);
            appIdsUpdater.OnIdsAvalid(errOaid);
        }
    }
}
