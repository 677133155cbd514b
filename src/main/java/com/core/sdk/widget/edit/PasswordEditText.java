/*
 * Masks input with PasswordTransformationMethod and can place a drawn eye icon as the right
 * compound drawable; tapping the icon switches between masked and plain text. Three flags drive
 * it: iconVisible (flipped by togglePasswordIconVisibility and forced true on re-enable), disabled
 * (which hides the icon and masks the text again) and revealed (the current text mode). updateIcon
 * turns the flags into the drawable slot, and onTouchEvent takes touches only while the eye is
 * actually installed.
 */
package com.core.sdk.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Password field with a show/hide eye at its right end. The eye appears after
 * {@link #togglePasswordIconVisibility()} or when the field is re-enabled, and is removed (password masked)
 * while a saved password is filled in ({@link #setDisabledPwIcon(boolean)} true).
 */
public class PasswordEditText extends EditText {

    private final EyeDrawable eye;
    private boolean iconVisible = false;
    private boolean disabled = false;
    private boolean revealed = false;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The eye is 20 dp square, e.g. 60 px at density 3. Bounds must be set because
        // setCompoundDrawables uses them as given, unlike the intrinsic-bounds variant.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        eye = new EyeDrawable();
        eye.setBounds(0, 0, size, size);
        // Starts masked, matching revealed = false.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void togglePasswordIconVisibility() {
        iconVisible = !iconVisible;
        updateIcon();
    }

    public void setDisabledPwIcon(boolean disabled) {
        this.disabled = disabled;
        // Disabling always masks the text before hiding the icon, so filled-in text is never left
        // readable. Enabling shows the icon whatever its earlier toggle state was.
        if (disabled) {
            setRevealed(false);
        } else {
            iconVisible = true;
        }
        updateIcon();
    }

    private void setRevealed(boolean revealed) {
        this.revealed = revealed;
        // Changing the transformation method moves the cursor, so the selection end is saved and
        // put back when it still lies within the text.
        int sel = getSelectionEnd();
        setTransformationMethod(revealed ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        if (sel >= 0 && sel <= length()) {
            setSelection(sel);
        }
        // The eye is drawn open while the text is revealed and crossed out while it is masked.
        eye.open = revealed;
        eye.invalidateSelf();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right slot changes.
        setCompoundDrawables(d[0], d[1], iconVisible && !disabled ? eye : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drawable check means touches are taken only while this eye is the installed right
        // drawable.
        if (iconVisible && !disabled && getCompoundDrawables()[2] == eye) {
            // The hit zone is everything right of the icon's left edge, padding included: width
            // 600, right padding 30 and icon 60 give x >= 510.
            int left = getWidth() - getPaddingRight() - eye.getBounds().width();
            if (event.getX() >= left) {
                // Every event in the zone is consumed so the text field does not also handle it,
                // but only ACTION_UP toggles, giving one toggle per tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setRevealed(!revealed);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private static class EyeDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean open;

        EyeDrawable() {
            paint.setColor(Color.parseColor("#999999"));
            paint.setStrokeWidth(3f);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width(), h = b.height();
            paint.setStyle(Paint.Style.STROKE);
            // Outline of the eye: an oval spanning the full width and the middle half of the
            // height, inset 1 px on each side.
            canvas.drawOval(new RectF(b.left + 1, b.top + h * 0.25f, b.right - 1, b.bottom - h * 0.25f), paint);
            paint.setStyle(Paint.Style.FILL);
            // A filled pupil whose radius is 15% of the shorter side.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(w, h) * 0.15f, paint);
            if (!open) {
                // The slash from lower left to upper right marks the masked state.
                canvas.drawLine(b.left + w * 0.15f, b.bottom - h * 0.15f, b.right - w * 0.15f, b.top + h * 0.15f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the stroked and filled shapes are painted, not the whole
            // bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
