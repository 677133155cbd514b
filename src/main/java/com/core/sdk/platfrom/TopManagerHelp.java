/*
 * Chooses the next startup step from the version status in the init response: it either runs the
 * continuation or opens the update screen.
 */
package com.core.sdk.platfrom;

import android.app.Activity;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.utils.SDKTools;

/**
 * 实现topManager的帮助类
 * 版本控制
 **/
public class TopManagerHelp {
    public static Runnable versionRunnable;

    public static boolean checkVerison(Activity activity, TopInitModule topInitModel,Runnable runnable) {
        // The continuation is stored in the static field before any check, so it is replaced even
        // when the call returns early.
        TopManagerHelp.versionRunnable = runnable;
        if (topInitModel == null || topInitModel.getData() == null) {
            runnable.run();
            return false;
        }

        if (topInitModel.getData().getVersion() == null) {
            runnable.run();
            return false;
        }
        int type = topInitModel.getData().getVersion().getStatus();
        // Status 0 runs the continuation and returns false, 1 opens the update screen and returns
        // false, and 2 and 3 open it and return true. Any other value returns false without
        // running the continuation.
        switch (type) {
            case 0:
                runnable.run();
                break;
            case 1:
                SDKTools.openActivity(activity, "ACTION_UPDATA");
                return false;
            case 2:
                SDKTools.openActivity(activity, "ACTION_UPDATA");
                return true;
            case 3:
                SDKTools.openActivity(activity, "ACTION_UPDATA");
                return true;
        }
        return false;
    }


}
