/*
 * Single-method callback; each implementer decides what happens to every exception reported to it.
 */
package com.core.sdk.ui.fragmentation.helper;

/**
 * 接收页面栈操作中出现的异常
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
