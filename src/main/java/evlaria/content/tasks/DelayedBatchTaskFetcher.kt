package evlaria.content.tasks

import evlaria.content.polling.BatchTaskFetcher
import evlaria.executors.CancellableSingleThreadExecutor
import evlaria.logging.BringgLog
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

private const val TASKS_FETCH_DELAY_SECONDS = 2L

/**
 * Batches task fetches: ids are collected and fetched together two seconds after the latest
 * change.
 */
class DelayedBatchTaskFetcher(

    private val taskFetcher: BatchTaskFetcher

) {
    private val logTag = "TaskFetchHandler"

    // may be modified from several threads, so all modifications need to be thread-safe
    internal val pendingTaskIds = CopyOnWriteArraySet<Long>()
    /**
     * Ids whose fetch is held back; they are excluded from a batch and rescheduled afterwards.
     */
    private val postponedIds = CopyOnWriteArraySet<Long>()

    private val executor = CancellableSingleThreadExecutor()
    private var scheduledFetch: ScheduledFuture<*>? = null

    private fun cancelScheduledFetch() {
        val scheduled = scheduledFetch
        if (scheduled == null ||
            scheduled.isCancelled ||
            scheduled.isDone
        ) {
            return
        }

        scheduled.cancel(true)
    }

    /**
     * Each call restarts the two-second delay, so bursts of requests collapse into one fetch.
     */
    private fun scheduleFetch() { // update the scheduled one or set as new
        cancelScheduledFetch()
        if (pendingTaskIds.isNotEmpty()) {
            scheduledFetch = executor.schedule({
                try {
                    // Snapshot so ids postponed while this runs do not change the filter midway.
                    val pending = HashSet(postponedIds)
                    val fetchIds = pendingTaskIds
                        .filter { id -> id > 0 && !pending.contains(id) }
                        .toHashSet()
                    if (fetchIds.isNotEmpty()) {
                        taskFetcher.batchGetTasks(fetchIds)
                    }
                    // Postponed ids are fed back as pending, which removes them from the postponed
                    // set.
                    if (pending.isNotEmpty()) {
                        fetchTasksDelayed(pending)
                    }
                } catch (e: Throwable) {
                    // failures of a delayed fetch are ignored
                }
            }, TASKS_FETCH_DELAY_SECONDS, TimeUnit.SECONDS)
        }
    }

    fun fetchTasksDelayed(taskIds: Collection<Long>) {
        val filtered = taskIds.filter { it > 0 }
        pendingTaskIds.addAll(filtered)
        // Asking again for an id lifts its postponement.
        postponedIds.removeAll(pendingTaskIds) // at this point we're now waiting for the data from the event
        scheduleFetch()
    }

    fun postpone(taskIds: Collection<Long>) {
        BringgLog.info(logTag, "added pending task, pendingIds=$postponedIds, taskIds=$taskIds")
        postponedIds.addAll(taskIds)
        // Reschedule only when a postponed id was already queued, so the next fetch leaves it out.
        if (pendingTaskIds.any { taskIds.contains(it) }) {
            scheduleFetch()
        }
    }

    fun cancel(taskIds: Collection<Long>) {
        // Rescheduling with nothing pending just cancels the scheduled fetch.
        pendingTaskIds.removeAll(taskIds) // regardless of whether those tasks are fetched,
        // if there are no pending tasks, scheduled fetch will be canceled
        postponedIds.removeAll(taskIds)
        scheduleFetch()
    }

    fun cancel(taskId: Long) {
        pendingTaskIds.remove(taskId)
        postponedIds.remove(taskId)
        scheduleFetch()
    }

    fun cancelAll() {
        cancelScheduledFetch()
        pendingTaskIds.clear()
        postponedIds.clear()
    }
}
