/*
 * Builds a Dialog without a title from a Builder that collects the context, content view,
 * outside-touch cancelling, theme and pixel size. build() passes the builder to the private
 * constructor, which applies all of it at once, so changing the builder after build() does not
 * affect that dialog.
 */
package com.core.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog holding one content view; built with {@link Builder}.
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        // A style of 0, the default, leaves Dialog to pick the context's default dialog theme.
        super(builder.context, builder.style);
        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // -1 becomes MATCH_PARENT; any other value, including the WRAP_CONTENT default, is
            // used as it is, so 600 means 600 pixels.
            lp.width = builder.width == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : builder.width;
            lp.height = builder.height == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : builder.height;
            window.setAttributes(lp);
        }
    }

    public static class Builder {
        private final Context context;
        private View view;
        private boolean cancelTouchout;
        /**
         * Both sizes start as WRAP_CONTENT, so a builder with no size set makes the window fit its
         * content.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cancelTouchout(boolean cancel) {
            this.cancelTouchout = cancel;
            return this;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
