/*
 * Supplies TopSDKPresenter and the activity itself as the MVP pair for BaseCoreActivity, and hosts
 * the fragment stack through a lazily created SupportActivityDelegate. Back presses go to that
 * delegate. Results of requests the activity itself started are handed on to every fragment.
 * Subclasses must implement onRequestResult.
 */
package com.core.sdk.base;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.ISupportActivity;
import com.core.sdk.ui.fragmentation.SupportActivityDelegate;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * Activity 基类：使用 TopSDKPresenter 并作为其视图，承载 com.core.sdk.ui.fragmentation 的页面栈。
 */
public abstract class CommonAllBaseActivity extends BaseCoreActivity<TopSDKView, TopSDKPresenter>
        implements TopSDKView, ISupportActivity {

    private SupportActivityDelegate supportDelegate;

    @Override
    public TopSDKPresenter createPresenter() {
        return new TopSDKPresenter(this);
    }

    @Override
    public TopSDKView createView() {
        return this;
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        // Created on first use, so every caller gets the same delegate.
        if (supportDelegate == null) {
            supportDelegate = new SupportActivityDelegate(this);
        }
        return supportDelegate;
    }

    /**
     * 页面切换的默认动画，默认无动画
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(0, 0);
    }

    /**
     * 先交给栈顶页面的 onBackPressedSupport()，未处理时出栈，栈空时关闭。
     */
    @Override
    public void onBackPressed() {
        getSupportDelegate().onBackPressed();
    }

    /**
     * Activity 自己发起的请求（如页面里 _mActivity.startActivityForResult）的结果转交给各页面；
     * 页面自己发起的请求由 FragmentActivity 直接交给该页面。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library marks fragment-started requests by putting a fragment index above
        // the low 16 bits. For example, 100 started by the activity gives 100 >> 16 = 0 and is
        // forwarded, while (1 << 16) + 100 = 65636 gives 1 and returns here.
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The fragment list can hold null entries for removed fragments.
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public abstract void onRequestResult(String tag, String result);

    @Override
    public void showStatus(Object status) {
    }
}
