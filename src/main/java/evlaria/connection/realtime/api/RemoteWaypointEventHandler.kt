/*
 * Declares waypoint events: additions and views identified by task and waypoint ids, and additions
 * and updates as JSON.
 */
package evlaria.connection.realtime.api

import org.json.JSONObject

interface RemoteWaypointEventHandler {
    fun addWayPoint(taskId: Long, waypointId: Long)
    fun onWayPointUpdated(args: JSONObject)
    fun onWayPointViewed(taskId: Long, waypointId: Long)
    fun onWaypointAdded(args: JSONObject)
}
