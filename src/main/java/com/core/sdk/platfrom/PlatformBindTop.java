/*
 * Routes the SDK's results to the game's TopSDKCallback: codes 1 and 2 go to onInitResult, every
 * other code goes to onResult, and login tokens go to onLoginResult.
 */
package com.core.sdk.platfrom;

import com.core.sdk.itf.TopSDKCallback;

/**
 * Forwards the SDK results to the game's TopSDKCallback.
 */
public class PlatformBindTop implements TopCallbackListener {

    /**
     * Never null-checked, so a null callback fails on the first result.
     */
    private final TopSDKCallback callback;

    public PlatformBindTop(TopSDKCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int code, String msg) {
        if (code == 1 || code == 2) {
            callback.onInitResult(code, msg);
        } else {
            callback.onResult(code, msg);
        }
    }

    @Override
    public void onAuthResult(TopToken token) {
        callback.onLoginResult(token);
    }
}
