/*
 * Handles remote task-removal events by looking up each removed task in the task provider,
 * cancelling it and recording it with its reason. It then notifies the events callback and
 * publishes a snapshot of all canceled tasks as LiveData. Single removals go through the mass path
 * with no reason. Entries stay in the canceled map until removeFromCancelledTasksMap drops them.
 */
package evlaria.content.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.connection.realtime.api.RemoteTaskRemovedEventHandler
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.CancellationReason
import evlaria.models.tasks.Task
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable
import java.util.LinkedHashMap

@Mockable
open class TaskRemovedEventHandler(
    private val taskProvider: TaskProvider,
    private val taskEventsCallback: RemoteTaskEventsCallback
) : RemoteTaskRemovedEventHandler {

    override fun onMassRemove(taskIds: LongArray, cancellationReason: CancellationReason?) {
        // Non-positive and repeated ids are dropped, as are ids the provider does not know or
        // whose task is not available, so [5, 5, 0] looks up 5 only once.
        val removedTasks = taskIds
            .toList()
            .filter { taskId -> taskId > 0 }
            .distinct()
            .mapNotNull { taskId -> taskProvider.getTaskById(taskId) }
            .filter { task -> task.isAvailable }

        if (removedTasks.isEmpty()) {
            val ids = taskIds.contentToString()
            BringgLog.info(LogTag.TASK_CANCEL, "task cancel - tasks no longer exists in memory: taskIds=$ids")
            return
        }

        removedTasks.forEach { task ->
            task.cancel()
            canceledTasksById[task.id] = CanceledTask(task, cancellationReason)
        }

        // Logs the whole accumulated map, not just this batch.
        val removed = canceledTasksById.values.toList()
        BringgLog.info(LogTag.TASK_CANCEL, "task cancel - removed tasks from memory removedTasks=${removed.size}, tasks=$removed")
        taskEventsCallback.onMassRemoveEventFromRemote(removedTasks, cancellationReason)
        // Posts a copy so observers do not share the mutable map.
        canceledTasksLiveData.postValue(LinkedHashMap(canceledTasksById))
    }

    override fun onTaskRemovedEvent(taskId: Long) {
        onMassRemove(longArrayOf(taskId), null)
    }
    
    fun removeFromCancelledTasksMap(taskId: Long) {
        // Publishes only when an entry was actually removed.
        if (canceledTasksById.remove(taskId) != null) {
            canceledTasksLiveData.postValue(LinkedHashMap(canceledTasksById))
        }
    }

    private val canceledTasksById = LinkedHashMap<Long, CanceledTask>()
    private val canceledTasksLiveData = MutableLiveData<Map<Long, CanceledTask>>(canceledTasksById)
    val canceledTasks : LiveData<Map<Long, CanceledTask>>
        get() = canceledTasksLiveData
}
