/*
 * An activity that owns a SupportActivityDelegate and supplies the default animator, which that
 * delegate asks for lazily.
 */
package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.anim.FragmentAnimator;

/**
 * 承载页面栈的 Activity（实现类必须是 FragmentActivity）
 */
public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator onCreateFragmentAnimator();
}
