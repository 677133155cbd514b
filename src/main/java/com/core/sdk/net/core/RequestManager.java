/*
 * Single shared entry point for requests, holding the cached thread pool that both it and
 * RequestTask submit work to; the pool adds threads as needed with no upper limit and reuses idle
 * ones.
 */
package com.core.sdk.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void executeRequest(Request request) {
        request.execute(EXECUTOR);
    }
}
