/*
 * Immutable pair of animation values, enter and exit, fixed at construction and only read back
 * through the two getters.
 */
package com.core.sdk.ui.fragmentation.anim;

/**
 * 页面切换动画：enter 用于进入的页面，exit 用于出栈的页面（0 表示无动画）。
 */
public class FragmentAnimator {
    private final int enter;
    private final int exit;

    public FragmentAnimator(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }
}
