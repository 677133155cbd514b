/*
 * Renders a view into a new ARGB_8888 bitmap the size of the view, drawing it onto a canvas backed
 * by that bitmap.
 */
package com.core.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Draws a view into a bitmap.
 */
public class SDKSnapshot {

    private final View view;

    public SDKSnapshot(View view) {
        this.view = view;
    }

    /** A view that was never laid out is measured and laid out at the screen size first. */
    public Bitmap apply() {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            // EXACTLY specs force the view to the display size, so its children are laid out as
            // they would be on a full screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max keeps the bitmap at least 1x1, since createBitmap rejects a zero size when
        // layout still produced none.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
