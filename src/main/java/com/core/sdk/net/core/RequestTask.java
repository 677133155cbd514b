/*
 * Runs one Request: it posts showLoading, then fetches the body over HttpURLConnection on the
 * shared pool with retries and binds it through the callback. When done it posts stopLoading and
 * then success or failure back to the main thread. Either the callback's or the request's cancel
 * flag suppresses delivery.
 */
package com.core.sdk.net.core;

import android.os.Handler;
import android.os.Looper;

import com.core.sdk.net.callback.ICallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Runs one Request off the main thread and hands the result to its callback on the main thread.
 */
public class RequestTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private volatile Future<?> future;

    public RequestTask(Request request) {
        this.request = request;
    }

    public void execute() {
        // Posted before the work is submitted, so on the main queue showLoading always runs before
        // the stopLoading that run posts later.
        MAIN.post(request::showLoading);
        future = RequestManager.EXECUTOR.submit(this::run);
    }

    /**
     * Does nothing until execute has set future.
     */
    public void cancel(boolean mayInterrupt) {
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    private void run() {
        ICallback callback = request.getCallback();
        Object result = null;
        Exception error = null;
        // Runs up to maxRetryCount + 1 attempts: with a maximum of 2, an IOException on every try
        // gives three fetches before onFailure. An exception thrown by bind also causes the fetch
        // to be retried.
        for (int attempt = 0; attempt <= request.getMaxRetryCount(); attempt++) {
            try {
                request.checkIfCancelled();
                result = callback.bind(fetch());
                error = null;
                break;
            } catch (AppException e) {
                error = e;
                break;
            } catch (Exception e) {
                error = e;
            }
        }
        final Object data = result;
        final Exception failure = error;
        MAIN.post(() -> {
            request.stopLoading();
            // Checked on the main thread at delivery time, so a cancel after the fetch still
            // suppresses the callback while the loading indicator is still dismissed.
            if (callback.isCancelled() || request.isCancelled) {
                return;
            }
            if (failure == null) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(failure);
            }
        });
    }

    private String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(request.getRequestType().name());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (request.getParams() != null && request.getRequestType() != Request.RequestType.GET) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they gave
                // whenever a body is sent.
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getParams().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 204 passes, while 304 or 500 throws.
            if (status / 100 != 2) {
                throw new AppException(AppException.ErrType.SERVER, "HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
