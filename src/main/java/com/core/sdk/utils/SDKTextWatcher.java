/*
 * Adapter that ignores the before and during callbacks and forwards only afterTextChanged to a
 * listener, without passing the text.
 */
package com.core.sdk.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls TextWatcherNext.changeNext() after every change of the watched text.
 */
public class SDKTextWatcher implements TextWatcher {

    /**
     * Runs once per completed edit; it receives no text, so the implementer must read the field
     * itself.
     */
    public interface TextWatcherNext {
        void changeNext();
    }

    private final TextWatcherNext next;

    public SDKTextWatcher(TextWatcherNext next) {
        this.next = next;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null listener makes the watcher do nothing.
        if (next != null) {
            next.changeNext();
        }
    }
}
