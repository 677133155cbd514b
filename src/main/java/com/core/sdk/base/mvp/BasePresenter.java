/*
 * A presenter holds one view between attachView and dettachView.
 */
package com.core.sdk.base.mvp;

/**
 * MVP Presenter 接口：绑定与解绑视图
 */
public interface BasePresenter<V extends BaseView> {
    void attachView(V view);

    void dettachView();
}
