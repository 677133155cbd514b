/*
 * Stores the view passed to attachView until dettachView clears it.
 */
package com.core.sdk.manager.mvp;

import com.core.sdk.base.mvp.BasePresenter;
import com.core.sdk.base.mvp.BaseView;

/**
 * Presenter 基类，持有当前绑定的视图；解绑后 getView() 为 null。
 */
public abstract class SDKBasePresenter<V extends BaseView> implements BasePresenter<V> {
    private V view;

    public SDKBasePresenter() {
    }

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void dettachView() {
        this.view = null;
    }

    /**
     * Null before attach and after detach, so callers check it before delivering results.
     */
    public V getView() {
        return view;
    }
}
