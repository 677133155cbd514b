/*
 * SupportFragmentDelegate is the fragment-side counterpart of SupportActivityDelegate. start and
 * pop always work on the outermost ancestor fragment, through that ancestor's FragmentManager and
 * container. Animators fall back from this delegate to the host activity's delegate. The host
 * activity is read from the fragment once it is attached and otherwise from the value
 * SupportActivityDelegate.showHideFragment recorded.
 */
package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * Fragment 一侧的页面栈。子 Fragment（如 ViewPager 的页）的 start/pop 作用于其所在 Activity 栈中的父 Fragment。
 */
public class SupportFragmentDelegate {
    private final Fragment fragment;
    private FragmentActivity hostActivity;
    private FragmentAnimator fragmentAnimator;

    public SupportFragmentDelegate(ISupportFragment support) {
        // The cast requires every ISupportFragment to be a support Fragment.
        this.fragment = (Fragment) support;
    }

    /**
     * 宿主 Activity；加入之前为 Activity 页面栈先记下的 Activity（可能为 null）。
     */
    public FragmentActivity getActivity() {
        // The attached activity takes precedence, so the recorded host activity matters only
        // before the fragment is attached.
        return fragment.getActivity() != null ? fragment.getActivity() : hostActivity;
    }

    void setHostActivity(FragmentActivity activity) {
        this.hostActivity = activity;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public FragmentAnimator getFragmentAnimator() {
        // The fallback is not cached, so a later change to the activity's animator is still picked
        // up.
        if (fragmentAnimator == null && getActivity() instanceof ISupportActivity) {
            return ((ISupportActivity) getActivity()).getSupportDelegate().getFragmentAnimator();
        }
        return fragmentAnimator;
    }

    /**
     * 在同一容器中打开 to，当前页面隐藏并留在返回栈中。
     */
    public void start(ISupportFragment to) {
        // For a child page, base is its outermost parent fragment, so the new page covers the
        // whole parent rather than only the child's area.
        Fragment base = stackFragment();
        FragmentManager fm = base.getFragmentManager();
        if (fm == null) {
            return;
        }
        // The animator comes from base's delegate when it has one, so a child started from a
        // ViewPager page uses the parent's animation.
        FragmentAnimator animator = base instanceof ISupportFragment
                ? ((ISupportFragment) base).getSupportDelegate().getFragmentAnimator() : getFragmentAnimator();
        FragmentTransaction ft = fm.beginTransaction();
        if (animator != null) {
            ft.setCustomAnimations(animator.getEnter(), 0, 0, animator.getExit());
        }
        // Unlike the activity delegate, this transaction is not executed at once, so the new page
        // is not yet on the stack when start returns.
        ft.add(base.getId(), (Fragment) to)
                .hide(base)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * 返回栈有记录时出栈，否则（根页面）关闭 Activity。
     */
    public void pop() {
        Fragment base = stackFragment();
        FragmentManager fm = base.getFragmentManager();
        if (fm == null) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            // The back stack is empty here, so popping the root page closes the hosting activity.
            base.getActivity().finish();
        }
    }

    private Fragment stackFragment() {
        Fragment f = fragment;
        // The loop climbs parent links until a fragment attached directly to the activity is
        // reached.
        while (f.getParentFragment() != null) {
            f = f.getParentFragment();
        }
        return f;
    }
}
