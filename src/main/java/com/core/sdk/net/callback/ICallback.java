/*
 * Contract between RequestTask and a caller: turn the body into a result, receive success or
 * failure, and report cancellation.
 */
package com.core.sdk.net.callback;

public interface ICallback<T> {

    T bind(String body) throws Exception;

    void onSuccess(T result);

    void onFailure(Exception e);

    boolean isCancelled();

    void cancel();
}
