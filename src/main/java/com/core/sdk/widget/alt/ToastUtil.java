/*
 * Shows short toasts through the application context stored by init, each with a gravity and a
 * vertical offset. show() runs the toast at once on the main thread and from any other thread
 * posts it to a Handler on the main looper.
 */
package com.core.sdk.widget.alt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts of the SDK; callable from any thread (the toast is posted to the main looper).
 */
public class ToastUtil {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // The application context is kept when there is one, so the static field does not hold an
        // Activity. init must run before any toast, or show() silently does nothing.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showAtCenter(String msg) {
        show(msg, Gravity.CENTER, 0);
    }

    public static void showLoginSuc(String account) {
        // Puts a fixed greeting before the account name and places the toast at the top centre,
        // 100 px down.
        show("欢迎回来，" + account, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100);
    }

    private static void show(final String msg, final int gravity, final int yOffset) {
        // A null message or a missing init drops the toast instead of failing.
        if (sContext == null || msg == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(sContext, msg, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
