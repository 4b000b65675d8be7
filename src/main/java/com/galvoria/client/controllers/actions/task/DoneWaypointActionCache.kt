/*
 * Records, per task id, the waypoint ids whose activity was chosen, so needsToShow returns false
 * only for a task and waypoint pair already passed to onActivityChosen; unseen tasks or waypoints
 * return true.
 */
package com.galvoria.client.controllers.actions.task

class DoneWaypointActionCache {

    private val doneWaypointsByTask = hashMapOf<Long, MutableSet<Long>>()

    fun needsToShow(taskId: Long, waypointId: Long): Boolean {
        val doneWaypointsPerTask: Set<Long>? = doneWaypointsByTask[taskId]
        return if (doneWaypointsPerTask != null) {
            !doneWaypointsPerTask.contains(waypointId)
        } else {
            true
        }
    }

    fun onActivityChosen(taskId: Long, waypointId: Long) {
        val waypointsSet = doneWaypointsByTask[taskId] ?: hashSetOf()

        waypointsSet.add(waypointId)

        doneWaypointsByTask[taskId] = waypointsSet
    }

}
