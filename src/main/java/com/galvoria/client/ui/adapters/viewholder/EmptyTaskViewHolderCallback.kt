/*
 * A task list callback with no behavior of its own: it only forwards the last location from the
 * location provider, reports multi-select, reorder and grab mode as off, and ignores break,
 * selection, lateness and priority events.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.location.Location
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback
import evlaria.models.TaskComparable
import evlaria.models.tasks.Task
import evlaria.providers.LocationProvider

internal class EmptyTaskViewHolderCallback(private val locationProvider: LocationProvider) : TaskListCallback {
    override fun getLastLocation(): Location? = locationProvider.getLastLocation()

    override fun isMultiTaskSelectionEnabled() = false

    override fun isAllowTaskReorder() = false

    override fun isGrabMode() = false

    override fun onStartBreakClick(breakId: Long) {
        // do nothing
    }

    override fun onEndBreakClick(breakId: Long) {
        // do nothing
    }

    override fun onItemChosen(taskComparable: TaskComparable) {
        // do nothing
    }

    override fun onLateClicked(task: Task) {
        // do nothing
    }

    override fun updateTasksPriority(tasks: MutableList<out Task>) {
        // do nothing
    }
}
