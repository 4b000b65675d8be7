/*
 * Guards each driver task, waypoint, pickup and group action with local state checks before
 * handing it to the task, waypoint or cluster action objects. Each override checks login first,
 * then, for most actions, the shift state, then whether the referenced task or waypoints exist
 * locally. A failing check produces an error result, and the delegate is not called.
 * Callback-style methods report that error through the callback before returning, while
 * LiveData-style methods return an already-filled MutableLiveData. The pickup methods share
 * resolveWaypoints to turn ids into waypoints, and they reject the whole request if any id is
 * unknown.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.TaskActions
import evlaria.account.LoginStateProvider
import evlaria.content.ResultCallback
import evlaria.driver.infrastructure.DriverTaskActions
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
import evlaria.logging.BringgLog
import evlaria.models.TaskActionConstants
import evlaria.models.WayPointUpdatedDataFromApp
import evlaria.models.tasks.Waypoint
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskAndWaypointProvider
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.CreateGroupTaskRequest
import evlaria.tasks.CreateTaskRequest
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.TaskCancelResult
import evlaria.tasks.WaypointActions
import evlaria.tasks.cluster.ClusterActions
import evlaria.util.ActionType

import org.json.JSONObject

/**
 * Specific class to wrap with the validations of the sdk state before executing the task actions.
 */
