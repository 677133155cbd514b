/*
 * Application subclass that, at startup, initializes ToastUtil and TopManager analytics. When
 * SDKSharedPreferenceUtils.isAgree returns true, it then asks MiitHelper for device IDs, and the
 * updater callback stores the returned string in the static oaid. Static getters expose the OAID,
 * a support flag that starts true, and an error code set by setIsSupportOaid.
 */
package com.core.sdk.base;

import android.app.Application;
import android.util.Log;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.alt.ToastUtil;

public class YZXTopApplication extends Application {
    private static String oaid;
    private static int errorCode;
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {

        @Override
        public void OnIdsAvalid(String ids) {
            //保存获取到的OAID

            Log.e("++++++ids: ", ids);
            // The OAID stays null until this callback runs, so getOaid returns null before then or
            // when isAgree is false.
            oaid = ids;
        }
    };

    public static String getOaid() {
        return oaid;
    }
    public static String getErrorCode() {
        // errorCode starts at 0, so this returns "0" until the two-argument setter stores a value.
        return String.valueOf(errorCode);
    }
    private static boolean isSupportOaid = true;
    public static boolean isSupportOaid() {
        return isSupportOaid;
    }
    public static void setIsSupportOaid(boolean isSupportOaid) {
        YZXTopApplication.isSupportOaid = isSupportOaid;
    }
    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        // The one-argument setter leaves errorCode unchanged; this one sets both values together.
        YZXTopApplication.isSupportOaid = isSupportOaid;
        YZXTopApplication.errorCode = errorCode;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        TopManager.getInstance().initTopAnalyticsToApplication(this);
        // Without stored consent, no device-ID request is made and the OAID stays null.
        if (SDKSharedPreferenceUtils.isAgree(this)) { // 用户已同意时获取OAID
            Log.d("OAID : ", "自有初始化");
            MiitHelper mMiitHelper = new MiitHelper(appIdsUpdater);
            try {
                // Exceptions from getDeviceIds are caught and printed, so the rest of application
                // startup goes on.
                mMiitHelper.getDeviceIds(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
