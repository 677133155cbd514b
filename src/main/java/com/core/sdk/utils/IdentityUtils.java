/*
 * Reacts to a heartbeat response by stopping its timer and showing a limit notice. checkStatus
 * reads two flags from the response data. A pre-limit status of 1 offers a dialog that either
 * exits or runs the caller's cancel action. A limit status of 1 opens the ACTION_IDEN activity
 * when the token's isauth is "0", and otherwise shows a notice that exits on dismissal.
 */
package com.core.sdk.utils;

import android.app.Activity;

import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;

import java.util.Timer;

public class IdentityUtils {

    /**
     * Created on the first getInstance call; the lock makes concurrent first calls build a single
     * instance.
     */
    static IdentityUtils instance;
    public static IdentityUtils getInstance() {

        if (instance == null) {
            synchronized (IdentityUtils.class) {
                if (instance == null) {
                    instance = new IdentityUtils();
                }
            }
        }
        return instance;
    }
    public void checkStatus(Timer timer, Activity activity, HeartBeatBean data, String userid, Runnable cancel) {
        // The two checks are independent, so when both flags are 1 both branches run.
        if (data.getData() != null && data.getData().getLimitPreStatus() == 1) {
            timer.cancel();
            InfoAltManager.showAltDialog(activity, "温馨提示", data.getData().getTip(), new Runnable() {
                        @Override
                        public void run() {
                            TopManager.getInstance().toExit();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            cancel.run();
                        }
                    });
        }
        if (data.getData() != null && data.getData().getLimitStatus() == 1) {
            timer.cancel();
            // An isauth of "0" opens the ACTION_IDEN activity with argument "3" instead of the
            // exit notice.
            if (TopManager.getInstance().getToken().getIsauth().equals("0")) {
                SDKTools.openActivity(activity, "ACTION_IDEN", "3");
            } else {
                InfoAltManager.showDialog(activity, "温馨提示", data.getData().getTip(), "我知道了", new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().toExit();
                    }
                });
            }
        }
    }
}
