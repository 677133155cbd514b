/*
 * Listener called with the tapped view and the Slice that was tapped in it.
 */
package com.core.sdk.widget.textview.callback;

import android.view.View;

import com.core.sdk.widget.textview.Slice;

public interface OnTextClick {
    void onTextClick(View view, Slice slice);
}
