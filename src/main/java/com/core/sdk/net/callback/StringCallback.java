/*
 * Callback whose result is the response body text unchanged, so bind cannot throw here.
 */
package com.core.sdk.net.callback;

public class StringCallback extends AbstractCallback<String> {

    @Override
    protected String bindData(String body) {
        return body;
    }
}
