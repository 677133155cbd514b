/*
 * Sizes a ViewPager to its current page. When the parent does not fix the height, onMeasure
 * measures the current page with no height limit, adds the pager's vertical padding, and then
 * measures the pager at exactly that height. The current page is the view of the primary fragment
 * that PagerAdapter records. With any other adapter, or while that fragment has no view, the
 * incoming height spec is used unchanged.
 */
package com.core.sdk.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.core.sdk.widget.viewpager.adapter.PagerAdapter;

/**
 * ViewPager whose height follows the current page when it is not given an exact height.
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this module's PagerAdapter can report a current page; any other adapter, or none,
     * yields null.
     */
    public View getCurrentView() {
        if (getAdapter() instanceof PagerAdapter) {
            return ((PagerAdapter) getAdapter()).getCurrentView();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View current = getCurrentView();
        // An EXACTLY spec is left alone, so a fixed height in the layout always wins over the
        // page's own height.
        if (current != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // UNSPECIFIED lets the page report its natural height. For example, a 300px page with
            // 8px top and bottom padding makes the pager 316px tall.
            current.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = current.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
