package com.core.sdk.base.mvp;

/**
 * MVP 视图标记接口
 */
public interface BaseView {
}
