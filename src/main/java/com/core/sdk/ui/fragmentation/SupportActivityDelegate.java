/*
 * SupportActivityDelegate casts its ISupportActivity to a FragmentActivity and works on that
 * activity's support FragmentManager. Every transaction is committed with state loss allowed and
 * then run at once through executePending, so getTopFragment sees the result right away.
 * Exceptions from running the transactions go to Fragmentation.handle. SupportFragmentDelegate
 * reads this class's animator as its fallback, and it relies on showHideFragment to set the host
 * activity before the fragment is attached.
 */
package com.core.sdk.ui.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

import java.util.List;

/**
 * Activity 一侧的页面栈：在 Activity 的 support FragmentManager 上加载根页面、切换显示、处理返回键。
 */
public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        // The cast means a support object that is not a FragmentActivity fails with
        // ClassCastException at construction.
        this.activity = (FragmentActivity) support;
    }

    public FragmentAnimator getFragmentAnimator() {
        // Cached once created; if onCreateFragmentAnimator returns null, it is asked again on each
        // call.
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    /**
     * 加入容器并隐藏容器里原有的页面；addToBackStack 时原页面留在栈下，返回可回到原页面。
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnimation && getFragmentAnimator() != null) {
            // The enter animation plays for the added page and the exit animation as its pop-exit;
            // the page's own exit and the pop-enter of the page below are not animated.
            ft.setCustomAnimations(getFragmentAnimator().getEnter(), 0, 0, getFragmentAnimator().getExit());
        }
        boolean hasBelow = false;
        for (Fragment f : fm.getFragments()) {
            // Only visible pages in the same container are hidden, and toFragment is skipped in
            // case it is already present.
            if (f != null && f.getId() == containerId && f != toFragment && !f.isHidden()) {
                ft.hide(f);
                hasBelow = true;
            }
        }
        ft.add(containerId, (Fragment) toFragment);
        // A back-stack entry is added only when something was hidden. A root loaded into an empty
        // container is therefore never stacked, and back on it finishes the activity.
        if (addToBackStack && hasBelow) {
            ft.addToBackStack(null);
        }
        // Allowing state loss lets the load happen even after onSaveInstanceState; executePending
        // then runs it immediately.
        ft.commitAllowingStateLoss();
        executePending(fm);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f);
            // Every page is added in one transaction and only the one at showPosition stays
            // visible; an out-of-range showPosition such as -1 leaves them all hidden.
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
        executePending(fm);
    }

    /**
     * 显示 showFragment，隐藏同一容器中的其它页面。尚未加入的页面只先记下宿主 Activity。
     */
    public void showHideFragment(ISupportFragment showFragment) {
        Fragment show = (Fragment) showFragment;
        if (!show.isAdded()) {
            // A page that has not been added is not shown. Instead it records this activity so its
            // getActivity() and animator fallback work before it is attached.
            showFragment.getSupportDelegate().setHostActivity(activity);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Pages are matched by container id, so pages in other containers keep their
            // visibility.
            if (f != null && f != show && f.getId() == show.getId() && !f.isHidden()) {
                ft.hide(f);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
        executePending(fm);
    }

    /**
     * 最后加入且可见的页面
     */
    public ISupportFragment getTopFragment() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return (ISupportFragment) f;
            }
        }
        return null;
    }

    /**
     * 返回键：先交给栈顶页面，未处理时出栈，栈空则关闭 Activity。
     */
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        // A top page that returns true consumes the back press completely.
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            // An empty back stack means the root page is showing, so back closes the activity.
            activity.finish();
        }
    }

    static void executePending(FragmentManager fm) {
        // A destroyed manager can't run transactions, so the call is skipped instead of throwing.
        if (fm.isDestroyed()) {
            return;
        }
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // For example, an IllegalStateException from re-entrant execution is passed on here
            // and rethrown unless an ExceptionHandler is installed.
            Fragmentation.handle(e);
        }
    }
}
