/*
 * Supplies the four executors that callers choose by kind of work; every getter is marked
 * non-null, so callers need no null check.
 */
package evlaria.util;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * The executors that SDK work runs on: the main thread, disk, network and computation.
 */
public interface Executors {
    @NonNull
    Executor mainThread();

    @NonNull
    Executor disk();

    @NonNull
    Executor network();

    @NonNull
    Executor computation();
}
