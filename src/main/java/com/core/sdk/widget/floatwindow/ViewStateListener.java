/*
 * Callbacks for the ball's show, hide and dismiss, each drag or slide position, and the start and
 * end of an edge slide.
 */
package com.core.sdk.widget.floatwindow;

public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
