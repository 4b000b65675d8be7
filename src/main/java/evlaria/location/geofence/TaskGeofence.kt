/*
 * A geofence for one waypoint of a task. getId reports the task id, and instances compare by task
 * and waypoint ids on top of the base fields.
 */
package evlaria.location.geofence

import evlaria.util.annotations.Mockable

/**
 * The request id is the waypoint id, then a literal "0", then the transition type. Waypoint 42
 * with type 1 gives "4201", so the enter and exit fences of one waypoint get distinct ids.
 */
@Mockable
open class TaskGeofence(val taskId: Long, val wayPointId: Long, latitude: Double, longitude: Double, radius: Float, transitionType: Int = 0, isSilent: Boolean) :
    BringgGeofence(wayPointId.toString() + "0" + transitionType, latitude, longitude, radius, transitionType, isSilent) {

    override fun isHomeGeofence(): Boolean = false

    override fun isTaskGeofence(): Boolean = true

    override fun getId(): Long = taskId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as TaskGeofence

        if (taskId != other.taskId) return false
        if (wayPointId != other.wayPointId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + taskId.hashCode()
        result = 31 * result + wayPointId.hashCode()
        return result
    }
}
