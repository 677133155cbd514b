/*
 * Collects Slices in order and, on display(), joins their text into one SpannableStringBuilder
 * with spans covering each slice's own range, then sets that as the text. Adding or clearing
 * slices changes nothing on screen until display() runs again.
 */
package com.core.sdk.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView showing a list of {@link Slice}s as spans; slices with a click callback are clickable.
 */
public class SpannableTextView extends TextView {

    private final List<Slice> slices = new ArrayList<>();

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addSlice(Slice slice) {
        slices.add(slice);
    }

    public void removeAllSlice() {
        slices.clear();
    }

    public void display() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean clickable = false;
        for (final Slice slice : slices) {
            // Ranges come from the builder length before and after the append: slices "Hi " and
            // "there" get 0..3 and 3..8.
            int start = builder.length();
            builder.append(slice.text);
            int end = builder.length();
            // Exclusive bounds stop a span from spreading to text inserted at its edges.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (slice.onTextClick != null) {
                clickable = true;
                // The clickable span passes both the widget and the slice to the callback.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        slice.onTextClick.onTextClick(widget, slice);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(slice.underline);
                    }
                }, start, end, flag);
            }
            if (slice.textColor != null) {
                builder.setSpan(new ForegroundColorSpan(slice.textColor), start, end, flag);
            }
            // Zero means unset, and the float is cut to whole pixels, so 14.7 becomes 14.
            if (slice.textSize > 0) {
                builder.setSpan(new AbsoluteSizeSpan((int) slice.textSize), start, end, flag);
            }
            if (slice.textSizeRelative > 0) {
                builder.setSpan(new RelativeSizeSpan(slice.textSizeRelative), start, end, flag);
            }
            if (slice.underline) {
                builder.setSpan(new UnderlineSpan(), start, end, flag);
            }
            if (slice.strike) {
                builder.setSpan(new StrikethroughSpan(), start, end, flag);
            }
        }
        // LinkMovementMethod is needed for a ClickableSpan to receive taps; the transparent
        // highlight hides the selection color when a slice is pressed.
        if (clickable) {
            setMovementMethod(LinkMovementMethod.getInstance());
            setHighlightColor(Color.TRANSPARENT);
        }
        // Replaces all earlier text, so calling display twice still shows the slices only once.
        setText(builder);
    }
}
