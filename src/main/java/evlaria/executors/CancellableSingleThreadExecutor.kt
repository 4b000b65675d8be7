/*
 * Single-thread scheduled executor whose cancel helper calls cancel(false), so a task that is
 * already running is not interrupted.
 */
package evlaria.executors

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * One scheduling thread whose cancelled tasks leave the queue at once.
 */
class CancellableSingleThreadExecutor : ScheduledThreadPoolExecutor(1) {
    init {
        // Without this policy, cancelled delayed tasks would stay queued until their delay ran
        // out.
        removeOnCancelPolicy = true
    }

    /**
     * Cancels a scheduled task (null is ignored); a run already in progress finishes.
     */
    fun cancel(future: ScheduledFuture<*>?) {
        future?.cancel(false)
    }
}
