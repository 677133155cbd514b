/*
 * Base callback: bind hands the body to bindData, the result hooks are empty unless overridden,
 * and cancel sets a flag that RequestTask checks before delivering.
 */
package com.core.sdk.net.callback;

public abstract class AbstractCallback<T> implements ICallback<T> {

    /**
     * Volatile so that a cancel made on one thread is seen by the thread delivering the result.
     */
    private volatile boolean cancelled;

    protected abstract T bindData(String body) throws Exception;

    @Override
    public T bind(String body) throws Exception {
        return bindData(body);
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(Exception e) {
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