internal class DriverSdkTaskActions(
    private val loginStateProvider: LoginStateProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val taskAndWaypointProvider: TaskAndWaypointProvider,
    private val taskActions: TaskActions,
    private val waypointActions: WaypointActions,
    private val clusterActions: ClusterActions
) : DriverTaskActions {

    /**
     * Checks run in the order login, shift, local task lookup, so a logged-out driver always gets
     * NOT_LOGGED_IN, even if also off shift or the id is unknown. The task found locally supplies
     * isFuture to the accept request, and the remote outcome arrives later through the
     * TaskActionCallback.
     */
    override fun acceptTask(taskId: Long, callback: ResultCallback<TaskAcceptResult>) {
        if (!loginStateProvider.isLoggedIn()) {
            callback.onResult(TaskAcceptResult(TaskAcceptResult.Error.NOT_LOGGED_IN))
            return
        }

        if (!shiftStateProvider.isOnShift()) {
            callback.onResult(TaskAcceptResult(TaskAcceptResult.Error.NOT_ONLINE))
            return
        }

        val task = taskAndWaypointProvider.getTaskById(taskId)
        if (task == null) {
            callback.onResult(TaskAcceptResult(TaskAcceptResult.Error.TASK_NOT_FOUND))
            return
        }

        taskActions.accept(taskId, task.isFuture, object : TaskActionCallback {
            override fun onActionDone() {
                // Success is an empty TaskAcceptResult that carries no error.
                callback.onResult(TaskAcceptResult())
            }

            override fun onActionFailed(errorCode: Int) {
                // TASK_NOT_FOUND means the task was not found on the server
                val error = when (errorCode) {
                    // Any other remote error code is reported as REJECTED_BY_REMOTE, so
                    // new server codes fall into that bucket.
                    TaskActionConstants.TASK_NOT_FOUND -> TaskAcceptResult.Error.TASK_NOT_FOUND
                    else -> TaskAcceptResult.Error.REJECTED_BY_REMOTE
                }
                callback.onResult(TaskAcceptResult(error))
            }
        })
    }

    /**
     * No local task lookup happens here, so an unknown taskId is left to taskActions.updateExtras,
     * whose LiveData is returned as is.
     */
    override fun updateExtras(taskId: Long, updateExtras: JSONObject): LiveData<ExtrasUpdateResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "updateExtras while not logged-in")
            // A MutableLiveData constructed with a value already holds it, so observers receive
            // the error as soon as they start observing.
            return MutableLiveData(ExtrasUpdateResult.Error(ExtrasUpdateResult.ErrorCode.NOT_LOGGED_IN))
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "updateExtras while not on shift")
            return MutableLiveData(ExtrasUpdateResult.Error(ExtrasUpdateResult.ErrorCode.NOT_ONLINE))
        }

        return taskActions.updateExtras(taskId, updateExtras)
    }

    /**
     * Uses the same guard order as updateExtras, and the waypoint data goes to waypointActions
     * without any local check.
     */
    override fun updateWaypoint(updateData: WayPointUpdatedDataFromApp): LiveData<WaypointUpdateResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "updateWaypoint while not logged-in")
            return MutableLiveData(WaypointUpdateResult.Error(WaypointUpdateResult.ErrorCode.NOT_LOGGED_IN))
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "updateWaypoint while not on shift")
            return MutableLiveData(WaypointUpdateResult.Error(WaypointUpdateResult.ErrorCode.NOT_ONLINE))
        }

        return waypointActions.updateWaypoint(updateData)
    }

    /**
     * Starting a task checks only login, so it proceeds off shift, and the task id is not looked
     * up locally.
     */
    override fun startTask(taskId: Long) : LiveData<TaskStartResult> {
        if (!loginStateProvider.isLoggedIn()) {
            return MutableLiveData(TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_LOGGED_IN))
        }

        val result = MutableLiveData<TaskStartResult>()
        taskActions.startTask(taskId, ActionType.MANUAL, object : ResultCallback<TaskStartResult> {
            override fun onResult(startResult: TaskStartResult) {
                // postValue may be called from any thread and sets the value on the main thread,
                // so the result reaches observers whichever thread runs the callback; the
                // still-empty LiveData has already been returned by then.
                result.postValue(startResult)
            }
        })
        return result
    }

    /**
     * Ids are resolved locally first. If even one is unknown, the whole request fails with
     * InvalidWaypointIds and clusterActions is not called. An empty id collection passes the check
     * with an empty waypoint set.
     */
    override fun arrivePickup(waypointIds: Collection<Long>) : LiveData<PickupActionResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "arrivePickup while not logged-in")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_LOGGED_IN))
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "arrivePickup while not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        // For ids [5, 7, 5] where 7 is not known locally, waypoints holds one entry for 5 and
        // invalidWaypointIds holds 7, so the result is InvalidWaypointIds({7}).
        val (waypoints, invalidWaypointIds) = resolveWaypoints(waypointIds)

        if(invalidWaypointIds.isNotEmpty()){
            BringgLog.error(TAG, "arrivePickup found missing wp ids=$invalidWaypointIds")
            return MutableLiveData(PickupActionResult.InvalidWaypointIds(invalidWaypointIds))
        }
        return clusterActions.arrivePickup(waypoints)
    }

    /**
     * Follows the same flow as arrivePickup, ending in clusterActions.startPickup.
     */
    override fun startPickup(waypointIds: Collection<Long>): LiveData<PickupActionResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "startPickup while not logged-in")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_LOGGED_IN))
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "startPickup while not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        val (waypoints, invalidWaypointIds) = resolveWaypoints(waypointIds)

        if(invalidWaypointIds.isNotEmpty()){
            BringgLog.error(TAG, "startPickup found missing wp ids=$invalidWaypointIds")
            return MutableLiveData(PickupActionResult.InvalidWaypointIds(invalidWaypointIds))
        }
        return clusterActions.startPickup(waypoints)
    }

    /**
     * Follows the same flow as arrivePickup, ending in clusterActions.finishPickup.
     */
    override fun finishPickup(waypointIds: Collection<Long>): LiveData<PickupActionResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "finishPickup while not logged-in")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_LOGGED_IN))
        }

        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(TAG, "finishPickup while not on shift")
            return MutableLiveData(PickupActionResult.Error(PickupActionResult.ErrorCode.NOT_ONLINE))
        }

        val (waypoints, invalidWaypointIds) = resolveWaypoints(waypointIds)

        if(invalidWaypointIds.isNotEmpty()){
            BringgLog.error(TAG, "finishPickup found missing wp ids=$invalidWaypointIds")
            return MutableLiveData(PickupActionResult.InvalidWaypointIds(invalidWaypointIds))
        }
        return clusterActions.finishPickup(waypoints)
    }

    /**
     * Splits the ids into found waypoints and unknown ids, using one provider lookup per id. The
     * LinkedHashSet keeps the found waypoints in input order and drops any waypoint equal to an
     * earlier entry, so duplicate ids yield one waypoint. The HashSet likewise collapses repeated
     * unknown ids. There is no login or shift check here; callers do those first.
     */
    fun resolveWaypoints(waypointIds: Collection<Long>)
    : Pair<LinkedHashSet<Waypoint>, HashSet<Long>> {
        val waypoints: LinkedHashSet<Waypoint> = LinkedHashSet()
        val invalidIds: HashSet<Long> = HashSet()

        for (waypointId in waypointIds) {
            val waypoint = taskAndWaypointProvider.getWayPoint(waypointId)
            if(waypoint == null) {
                invalidIds.add(waypointId)
            }
            else{
                waypoints.add(waypoint)
            }
        }
        return Pair(first = waypoints, second = invalidIds)
    }

    /**
     * The owning task is found from the waypoint id, because the arrive request needs both the
     * task id and the waypoint id.
     */
    override fun arriveToWayPoint(wayPointId: Long, callback: ResultCallback<WaypointArriveResult>) {
        if (!loginStateProvider.isLoggedIn()) {
            callback.onResult(WaypointArriveResult(WaypointArriveResult.Error.NOT_LOGGED_IN))
            return
        }

        if (!shiftStateProvider.isOnShift()) {
            callback.onResult(WaypointArriveResult(WaypointArriveResult.Error.NOT_ONLINE))
            return
        }

        val task = taskAndWaypointProvider.getTaskByWaypointId(wayPointId)
        if (task == null) {
            callback.onResult(WaypointArriveResult(WaypointArriveResult.Error.TASK_NOT_FOUND))
            return
        }

        waypointActions.arriveToWayPoint(task.id, wayPointId, ActionType.MANUAL, null,
            object : ResultCallback<ArriveWaypointResult> {
                override fun onResult(result: ArriveWaypointResult) {
                    // The check-in has no actions required before it; its result code maps to the error.
                    callback.onResult(WaypointArriveResult(WaypointArriveResult.Error.getByErrorCode(result.resultCode),
                        actionsToShow = result.actionItemsForPromptDriverAfterUserAction,
                        allActions = result.allCheckInActionItems))
                }
            })

    }

    /**
     * Leaving a waypoint checks login and the owning task but not the shift, so it can run off
     * shift.
     */
    override fun leaveWayPoint(wayPointId: Long, callback: ResultCallback<LeaveWaypointResult>) {
        if (!loginStateProvider.isLoggedIn()) {
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.NOT_LOGGED_IN))
            return
        }


        val task = taskAndWaypointProvider.getTaskByWaypointId(wayPointId)
        if (task == null) {
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        // The wrapper forwards each result unchanged to the caller's callback.
        val callbackWrapper = object : ResultCallback<LeaveWaypointResult>{
            override fun onResult(result: LeaveWaypointResult) {
                callback.onResult(result)
            }
        }

        waypointActions.leaveWayPoint(task.id, wayPointId, ActionType.MANUAL, null, callbackWrapper)
    }

    // ***************************************************
    // region Task Group related
    // ***************************************************

    override fun createGroup(taskIds: Collection<Long>) : LiveData<CreateGroupTaskResult> {
        // Grouping checks only login. The ids are not checked locally, and the request is built on
        // an empty CreateTaskRequest with just the task ids set.
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "groupTask while not logged-in")
            return MutableLiveData(CreateGroupTaskResult.Error(CreateGroupTaskResult.ErrorCode.NOT_LOGGED_IN))
        }

        val emptyTaskRequest = CreateTaskRequest.Builder().build()

        val groupRequest =
            CreateGroupTaskRequest.Builder(emptyTaskRequest)
                .taskIds(taskIds)
                .build()

        return taskActions.createGroup(groupRequest)
    }

    /**
     * Only login is checked before ungrouping, and the task id is passed through unchecked.
     */
    override fun unGroup(taskId: Long) : LiveData<UnGroupTaskResult> {
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "un-group task while not logged-in")
            return MutableLiveData(UnGroupTaskResult.Error(UnGroupTaskResult.ErrorCode.NOT_LOGGED_IN))
        }

        return taskActions.unGroupTask(taskId)
    }

    // endregion

    override fun cancelTask(
        taskId: Long,
        cancellationReason: String,
        customReason: String?,
        callback: ResultCallback<TaskCancelResult>
    ) {

        // Errors found here go to the same callback that taskActions.cancelTask later uses for its
        // own result.
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "cancelTask while not logged-in")
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.NOT_LOGGED_IN))
            return
        }

        if (!shiftStateProvider.isOnShift()) {
            // Off shift the callback gets NOT_ONLINE and no request is sent.
            BringgLog.error(TAG, "cancelTask while not on shift")
            callback.onResult(TaskCancelResult(TaskCancelResult.Error.NOT_ONLINE))
            return
        }

        // This return yields Unit, and the cancel outcome comes only through the callback.
        return taskActions.cancelTask(taskId,cancellationReason, customReason, callback)
    }

    override fun rejectTask(taskId: Long, callback: ResultCallback<TaskRejectResult>){
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "rejectTask while not logged-in")
            callback.onResult(TaskRejectResult(TaskRejectResult.Error.NOT_LOGGED_IN))
            return
        }

        // Off shift, only an info log is written, and the rejection still goes ahead.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.info(TAG, "rejectTask while not on shift")
        }
        taskActions.rejectTask(taskId)
        // The success result is sent right after rejectTask returns, without waiting for any
        // remote outcome, because rejectTask takes no callback.
        callback.onResult(TaskRejectResult())
    }

    companion object {
        /**
         * Log tag for every error and info message in this class.
         */
        private const val TAG = "DriverSdkTaskActions"
    }

}
