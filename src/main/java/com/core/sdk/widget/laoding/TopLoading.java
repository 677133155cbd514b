/*
 * Keeps at most one loading dialog in a static field. showLoading dismisses any current one and
 * shows a dialog that cannot be cancelled and has no title, holding only a ProgressBar on a
 * transparent background; stopLoading dismisses and clears it.
 */
package com.core.sdk.widget.laoding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small modal spinner shown while a request made with a Context runs.
 */
public class TopLoading {

    private static Dialog dialog;

    public static void showLoading(Context context) {
        // A finishing Activity is skipped, which also leaves any current dialog in place.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        stopLoading();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // If show throws, for example because the window is gone, the field is cleared so
        // stopLoading has nothing to dismiss.
        try {
            dialog.show();
        } catch (RuntimeException e) {
            dialog = null;
        }
    }

    public static void stopLoading() {
        if (dialog != null) {
            // Dismiss errors are ignored and the reference is dropped either way, so after each
            // call no dialog is tracked.
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            dialog = null;
        }
    }
}
