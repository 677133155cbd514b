/*
 * Serves a fixed array of fragments to FragmentPagerAdapter, one per position. It also remembers
 * the fragment last passed to setPrimaryItem, so that fragment's view can be read back as the
 * current page. AutoHeightViewPager calls getCurrentView on each measure to size itself from that
 * view.
 */
package com.core.sdk.widget.viewpager.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment pager over a fixed array; remembers the primary (current) page.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;
    /**
     * Null until the pager first sets a primary item; until then getCurrentView returns null.
     */
    private Fragment primary;

    public PagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check, so position must fall inside the array the adapter was built
        // with.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // FragmentPagerAdapter hands back the Fragment that instantiateItem returned, so this cast
        // holds for this adapter.
        primary = (Fragment) object;
    }

    /** View of the current page, null while its fragment has no view. */
    public View getCurrentView() {
        return primary == null ? null : primary.getView();
    }
}
