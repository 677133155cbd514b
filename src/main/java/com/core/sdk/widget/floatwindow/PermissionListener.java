/*
 * Callback the ball builder reports to; build() calls onSuccess once, right after creating the
 * ball.
 */
package com.core.sdk.widget.floatwindow;

public interface PermissionListener {
    void onSuccess();

    void onFail();
}
