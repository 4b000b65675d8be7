/*
 * Module-internal callback that delivers tasks and breaks loaded together.
 */
package evlaria.content.actions.callback

import evlaria.models.TasksAndBreaks

internal fun interface LoadTasksAndBreaksCallback {
    fun onLoadingDone(tasksAndBreaks: TasksAndBreaks)
}
