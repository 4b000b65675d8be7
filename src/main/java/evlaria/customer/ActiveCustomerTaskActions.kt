package evlaria.customer

import com.google.gson.JsonObject
import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.models.Task
import evlaria.models.enums.TransportType
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.UpdateOperationResult
import java.util.Date

/**
 * Task operations that always take explicit task and waypoint ids.
 */
interface ActiveCustomerTaskActions {

    /**
     * Start a task. After calling this it is expected that the user
     * is on its way to the way point eta, or before that.
     *
     * A started task is considered an accepted task. The customer SDK uses terminology of start
     * and end to declare the period where the task is marked as "Active". As we are not
     * interested in starting a task without it being accepted we deem the terms as meaning the same
     *
     * @param taskId The id of the task we are starting
     */
    fun startTask(taskId: Long, callback: ResultCallback<TaskStartResult>)


    /**
     * Accept a task. After calling this it is expected that the user
     * is on its way to the way point eta, or before that.
     *
     * It is ok to call this method when a task is already accepted
     */
    fun acceptTask(taskId: Long, isFutureTask: Boolean, callback: TaskActionCallback)

    /**
     * Update way point eta. should be called every time the eta is changed
     * @param taskId The id of the task for which the eta is updated
     * @param wayPointId The id of the relevant way point
     * @param eta the way point eta
     */
    fun updateEta(taskId: Long, wayPointId: Long, eta: Date, callback: ResultCallback<UpdateOperationResult>)


    /**
     * Arrive to way point. Pass the task id and the waypoint id you want to arrive to.
     * waypoint id serves as an internal param passed to server to identify the concerned waypoint and validation not more
     */
    fun arriveToWayPoint(
        taskId: Long,
        wayPointId: Long,
        serverRequestExtras: JsonObject? = null,
        callback: ResultCallback<ArriveWaypointResult>)

    /**
     * Leave a way point. Valid way point id is to be supplied
     */
    fun leaveWayPoint(
        taskId: Long,
        wayPointId: Long,
        serverRequestExtras: JsonObject? = null,
        callback: ResultCallback<LeaveWaypointResult>
    )

    /**
     * The task may be null; the factory's implementation does not use it.
     */
    fun reportUserTransportType(
        transportType: TransportType,
        task: Task?,
        callback: ResultCallback<NetworkResult>
    )
}
