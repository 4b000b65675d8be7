/*
 * Declares task storage access: listing tasks, the map of existing task ids, checking whether a
 * task had an alert, and removal by id.
 */
package evlaria.content.infrastracture

import evlaria.models.tasks.Task

internal interface TasksPersistentStorage {
    fun getTasks(): Collection<Task?>
    val existingTaskIds: Map<Long?, Int>
    fun taskHadAlert(taskId: Long, alertType: Int): Boolean
    fun removeTaskById(id: Long): Boolean
}
