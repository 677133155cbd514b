/*
 * Answers questions about the init reply and the login state by reaching into TopManager on every
 * call. It holds no state of its own, so it always reflects the latest config and token. Every
 * getter on the init reply returns null while the config, its data or the sub-object is absent.
 * Two values are fixed rather than read from the reply.
 */
package com.core.sdk.manager;

import com.core.sdk.module.TopInitModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

/**
 * Read-only view of the current init configuration and login token.
 */
public class SDKStatusManager {

    private static final SDKStatusManager INSTANCE = new SDKStatusManager();

    public static SDKStatusManager get() {
        return INSTANCE;
    }

    private TopInitModule.DataBean data() {
        TopInitModule config = TopManager.getInstance().getSDKConfig();
        return config == null ? null : config.getData();
    }

    public String getToken() {
        // An in-memory token wins; otherwise the saved KEY_TOKEN is read, with "" passed as the
        // default for when nothing was saved.
        TopToken token = TopManager.getInstance().getToken();
        if (token != null) {
            return token.getToken();
        }
        return (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, "");
    }

    /** The init reply names no field for it: quick login and register entries are both shown. */
    public int authorizeShowStatus() {
        return 2;
    }

    /** The init reply names no field for it: the box is downloaded inside the SDK. */
    public int downloadBoxType() {
        return 2;
    }

    public TopInitModule.DataBean.TopappconfigBean getTopappconfig() {
        TopInitModule.DataBean data = data();
        return data == null ? null : data.getTopappconfig();
    }

    public String downloadUrl() {
        // Built on getTopappconfig, so a missing topappconfig makes all three box getters return
        // null.
        TopInitModule.DataBean.TopappconfigBean config = getTopappconfig();
        return config == null ? null : config.getDownloadurl();
    }

    public String getBoxApkName() {
        TopInitModule.DataBean.TopappconfigBean config = getTopappconfig();
        return config == null ? null : config.getBoxApkName();
    }

    public String getBoxAppIcon() {
        TopInitModule.DataBean.TopappconfigBean config = getTopappconfig();
        return config == null ? null : config.getAppIcon();
    }

    public TopInitModule.DataBean.NoticeBean getNotice() {
        TopInitModule.DataBean data = data();
        return data == null ? null : data.getNotice();
    }
}
