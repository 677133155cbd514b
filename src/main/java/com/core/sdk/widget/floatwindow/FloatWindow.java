/*
 * Keeps one floating view as an application panel window attached to an Activity's window token.
 * It is built through FloatWindow.with(context)...build() and reached through get(). build()
 * replaces the static ball and reports success to the permission listener at once. show() and
 * hide() add the view to the activity's WindowManager and remove it, notifying the state listener,
 * and destroy() clears the static reference before dismissing. The view's DragListener moves the
 * window with the finger, passes taps on as clicks and, for move type 3, animates the window to
 * the nearer side edge, reporting each position through onPositionUpdate.
 */
package com.core.sdk.widget.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Floating ball: a draggable panel window over the game's activity (no overlay permission needed).
 * After a drag it slides to the nearer screen edge (move type 3); a tap goes to the view's click listener.
 */
public class FloatWindow {

    /**
     * build() assigns this, and attach() only adds a ball that is still this reference, so a
     * replaced ball can no longer appear.
     */
    private static Ball sBall;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Ball get() {
        return sBall;
    }

    public static void destroy() {
        if (sBall != null) {
            // The field is cleared before dismiss, so a listener handling onDismiss sees get()
            // return null and a pending attach retry finds that this ball is no longer current.
            Ball ball = sBall;
            sBall = null;
            ball.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int x;
        private int y;
        private int moveType;
        private int slideLeftMargin;
        private int slideRightMargin;
        /**
         * Slide animation length in ms. The interpolator stays null unless it is set, which leaves
         * ValueAnimator's default.
         */
        private long duration = 300L;
        private TimeInterpolator interpolator;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /** The ball lives in the game's window, so it is only ever seen over that activity. */
        public Builder setFilter(boolean show, Class<?>... activities) {
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /** Never shown on the desktop: the window belongs to the activity. */
        public Builder setDesktopShow(boolean show) {
            return this;
        }

        /**
         * The success callback fires at once because a panel inside the activity's window needs no
         * overlay permission; the ball is not shown until show() is called.
         */
        public void build() {
            sBall = new Ball(this);
            if (permissionListener != null) {
                permissionListener.onSuccess();
            }
        }
    }

    public static class Ball {
        private final Activity activity;
        private final WindowManager wm;
        private final View view;
        private final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        private final Builder b;
        private boolean showing;
        private ValueAnimator animator;

        private Ball(Builder builder) {
            b = builder;
            // The context must be an Activity, since the window uses its window manager and token;
            // any other Context fails this cast.
            activity = (Activity) builder.context;
            wm = activity.getWindowManager();
            view = builder.view;
            // A panel window needs its parent window's token, which attach() sets.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            lp.format = PixelFormat.RGBA_8888;
            // Not focusable, so the game keeps key input, and not touch modal, so touches outside
            // the ball reach the game.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // TOP|START gravity makes lp.x and lp.y pixel offsets from the top-left corner.
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = builder.width;
            lp.height = builder.height;
            lp.x = builder.x;
            lp.y = builder.y;
            view.setOnTouchListener(new DragListener());
        }

        public boolean isShowing() {
            return showing;
        }

        public void show() {
            // showing is set first because attach() and its delayed retry both check it.
            showing = true;
            attach();
            if (b.viewStateListener != null) {
                b.viewStateListener.onShow();
            }
        }

        private void attach() {
            // Nothing is added when the ball is hidden again, replaced, already added (it has a
            // parent) or its activity is finishing, so repeated show() calls add the view only
            // once.
            if (!showing || sBall != this || view.getParent() != null || activity.isFinishing()) {
                return;
            }
            final View decor = activity.getWindow().getDecorView();
            IBinder token = decor.getWindowToken();
            // Before the decor view is attached the token is null, so one retry is posted to the
            // decor's queue. If the token is still missing then, nothing more is tried until
            // show() is called again.
            if (token == null) {
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (decor.getWindowToken() != null) {
                            attach();
                        }
                    }
                });
                return;
            }
            lp.token = token;
            // addView gives the view a parent, and update() and detach() check for that parent
            // later.
            wm.addView(view, lp);
        }

