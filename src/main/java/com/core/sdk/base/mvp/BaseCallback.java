/*
 * Contract an MVP host implements to create, store and return its presenter and view.
 */
package com.core.sdk.base.mvp;

public interface BaseCallback<V extends BaseView,P extends BasePresenter> {
    P createPresenter();

    V createView();

    void setPresenter(P presenter);

    P getPresenter();

    void setMvpView(V baseView);

    V getMvpView();
}
