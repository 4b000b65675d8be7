/*
 * Declares the task and waypoint operations a driver can perform. Accept, reject, cancel, arrive
 * and leave report through a ResultCallback. Start, pickup steps, waypoint updates, grouping and
 * extras updates return LiveData that carries a typed result. The pickup methods and createGroup
 * take collections of ids, so one call covers several waypoints or tasks.
 */
package evlaria.driver.infrastructure

import androidx.lifecycle.LiveData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.CreateGroupTaskResult
import evlaria.driver.model.result.ExtrasUpdateResult
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.PickupActionResult
import evlaria.driver.model.result.TaskAcceptResult
import evlaria.driver.model.result.TaskRejectResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.driver.model.result.UnGroupTaskResult
import evlaria.driver.model.result.WaypointArriveResult
import evlaria.driver.model.result.WaypointUpdateResult
import evlaria.models.WayPointUpdatedDataFromApp
import evlaria.tasks.TaskCancelResult
import org.json.JSONObject

interface DriverTaskActions {
    fun rejectTask(taskId: Long, callback: ResultCallback<TaskRejectResult>)
    fun arriveToWayPoint(wayPointId: Long, callback: ResultCallback<WaypointArriveResult>)
    fun startTask(taskId: Long): LiveData<TaskStartResult>
    fun arrivePickup(waypointIds: Collection<Long>): LiveData<PickupActionResult>
    fun acceptTask(taskId: Long, callback: ResultCallback<TaskAcceptResult>)
    fun leaveWayPoint(wayPointId: Long, callback: ResultCallback<LeaveWaypointResult>)
    /**
     * customReason is nullable, so a cancellation can carry only the cancellationReason string.
     */
    fun cancelTask(taskId: Long, cancellationReason:String, customReason:String?,  callback: ResultCallback<TaskCancelResult>)
    fun finishPickup(waypointIds: Collection<Long>): LiveData<PickupActionResult>
    /**
     * The arrive, start and finish pickup steps all share PickupActionResult as their result type.
     */
    fun startPickup(waypointIds: Collection<Long>): LiveData<PickupActionResult>

    fun updateWaypoint(updateData: WayPointUpdatedDataFromApp): LiveData<WaypointUpdateResult>
    
    fun createGroup(taskIds: Collection<Long>): LiveData<CreateGroupTaskResult>
    /**
     * unGroup takes a single task id, unlike the id collection that createGroup takes.
     */
    fun unGroup(taskId: Long): LiveData<UnGroupTaskResult>
    fun updateExtras(taskId: Long, updateExtras: JSONObject): LiveData<ExtrasUpdateResult>

}
