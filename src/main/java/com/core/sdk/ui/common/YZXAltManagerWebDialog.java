/*
 * Builds the dialog's views in code and shows it through CustomDialog in one call. The layout is a
 * rounded white column: a 48dp bar with a centred title and a close button on the right, above a
 * WebView that fills the rest. Pressing close dismisses the dialog, and the dismiss listener
 * destroys the WebView and then runs onClose.
 */
package com.core.sdk.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.sdk.widget.CustomDialog;

/**
 * Dialog with a title bar, a close button and a WebView showing a page (user agreement, privacy policy).
 */
public class YZXAltManagerWebDialog {

    public static void showWebDialog(Activity activity, String title, String url, final Runnable onClose) {
        // dp sizes are converted by hand with this density: at density 3 the 10dp corner is 30px
        // and the bar is 144px tall.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        FrameLayout bar = new FrameLayout(activity);
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setGravity(Gravity.CENTER);
        // The title spans the whole bar and the close button is layered over its end in the same
        // FrameLayout, so the title stays centred on the full width.
        bar.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        TextView tvClose = new TextView(activity);
        tvClose.setText("✕");
        tvClose.setTextColor(Color.parseColor("#999999"));
        tvClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvClose.setGravity(Gravity.CENTER);
        bar.addView(tvClose, new FrameLayout.LayoutParams((int) (48 * density), (int) (48 * density), Gravity.END));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final WebView webView = new WebView(activity);
        // JavaScript and DOM storage are enabled so that pages relying on scripts or local storage
        // render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 makes the WebView take all the space left under the bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // A null url leaves the WebView blank, but the dialog still opens.
        if (url != null) {
            webView.loadUrl(url);
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        final CustomDialog dialog = new CustomDialog.Builder(activity)
                .cancelTouchout(false)
                .view(root)
                .widthpx((int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9f))
                .heightpx((int) (dm.heightPixels * 0.8f))
                .build();
        if (dialog.getWindow() != null) {
            // Transparent window background, so only the rounded white drawable shows and no
            // square frame appears behind the corners.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, so the WebView is destroyed exactly when the dialog
                // goes away and onClose always follows it.
                webView.destroy();
                if (onClose != null) {
                    onClose.run();
                }
            }
        });
        dialog.show();
    }
}
