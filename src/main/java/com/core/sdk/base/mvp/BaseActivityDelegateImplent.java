/*
 * Runs an activity's MVP setup through a BaseCallbackProxy around its host. In onCreate the proxy
 * creates the presenter, then the view, then attaches them, in that order; onDestroy detaches
 * them. The other lifecycle methods do nothing.
 */
package com.core.sdk.base.mvp;

import android.os.Bundle;

/**
 * Activity 的 mvp 代理：创建时通过 BaseCallbackProxy 创建并绑定 Presenter，销毁时解绑。
 */
public class BaseActivityDelegateImplent<V extends BaseView, P extends BasePresenter<V>> {
    private final BaseCallback<V, P> host;
    private BaseCallbackProxy<V, P> proxy;

    public BaseActivityDelegateImplent(BaseCallback<V, P> host) {
        this.host = host;
    }

    public void onCreate(boolean isContainsMvp, Bundle savedInstanceState) {
        if (!isContainsMvp) {
            return;
        }
        proxy = new BaseCallbackProxy<V, P>(host);
        proxy.createPresenter();
        proxy.createView();
        proxy.attachView();
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (proxy != null) {
            proxy.detachView();
            // Clearing proxy makes a repeated onDestroy, or one after MVP was off, do nothing.
            proxy = null;
        }
    }
}
