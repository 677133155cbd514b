/*
 * Receives SDK results as a code with a message, or a login token.
 */
package com.core.sdk.platfrom;

public interface TopCallbackListener {

    void onResult(int code, String msg);

    void onAuthResult(TopToken token);
}
