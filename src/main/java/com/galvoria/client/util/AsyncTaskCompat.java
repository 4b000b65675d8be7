/*
 * Starts the given task on AsyncTask.THREAD_POOL_EXECUTOR with the params passed through, and
 * returns that same task so the caller can keep it, for instance to cancel it.
 */
package com.galvoria.client.util;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the thread pool, so tasks run in parallel rather than one after another.
 */
public final class AsyncTaskCompat {

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
