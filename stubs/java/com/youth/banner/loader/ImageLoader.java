// Stand-in for the com.youth.banner image banner (not served): the app supplies and fills the page views.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * Abstract in this stub, unlike the youth ImageLoader, which already returns a plain new
     * ImageView.
     */
    public abstract ImageView createImageView(Context context);
}
