/*
 * Declares the waypoint operations on a task: ETA updates, arrival, departure, tips and general
 * waypoint updates. ETA, arrival and departure report their outcome asynchronously through a
 * ResultCallback, while updateWaypoint returns LiveData to observe. Tasks and waypoints are
 * addressed by Long ids, and serverRequestExtras defaults to null.
 */
package evlaria.tasks

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.WaypointUpdateResult
import evlaria.models.WayPointUpdatedDataFromApp

interface WaypointActions {

    fun updateWaypointEta(taskId: Long, wayPointId: Long, etaMillis: Long, callback: ResultCallback<UpdateOperationResult>)

    fun arriveToWayPoint(taskId: Long, wayPointId: Long, type: Int, serverRequestExtras: JsonObject? = null, callback: ResultCallback<ArriveWaypointResult>)

    fun leaveWayPoint(taskId: Long, wayPointId: Long, type: Int, serverRequestExtras: JsonObject? = null, callback: ResultCallback<LeaveWaypointResult>)

    fun updateTip(actionData: ActionData, tip: Float, signatureBytes: ByteArray?)

    fun updateWaypoint(updateData: WayPointUpdatedDataFromApp): LiveData<WaypointUpdateResult>
}
