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

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类：创建视图时依次 setLayout → setUpView → setUpData；持有自己的 Presenter 并作为其视图；
 * 属于 com.core.sdk.ui.fragmentation 的页面栈。
 * Presenter 可在加入 Activity 之前通过 getPresenter() 创建，视图创建之前到达的结果先保存，
 * 在 onViewCreated 中按顺序交给视图。
 */
public abstract class BaseCoreFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment
        implements ISupportFragment, BaseCallback<V, P> {

    protected FragmentActivity _mActivity;
    protected View mRootView;

    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);
    private P presenter;
    private V mvpView;
    private boolean viewReady;
    private final List<Object[]> pendingCalls = new ArrayList<>();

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
        if (isContainsMvp() && presenter == null) {
            initMvp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = setLayout();
        mRootView = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        setUpView(mRootView);
        setUpData();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
        if (presenter == null || mvpView == null) {
            return;
        }
        presenter.attachView(mvpView);
        List<Object[]> calls = new ArrayList<>(pendingCalls);
        pendingCalls.clear();
        for (Object[] call : calls) {
            try {
                ((Method) call[0]).invoke(mvpView, (Object[]) call[1]);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
        }
    }

    private void initMvp() {
        if (_mActivity == null) {
            _mActivity = mDelegate.getActivity();
        }
        presenter = createPresenter();
        mvpView = createView();
        if (presenter != null && mvpView != null) {
            presenter.attachView(viewReady ? mvpView : pendingView());
        }
    }

    /**
     * 视图创建之前交给 Presenter 的替身：记录调用，onViewCreated 时转交真正的视图。
     */
    @SuppressWarnings("unchecked")
    private V pendingView() {
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> c = mvpView.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (BaseView.class.isAssignableFrom(i) && !types.contains(i)) {
                    types.add(i);
                }
            }
        }
        return (V) Proxy.newProxyInstance(mvpView.getClass().getClassLoader(), types.toArray(new Class<?>[0]),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(BaseCoreFragment.this, args);
                        }
                        pendingCalls.add(new Object[]{method, args});
                        return null;
                    }
                });
    }

    /**
     * 是否需要创建mvp
     */
    public boolean isContainsMvp() {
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
            mRootView.post(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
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
