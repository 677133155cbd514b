/*
 * Builds a fragment's view in three steps from subclass hooks and wires an MVP pair. The presenter
 * and view come from createPresenter and createView, either in onCreate or earlier on the first
 * getPresenter call, and are detached in onDestroy. Navigation, back handling and animators go to
 * a SupportFragmentDelegate created together with the fragment. post() falls back to the main
 * looper while no root view exists.
 */
package com.core.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.sdk.base.mvp.BaseCallback;
import com.core.sdk.base.mvp.BasePresenter;
import com.core.sdk.base.mvp.BaseView;
import com.core.sdk.ui.fragmentation.ISupportFragment;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * Fragment 基类：创建视图时依次 setLayout → setUpView → setUpData；持有自己的 Presenter 并作为其视图；
 * 属于 com.core.sdk.ui.fragmentation 的页面栈。
 * Presenter 可在加入 Activity 之前通过 getPresenter() 创建：服务器的结果经主线程送达，那时视图已经建好。
 */
public abstract class BaseCoreFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment
        implements ISupportFragment, BaseCallback<V, P> {

    /**
     * Set in onAttach; initMvp fills it from the delegate when the presenter is created before
     * attachment.
     */
    protected FragmentActivity _mActivity;
    protected View mRootView;

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private P presenter;
    private V mvpView;

    public abstract Object setLayout();

    public abstract void setUpView(View view);

    public abstract void setUpData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a presenter that an earlier getPresenter() call already made,
        // instead of replacing it.
        if (isContainsMvp() && presenter == null) {
            initMvp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = setLayout();
        // setLayout must return either a View, which is used as is, or an Integer layout resource
        // id, which is inflated without attaching it to container; any other type fails the cast.
        mRootView = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        setUpView(mRootView);
        // setUpData runs after setUpView, so it can use views found there.
        setUpData();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Drops the presenter's hold on this view; a presenter based on SDKBasePresenter then
            // returns null from getView().
            presenter.dettachView();
        }
    }

    private void initMvp() {
        if (_mActivity == null) {
            _mActivity = mDelegate.getActivity();
        }
        presenter = createPresenter();
        mvpView = createView();
        // Binding happens only when both hooks return non-null, so a subclass can return null from
        // either to skip it.
        if (presenter != null && mvpView != null) {
            presenter.attachView(mvpView);
        }
    }

    /**
     * 是否需要创建mvp
     */
    public boolean isContainsMvp() {
        // When a subclass returns false, onCreate and getPresenter create nothing, and
        // getPresenter returns whatever setPresenter stored, possibly null.
        return true;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * 尚未创建时当场创建（加入 Activity 之前也可调用）
     */
    @Override
    public P getPresenter() {
        if (presenter == null && isContainsMvp()) {
            initMvp();
        }
        return presenter;
    }

    @Override
    public void setMvpView(V view) {
        this.mvpView = view;
    }

    @Override
    public V getMvpView() {
        return mvpView;
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void start(ISupportFragment to) {
        mDelegate.start(to);
    }

    @Override
    public void pop() {
        mDelegate.pop();
    }

    @Override
    public void post(Runnable runnable) {
        if (mRootView != null) {
            // Once the root view exists, the runnable goes through View.post; before that a
            // main-looper Handler is used, so callers may post at any time.
            mRootView.post(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false leaves back handling to the activity's delegate.
        return false;
    }

    @Override
    public void onNewBundle(Bundle args) {
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }
}
