/*
 * Every event names its task by id, and waypoint events also give the waypoint id.
 */
package evlaria.tasks

/**
 * Told about task and waypoint progress made through the SDK actions.
 */
interface TaskEventListener {

    fun onWayPointDone(taskId: Long, waypointId: Long)

    fun onWayPointArrived(taskId: Long, waypointId: Long)

    fun onTaskRemoved(taskId: Long)
}
