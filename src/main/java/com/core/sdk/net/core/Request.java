/*
 * Holds the settings of one network call (URL, method, headers, a params string, callback, retry
 * count, cache path, tag, context), built through the nested Builder. execute hands the request to
 * a new RequestTask and keeps that task, so cancel can reach it later. cancel sets a volatile flag
 * that checkIfCancelled turns into an AppException, and showLoading and stopLoading show or hide a
 * loading view only when a context was given.
 */
package com.core.sdk.net.core;

import android.content.Context;

import com.core.sdk.net.callback.ICallback;
import com.core.sdk.widget.laoding.TopLoading;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class Request {

    //post、get、put、delete请求
    public enum RequestType {
        POST, GET, PUT, DELETE;
    }

    private Context mContext;

    private String url;
    private Map<String, String> headers;
    private String params;
    private RequestType requestType;
    private ICallback iCallback;

    private int maxRetryCount;

    private String cachePath;

    private String tag;

    /**
     * volatile so a cancel made on one thread is seen by the thread running the request at its
     * next checkIfCancelled.
     */
    public volatile boolean isCancelled;

    private RequestTask requestTask;

    //取消请求
    public void cancel() {
        // The flag is always set, but the callback and the running task are only told when a
        // callback was given.
        isCancelled = true;
        if (iCallback != null) {
            iCallback.cancel();
            if (requestTask != null) {
                requestTask.cancel(true);
            }
        }
    }

    /**
     * Lets the code running the request stop at a checkpoint; the cancel shows up as an IO-type
     * AppException with the message "cancelled".
     */
    public void checkIfCancelled() throws AppException {
        if (isCancelled) {
            throw new AppException(AppException.ErrType.IO, "cancelled");
        }
    }

    /**
     * Each call makes a new RequestTask and overwrites the stored one, so cancel only reaches the
     * task from the latest execute.
     */
    public void execute(ExecutorService executorService) {
        requestTask = new RequestTask(this);
        requestTask.execute();
    }

    public void showLoading() {
        if (mContext != null) {
            TopLoading.showLoading(mContext);
        }
    }

    public void stopLoading() {
        if (mContext != null) {
            TopLoading.stopLoading();
        }
    }


    /**
     * Copies field references from the builder; the headers map is shared, not copied, so changing
     * it after build also changes this request.
     */
    public Request(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headers;
        this.params = builder.params;
        this.requestType = builder.requestType;
        this.iCallback = builder.iCallback;
        this.cachePath = builder.path;
        this.maxRetryCount = builder.maxRetryCount;
        this.tag = builder.tag;
        this.mContext = builder.mContext;
    }

    public Context getContext() {
        return mContext;
    }

    public String getTag() {
        return tag;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public ICallback getCallback() {
        return iCallback;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getParams() {
        return params;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    /**
     * Each setter returns the same builder so calls can be chained; fields never set stay null,
     * and maxRetryCount stays 0.
     */
    public static class Builder {
        private Context mContext;

        private String url;
        private Map<String, String> headers;
        private String params;
        private RequestType requestType;
        private ICallback iCallback;

        private int maxRetryCount;
        private String path;
        private String tag;

        public Builder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public Builder setCachePath(String path) {
            this.path = path;
            return this;
        }

        public Builder setCallback(ICallback callback) {
            this.iCallback = callback;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        /**
         * Can be called more than once; each call gives a separate Request built from the
         * builder's current values.
         */
        public Request builder() {
            return new Request(this);
        }

    }
}
