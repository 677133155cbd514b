/*
 * Receives each request outcome as a tag naming the request, plus its result string.
 */
package com.core.sdk.manager.mvp;

import com.core.sdk.base.mvp.BaseView;

/**
 * TopSDKPresenter 的视图：按结果标识接收请求结果
 */
public interface TopSDKView extends BaseView {
    void onRequestResult(String tag, String result);

    void showStatus(Object status);
}
