/*
 * Builds and shows a full-screen alert dialog from an inflated layout, with a title, a body given
 * either as plain text or as styled slices, a submit button and an optional cancel button. The
 * three shorter overloads only fill in defaults and forward to the ten-argument method, which does
 * all the work. Each button click optionally dismisses the dialog and then runs the caller's
 * Runnable.
 */
package com.core.sdk.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.CustomDialog;
import com.core.sdk.widget.textview.Slice;
import com.core.sdk.widget.textview.SpannableTextView;

public class YZXAltManagerDialog {
    /**
     * Forwards with isDismiss set to true, so either button closes the dialog before its Runnable
     * runs.
     */
    public static void showDialog(Context context, boolean showCancel, String title, String content, String submit, String cancel, Runnable submitRun, Runnable cancelRun) {
        showDialog(context, true, showCancel, title, content, submit, cancel, submitRun, cancelRun);
    }

    /**
     * Slice-only body: passes null for the plain-text content, so the slice branch alone decides
     * what is shown.
     */
    public static void showDialog(Context context, boolean isDismiss, boolean showCancel, String title, Slice[] content, String submit, String cancel, Runnable submitRun, Runnable cancelRun) {
        showDialog(context, isDismiss, showCancel, title, null, content, submit, cancel, submitRun, cancelRun);
    }

    /**
     * Plain-text body: passes null slices, so content is set directly unless it is null, in which
     * case the layout's own text stays.
     */
    public static void showDialog(Context context, boolean isDismiss, boolean showCancel, String title, String content, String submit, String cancel, Runnable submitRun, Runnable cancelRun) {
        showDialog(context, isDismiss, showCancel, title, content, null, submit, cancel, submitRun, cancelRun);
    }

    public static void showDialog(Context context, boolean isDismiss, boolean showCancel, String title, String content, Slice[] slices, String submit, String cancel, Runnable submitRun, Runnable cancelRun) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(SDKRes.getResId(context, "yzx_top_alt_dialog", "layout"), null);
        Button yzx_top_dialog_cancel = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_cancel"));
        TextView yzx_top_dialog_title = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_title"));
        SpannableTextView yzx_top_dialog_content = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_content"));
        Button yzx_top_dialog_submit = view.findViewById(SDKRes.getId(context, "yzx_top_dialog_submit"));
        yzx_top_dialog_title.setText(title);
        // Slices take precedence. A non-empty array is appended in order and rendered once with
        // display(); content is used only when slices are null or empty, and a null content leaves
        // the view untouched.
        if (slices != null && slices.length != 0) {
            for (Slice slice : slices) {
                yzx_top_dialog_content.addSlice(slice);
            }
            yzx_top_dialog_content.display();
        } else if (content != null) yzx_top_dialog_content.setText(content);


        // Only null labels fall back to the fixed default captions; an empty string is kept as
        // given and shows a blank button.
        yzx_top_dialog_submit.setText(submit == null ? "确定" : submit);
        yzx_top_dialog_cancel.setText(cancel == null ? "取消" : cancel);
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        if (showCancel) {
            yzx_top_dialog_cancel.setVisibility(View.VISIBLE);
        } else {
            yzx_top_dialog_cancel.setVisibility(View.GONE);
        }
        int style = SDKRes.getResId(context, "dialog", "style");
        // The dialog is built before the click listeners are attached because both listeners
        // capture customDialog in order to dismiss it.
        final CustomDialog customDialog = builder.cancelTouchout(false).
                view(view).
                widthpx(ViewGroup.LayoutParams.MATCH_PARENT)
                .heightpx(ViewGroup.LayoutParams.MATCH_PARENT)
                .style(style)
                .build();

        yzx_top_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the Runnable runs. With isDismiss false the dialog
                // stays open after the click, and a null Runnable is simply skipped.
                if (isDismiss) {
                    customDialog.dismiss();
                }
                if (cancelRun != null) {
                    cancelRun.run();
                }
            }
        });
        yzx_top_dialog_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDismiss) {
                    customDialog.dismiss();
                }
                if (submitRun != null) {
                    submitRun.run();
                }
            }
        });
        customDialog.show();


    }

}
