/*
 * A page in the stack that exposes its delegate, stack navigation, back handling, bundle delivery
 * and its own animator.
 */
package com.core.sdk.ui.fragmentation;

import android.os.Bundle;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * 页面栈中的 Fragment（实现类必须是 android.support.v4.app.Fragment）
 */
public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    void start(ISupportFragment to);

    void pop();

    void post(Runnable runnable);

    boolean onBackPressedSupport();

    void onNewBundle(Bundle args);

    void setFragmentAnimator(FragmentAnimator fragmentAnimator);
}
