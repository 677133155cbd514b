/*
 * Gives callers empty default handlers, so a subclass overrides only the outcomes it needs; any
 * outcome it does not override is dropped silently.
 */
package com.core.sdk.itf;

/**
 * Result of one server call, delivered on the main thread. Every method is an overridable no-op.
 */
public class IResultCallback<T> {

    public void onSuccess(T result) {
    }

    public void onError(String msg) {
    }

    public void onError(String code, String msg) {
    }

    public void onBackResult(String json) {
    }

    public void onFail(String msg) {
    }
}
