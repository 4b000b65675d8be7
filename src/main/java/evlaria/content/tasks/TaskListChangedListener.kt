/*
 * Callback that receives the whole task map, keyed by Long, after a change.
 */
package evlaria.content.tasks

import evlaria.models.tasks.Task

interface TaskListChangedListener {
    fun onTaskListChanged(taskMap: Map<Long, Task>)
}