        public void hide() {
            showing = false;
            detach();
            if (b.viewStateListener != null) {
                b.viewStateListener.onHide();
            }
        }

        private void detach() {
            // Cancelling the slide first means no further slide positions are reported after
            // hiding.
            if (animator != null) {
                animator.cancel();
            }
            if (view.getParent() != null) {
                wm.removeViewImmediate(view);
            }
        }

        /**
         * Called here by destroy(); it differs from hide() only in the callback it sends.
         */
        void dismiss() {
            showing = false;
            detach();
            if (b.viewStateListener != null) {
                b.viewStateListener.onDismiss();
            }
        }

        public View getView() {
            return view;
        }

        public int getX() {
            return lp.x;
        }

        public int getY() {
            return lp.y;
        }

        public void updateY(int y) {
            // A y set while the view is detached stays in lp and is used on the next attach.
            lp.y = y;
            update();
        }

        private void update() {
            // Without a parent the view is not in the window manager, where updateViewLayout would
            // throw, so only the params change.
            if (view.getParent() != null) {
                wm.updateViewLayout(view, lp);
            }
        }

        private void moveTo(int x, int y) {
            lp.x = x;
            lp.y = y;
            update();
            if (b.viewStateListener != null) {
                b.viewStateListener.onPositionUpdate(x, y);
            }
        }

        private void slideToEdge() {
            // The side is chosen by comparing the ball's centre with the screen middle. With a
            // width of 1080 and a 150 px ball, x = 400 gives a centre of 475 < 540 and slides to
            // slideLeftMargin, while x = 600 gives 675 and slides to 1080 - 150 -
            // slideRightMargin.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            // The measured width is used when there is one; before layout the requested lp.width
            // is used.
            int w = view.getWidth() > 0 ? view.getWidth() : lp.width;
            int target = lp.x + w / 2 < screenWidth / 2 ? b.slideLeftMargin : screenWidth - w - b.slideRightMargin;
            animator = ValueAnimator.ofInt(lp.x, target);
            animator.setDuration(b.duration);
            if (b.interpolator != null) {
                animator.setInterpolator(b.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Only x animates and y keeps its current value; each frame goes through
                    // moveTo, so listeners see every step.
                    moveTo((int) animation.getAnimatedValue(), lp.y);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                // Set on cancel so that a slide stopped by a new touch or by hiding does not
                // report onMoveAnimEnd.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    if (b.viewStateListener != null) {
                        b.viewStateListener.onMoveAnimStart();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared on both normal and cancelled ends, because cancel also calls
                    // onAnimationEnd.
                    animator = null;
                    if (!cancelled && b.viewStateListener != null) {
                        b.viewStateListener.onMoveAnimEnd();
                    }
                }
            });
            animator.start();
        }

        /**
         * Tracks one gesture in raw screen coordinates, so the window moving under the finger does
         * not distort the deltas.
         */
        private class DragListener implements View.OnTouchListener {
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch stops any running slide and records where the window was at the
                        // press.
                        if (animator != null) {
                            animator.cancel();
                        }
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = lp.x;
                        startY = lp.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // A drag starts only past the system touch slop; after that every move
                        // follows the finger. Pressing at (500, 800) on a ball at (0, 300) and
                        // moving to (560, 790) puts the ball at (60, 290).
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            moved = true;
                            moveTo(startX + (int) dx, startY + (int) dy);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture with no movement counts as a tap only on ACTION_UP, so a
                        // cancelled press does not click. A drag slides to an edge only with move
                        // type 3 and otherwise stays where it was released.
                        if (!moved) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.performClick();
                            }
                        } else if (b.moveType == 3) {
                            slideToEdge();
                        }
                        break;
                    default:
                        break;
                }
                // All events are consumed, so the view's own click handling runs only through
                // performClick.
                return true;
            }
        }
    }
}
