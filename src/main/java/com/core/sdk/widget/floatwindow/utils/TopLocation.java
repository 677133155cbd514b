/*
 * Computes a starting top-left position for the ball once, in the constructor, from the display
 * size and the alignment. user reads the saved FloatX and FloatY preferences, custom reads the
 * coordinates from the SDK config, and the other values place the ball at a corner or edge. The
 * result is read with getX and getY.
 */
package com.core.sdk.widget.floatwindow.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.SDKDensityUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;

/**
 * Top-left window position of the floating ball (80 dp x 45 dp) for an {@link Alignment}.
 */
public class TopLocation {

    private int x;
    private int y;

    public TopLocation(Activity activity, Alignment alignment) {
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();
        // Positions are based on this fixed ball size, not on the view's measured size.
        int ballW = SDKDensityUtil.dp2px(activity, 80.0F);
        int ballH = SDKDensityUtil.dp2px(activity, 45.0F);
        // Worked case: a 1080x1920 display and a 240x135 px ball give right = 840, top = 135,
        // center = 892 and bottom = 1920 - 270 = 1650, so top leaves one ball height of space
        // above and bottom leaves one below.
        int right = width - ballW;
        int top = ballH;
        int center = (height - ballH) / 2;
        int bottom = height - ballH * 2;
        if (alignment == null) {
            alignment = Alignment.centerLeft;
        }
        switch (alignment) {
            case user:
                // 0 is passed as the default, so nothing saved gives (0, 0).
                x = (int) SDKSharedPreferenceUtils.getParam("FloatX", 0);
                y = (int) SDKSharedPreferenceUtils.getParam("FloatY", 0);
                break;
            case custom:
                // Requires the SDK config to be loaded with a buoy coordinate, since every step of
                // the chain is dereferenced.
                x = TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getX();
                y = TopManager.getInstance().getSDKConfig().getData().getGame().getBuoyCoordinate().getY();
                break;
            case topRight:
                set(right, top);
                break;
            case centerRight:
                set(right, center);
                break;
            case bottomRight:
                set(right, bottom);
                break;
            case topLeft:
                set(0, top);
                break;
            case bottomLeft:
                set(0, bottom);
                break;
            // centerLeft is also where a null alignment ends up, via the fallback above.
            case centerLeft:
            default:
                set(0, center);
                break;
        }
    }

    private void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
