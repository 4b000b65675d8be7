/*
 * Callbacks for task lifecycle and waypoint progress, each receiving the full Task.
 */
package evlaria.customer

import evlaria.models.Task

interface ActiveCustomerTaskStateListener {

    /**
     * General task stuff
     */
    fun onNewTask(task: Task)

    fun onTaskDone(task: Task)

    fun onTaskRemoved(task: Task)

    fun onTaskStarted(task: Task)

    /**
     * Way point related updates
     */

    fun onNewWaypointStarted(task: Task)

    fun onWaypointArrived(task: Task)
}
