/*
 * Static facade that forwards dialog, web-page dialog and toast requests to YZXAltManagerDialog,
 * YZXAltManagerWebDialog and ToastUtil. The showAltDialog overloads differ only in which button
 * texts, dismiss flag and message form the caller supplies, and pass null for the rest.
 * showAgreementPopUpWindow builds on them: its rich-text message holds two clickable links that
 * open web dialogs, and its confirm button runs the caller's callback.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.core.sdk.ui.common.YZXAltManagerDialog;
import com.core.sdk.ui.common.YZXAltManagerWebDialog;
import com.core.sdk.widget.alt.ToastUtil;
import com.core.sdk.widget.textview.Slice;

public class InfoAltManager {

    public static void showWebDialog(final Activity activity, String title, String url, final Runnable runnable) {
        YZXAltManagerWebDialog.showWebDialog(activity, title, url, runnable);
    }

    public static void showDialog(final Context activity, String title, String info, String buttonLabel, Runnable positiveButton) {
        // The single-button form passes false as the first flag, where every showAltDialog
        // overload passes true. buttonLabel goes in the first text slot, and the second text and
        // the negative callback are null.
        YZXAltManagerDialog.showDialog(activity, false, title, info, buttonLabel, null, positiveButton, null);
    }

    public static void showAltDialog(Context activity, String title, String info, Runnable positiveButton, Runnable negativeButton) {
        YZXAltManagerDialog.showDialog(activity, true, title, info, null, null, positiveButton, negativeButton);
    }

    public static void showAltDialog(Context activity, String title, String info, String positiveButtonText, Runnable positiveButton, Runnable negativeButton) {
        YZXAltManagerDialog.showDialog(activity, true, title, info, positiveButtonText, null, positiveButton, negativeButton);
    }

    public static void showAltDialog(Context activity, String title, String info, String negativeButtonText, String positiveButtonText, Runnable positiveButton, Runnable negativeButton) {
        // negativeButtonText fills the slot before positiveButtonText, following this overload's
        // parameter order.
        YZXAltManagerDialog.showDialog(activity, true, title, info, negativeButtonText, positiveButtonText, positiveButton, negativeButton);
    }

    public static void showAltDialog(Context activity, boolean isDismiss, String title, String info, String negativeButtonText, String positiveButtonText, Runnable positiveButton, Runnable negativeButton) {
        // The third flag is true for a String message and false in the Slice[] overload below; it
        // is the only other difference between the two calls.
        YZXAltManagerDialog.showDialog(activity, isDismiss, true, title, info, negativeButtonText, positiveButtonText, positiveButton, negativeButton);
    }

    public static void showAltDialog(Context activity, boolean isDismiss, String title, Slice[] info, String negativeButtonText, String positiveButtonText, Runnable positiveButton, Runnable negativeButton) {
        YZXAltManagerDialog.showDialog(activity, isDismiss, false, title, info, negativeButtonText, positiveButtonText, positiveButton, negativeButton);
    }

    public static void showAgreementPopUpWindow(Activity activity, Runnable runnable) {
        // The message is a Slice array shown as styled text: a smaller grey lead-in line, then two
        // blue links separated by a one-space slice. isDismiss is true, and there is no negative
        // text or callback.
        InfoAltManager.showAltDialog(activity, true, "请阅读并同意以下条款", new Slice[]{
                new Slice.Builder("我已阅读并同意\n").textSizeRelative(0.9f).textColor(Color.parseColor("#626262")).build(),
                new Slice.Builder("《用户协议》").textColor(Color.parseColor("#1677FF")).setOnTextClick((view, slice) -> {
                    // Each link reads its URL from TopManager when it is clicked, not when the
                    // dialog is built; the close callback does nothing.
                    showWebDialog(activity, "用户协议", TopManager.getInstance().getTopRegisterProtocolUrl(), new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }).build(),
                new Slice.Builder(" ").build(),
                new Slice.Builder("《隐私政策》").textColor(Color.parseColor("#1677FF")).setOnTextClick((view, slice) -> {
                    showWebDialog(activity, "隐私政策", TopManager.getInstance().getTopPrivacyProtocolUrl(), new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }).build()
        }, "同意并继续", null, new Runnable() {
            @Override
            public void run() {
                // runnable is dereferenced only when the confirm button is pressed, so a null
                // argument fails then rather than when the dialog opens.
                runnable.run();
            }
        }, null);
    }

    public static void showToast(String info) {
        ToastUtil.showAtCenter(info);
    }

    public static void showLoginSucToast(String account) {
        ToastUtil.showLoginSuc(account);
    }

}
