/*
 * Holds one unchangeable run of text and its style. It is created only through Builder and read by
 * SpannableTextView through the package-visible fields. Unset options keep their zero defaults;
 * SpannableTextView applies a size only when it is above zero and a color only when it is not
 * null.
 */
package com.core.sdk.widget.textview;

import com.core.sdk.widget.textview.callback.OnTextClick;

/**
 * One styled piece of text of a {@link SpannableTextView}.
 */
public class Slice {
    final String text;
    /**
     * Boxed so that null can mean no color, leaving every int value free to be a color.
     */
    final Integer textColor;
    final float textSize;
    final float textSizeRelative;
    final boolean underline;
    final boolean strike;
    final OnTextClick onTextClick;

    private Slice(Builder b) {
        text = b.text;
        textColor = b.textColor;
        textSize = b.textSize;
        textSizeRelative = b.textSizeRelative;
        underline = b.underline;
        strike = b.strike;
        onTextClick = b.onTextClick;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        private final String text;
        private Integer textColor;
        private float textSize;
        private float textSizeRelative;
        private boolean underline;
        private boolean strike;
        private OnTextClick onTextClick;

        public Builder(String text) {
            // Null text becomes empty, so such a slice adds no characters but is still appended.
            this.text = text == null ? "" : text;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /** Absolute size in px. */
        public Builder textSize(float px) {
            this.textSize = px;
            return this;
        }

        public Builder textSizeRelative(float proportion) {
            // A multiplier of the view's text size, e.g. 1.5 for half as large again.
            this.textSizeRelative = proportion;
            return this;
        }

        public Builder underline() {
            // Also decides the underline of a clickable slice, which otherwise shows none.
            this.underline = true;
            return this;
        }

        public Builder strike() {
            this.strike = true;
            return this;
        }

        public Builder setOnTextClick(OnTextClick onTextClick) {
            this.onTextClick = onTextClick;
            return this;
        }

        public Slice build() {
            return new Slice(this);
        }
    }
}
