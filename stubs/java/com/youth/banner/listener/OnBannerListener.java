// Stand-in for the com.youth.banner image banner (not served): click callback with the page position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
