/*
 * Compares the request executor's submitted and completed task counts, where equal counts mean
 * nothing is queued or running. The cast requires RequestManager.EXECUTOR to be a
 * ThreadPoolExecutor.
 */
package com.core.sdk.net.core;

import java.util.concurrent.ThreadPoolExecutor;

/** Lets a test wait until every request the SDK sent has come back, so that no answer reaches the next test. */
public final class PendingRequests {

    private PendingRequests() {
    }

    public static boolean none() {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) RequestManager.EXECUTOR;
        return executor.getTaskCount() == executor.getCompletedTaskCount();
    }
}
