/*
 * Lets an Activity or Fragment hand presenter and view creation to this proxy. Each create method
 * reuses the object the host already stores, or else calls the host's factory, then stores the
 * result back through the host and rereads it. attachView and detachView act on that stored
 * presenter, so createPresenter must run first.
 */
package com.core.sdk.base.mvp;

import android.util.Log;

/**
 * 中间对象,为了将创建Presenter的过程从View（Activity/Fragment）中抽取出来,
 * 这里采用了“委托 + 接口”的方式将Activity/Fragment和Presenter解耦
 */
public class BaseCallbackProxy<V extends BaseView,P extends BasePresenter<V>> implements BaseCallback<V,P> {
    private static final String TAG = "MVPActivityTest";
    private BaseCallback<V,P> mvpCallback;

    public BaseCallbackProxy(BaseCallback<V, P> mvpCallback) {
        this.mvpCallback = mvpCallback;
    }

    @Override
    public P createPresenter() {
        // 先取再创建
        P p = mvpCallback.getPresenter();
        // The factory runs only when nothing is stored yet, so repeated calls return the same
        // presenter.
        if (p == null){
            p = mvpCallback.createPresenter();
        }
        // 空检查
        if (p == null){
            throw new NullPointerException("SDKBasePresenter is not null!");
        }
        // 持有
        mvpCallback.setPresenter(p);
        // Rereads through getPresenter, so this throws if the host's setPresenter does not
        // actually store the value.
        return getPresenter();
    }

    @Override
    public V createView() {
        // 先取再创建
        V v = mvpCallback.getMvpView();
        if (v == null){
            v = mvpCallback.createView();
        }
        // 空检查
        if (v == null){
            throw new NullPointerException("SDKBasePresenter is not null!");
        }
        // 持有
        mvpCallback.setMvpView(v);
        return getMvpView();
    }

    @Override
    public void setPresenter(P presenter) {
        mvpCallback.setPresenter(presenter);
    }

    @Override
    public P getPresenter() {
        P presenter = mvpCallback.getPresenter();
        if (presenter == null){
            throw new NullPointerException("SDKBasePresenter is not null!");
        }
        return presenter;
    }

    @Override
    public void setMvpView(V baseView) {
        mvpCallback.setMvpView(baseView);
    }

    @Override
    public V getMvpView() {
        return mvpCallback.getMvpView();
    }

    public void attachView(){
        // Passes the stored view, which is null if createView was never called, because getMvpView
        // does no null check.
        getPresenter().attachView(getMvpView());
    }

    public void detachView(){
        Log.d(TAG, "detachView: getPresenter().dettachView()");
        getPresenter().dettachView();
    }
}
