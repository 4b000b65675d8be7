/*
 * Receives task changes, and a single-task change is forwarded to the batch callback as a
 * one-element list.
 */
package evlaria.tasks

import evlaria.models.tasks.Task

interface TaskChangedListener {

    fun onTaskChanged(task: Task) {
        onTasksChanged(listOf(task))
    }

    fun onTasksChanged(tasks: Collection<Task>)
}
