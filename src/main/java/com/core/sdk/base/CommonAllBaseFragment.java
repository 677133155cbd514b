/*
 * Base fragment that binds the MVP pair to TopSDKView and TopSDKPresenter: the fragment serves as
 * its own view, and each createPresenter call builds a new presenter from _mActivity. The fragment
 * animator is forced to slide in from the left and out to the right, whatever animator is passed
 * in. In non-landscape orientation, a subclass returning true from isShowBottom has its container
 * resized to full width and content height and placed at the bottom.
 */
package com.core.sdk.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.sdk.manager.mvp.TopSDKPresenter;
import com.core.sdk.manager.mvp.TopSDKView;
import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

public abstract class CommonAllBaseFragment extends BaseCoreFragment<TopSDKView, TopSDKPresenter> implements TopSDKView {
    public CommonAllBaseFragment() {
    }

    public TopSDKPresenter createPresenter() {
        return new TopSDKPresenter(_mActivity);
    }

    public TopSDKView createView() {
        return this;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        // The argument is ignored; the same fixed animator is set on the support delegate and
        // through super.
        this.getSupportDelegate().setFragmentAnimator(new FragmentAnimator(android.R.anim.slide_in_left, android.R.anim.slide_out_right));
        super.setFragmentAnimator(new FragmentAnimator(android.R.anim.slide_in_left, android.R.anim.slide_out_right));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Landscape returns early, so bottom placement only ever applies in portrait or other
        // non-landscape orientations.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // 需要时将布局放到底部
        if (isShowBottom()) {
            // Posted to run later on the main thread, when the view is re-read and checked for
            // null before its parent is touched.
            getView().post(new Runnable() {
                public void run() {
                    ViewGroup mContainer = (ViewGroup) getView();
                    if (mContainer != null && mContainer.getParent() instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) mContainer.getParent();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.BOTTOM;
                        // The parent's layout parameters are replaced; the bottom gravity only
                        // takes effect if that parent's own parent is a FrameLayout.
                        frameLayout.setLayoutParams(lp);
                    }

                }
            });
        }

    }

    /**
     * 需要重写布局在底部
     *
     * @return true 需要
     */
    public boolean isShowBottom() {
        // The default is false, so the layout stays where its container puts it.
        return false;
    }

}
