/*
 * Holds the SDK's four executors, each created once along with the object and exposed through the
 * Executors getters. Network requests are routed to the same cached pool that network() returns.
 * The main-thread executor posts to a Handler on the main looper, so its tasks run on the UI
 * thread in the order they were posted.
 */
package evlaria;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import evlaria.connection.NetworkBackgroundExecutor;
import evlaria.util.Executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * The SDK's executors: one disk thread, a network pool, a computation pool sized by the CPU count
 * and the main thread's looper.
 */
public class SDKExecutors implements Executors, NetworkBackgroundExecutor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Method reference to post: each Runnable is queued on the main looper, and post's boolean
     * result is dropped.
     */
    private final Executor mainThread = mainHandler::post;
    /**
     * One thread, so disk work runs one task at a time in submission order.
     */
    private final ExecutorService disk = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Cached pool: it reuses idle threads and adds a new one when none is free, so network tasks
     * never queue behind each other.
     */
    private final ExecutorService network = java.util.concurrent.Executors.newCachedThreadPool();
    /**
     * The pool is sized once from the core count at construction; for example, 8 reported
     * processors give 8 threads.
     */
    private final ExecutorService computation =
            java.util.concurrent.Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    @NonNull
    @Override
    public Executor mainThread() {
        return mainThread;
    }

    @NonNull
    @Override
    public Executor disk() {
        return disk;
    }

    @NonNull
    @Override
    public Executor network() {
        return network;
    }

    @NonNull
    @Override
    public Executor computation() {
        return computation;
    }

    @Override
    public void executeNetworkRequest(@NonNull Runnable command) {
        // Uses the same pool as network(), so queued requests share its threads with other network
        // work.
        network.execute(command);
    }
}
