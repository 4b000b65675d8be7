/*
 * Runs the driver's waypoint operations: check-in, check-out, tip collection, waypoint field edits
 * and ETA updates. Each operation looks up the task and waypoint through TaskProvider and checks
 * them against shift state and configuration. It then changes the in-memory Task or Waypoint,
 * persists the change through AsyncDBAccessor, notifies TaskChangedListener and
 * BringgTaskStateListener, and sends the change to the server through WaypointApi or PaymentApi.
 * Cluster tasks take a separate branch that uses ClusterStatusUpdater and mass database and API
 * calls over the cluster area's waypoints. Results come back through a ResultCallback or a
 * LiveData, and the ETA update posts its result on the main-thread executor after the network
 * call.
 */
package evlaria.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import evlaria.BringgTaskStateListener
import evlaria.SDKExecutors
import evlaria.actions.ActionData
import evlaria.analytics.events.GeofenceTimelineEvent
import evlaria.connection.NetworkResult
import evlaria.connection.http.api.PaymentApi
import evlaria.connection.http.api.WaypointApi
import evlaria.content.ResultCallback
import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.controllers.TaskActionsProvider
import evlaria.controllers.eta_to_home.ETAHomeSender
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.WaypointUpdateResult
import evlaria.location.geofence.TaskGeofenceEventCallback
import evlaria.location.geofence.WayPointOrderVerifier
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.Task.Status
import evlaria.models.TaskActionConstants
import evlaria.models.WayPointUpdatedDataFromApp
import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.LocationProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.reporting.HandsFreeReporter
import evlaria.util.ActionType
import evlaria.util.LocationUtil
import evlaria.util.ext.clusteredTaskActionData
import java.math.RoundingMode

/**
 * Implements WaypointActions by coordinating the injected providers, persistence, APIs and
 * listeners. Its only own state is the tag and the ClusterStatusUpdater instance.
 */
class WaypointActionsExecutor(
        private val configProvider: ConfigProvider,
        private val shiftStateProvider: ShiftStateProvider,
        private val taskProvider: TaskProvider,
        private val taskChangedListener: TaskChangedListener,
        private val api: WaypointApi,
        private val paymentsApi: PaymentApi,
        private val asyncDBAccessor: AsyncDBAccessor,
        private val taskStateListener: BringgTaskStateListener,
        private val wayPointOrderVerifier: WayPointOrderVerifier,
        private val taskActionsProvider: TaskActionsProvider,
        private val etaHomeSender: ETAHomeSender,
        private val sdkExecutors: SDKExecutors,
        private val locationProvider: LocationProvider,
        private val taskGeofenceEventCallback: TaskGeofenceEventCallback,
        private val handsFreeReporter: HandsFreeReporter) : WaypointActions {

    private val tag = "WaypointActionsExecutor"
    /**
     * One updater instance serves both the cluster check-in branch and the cluster check-out
     * branch.
     */
    private val clusterStatusUpdater = ClusterStatusUpdater()

    /**
     * Reports the geofence timeline of the waypoint together with the current distance to it
     * (-1 when no location is known), only for types MANUAL and SUGGESTED.
     */
    fun reportGeofenceHandledTime(waypoint: Waypoint, type: Int, actionType: Int) {
        // Only arriveToWayPoint and leaveWayPoint call this, each when its matching configuration
        // flag is on, passing ACTION_CHECK_IN or ACTION_CHECK_OUT as the action type.
        val wayPointId = waypoint.id
        // Only these two types are reported; other types do nothing. The distance is -1 when there
        // is no last location, which tells it apart from a real zero distance.
        if (type == ActionType.MANUAL || type == ActionType.SUGGESTED) {
            BringgLog.info(tag, "reportGeofenceHandledTimeWhenActionIsDoneByUser: wayPointId=$wayPointId type=$type actionType=$actionType")
            val timeline = taskGeofenceEventCallback.getGeofenceTimeline(wayPointId)
            val currentLocation = locationProvider.lastLocation
            val currentDistance = if (currentLocation != null) LocationUtil.distanceBetween(currentLocation.latitude, currentLocation.longitude, waypoint.lat, waypoint.lng) else -1f
            handsFreeReporter.reportGeofenceTimeline(timeline, type, actionType, currentDistance)
        }
    }

    /**
     * Guards run in a fixed order, and the first failing guard returns its single result code
     * without changing any state. On success the callback does not fire until taskActionsProvider
     * returns the waypoint's top-level actions, so the result arrives only after that lookup.
     */
    override fun arriveToWayPoint(taskId: Long, wayPointId: Long, type: Int, serverRequestExtras: JsonObject?, callback: ResultCallback<ArriveWaypointResult>) {

        // The shift check comes first, so a driver who is off shift gets NOT_ON_SHIFT even when
        // the task id is also unknown.
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "user not on shift")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.NOT_ON_SHIFT))
            return
        }

        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "task not found locally")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.TASK_NOT_FOUND))
            return
        }

        if (!task.isAccepted) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "task not accepted")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.TASK_NOT_ACCEPTED))
            return
        }

        if (!task.isStarted) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "task not started")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.TASK_NOT_STARTED))
            return
        }

        // FROM_LOCAL skips the start-time check, so it can check in even when startTime is 0.
        if (type != ActionType.FROM_LOCAL && task.startTime == 0L) {
            callback.onResult(ArriveWaypointResult(TaskActionConstants.TASK_MISSING_STARTED_TIMESTAMP))
            return
        }

        val config = configProvider.configuration
        val wayPoint = task.getWayPointById(wayPointId)
        if (wayPoint == null) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "waypoint not found locally")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.WAYPOINT_NOT_FOUND))
            return
        }

        if (wayPoint.isCheckedIn) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "waypoint already checked-in")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.WAYPOINT_ALREADY_CHECKED_IN))
            return
        }

        if (wayPoint.isDone) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "waypoint already done")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.WAYPOINT_ALREADY_DONE))
            return
        }

        // Out-of-order check-in is rejected only when the configuration forces progress through
        // the current waypoint. Otherwise any waypoint that is neither checked in nor done may be
        // checked in.
        if (!task.isCurrentWayPoint(wayPointId) && config.forceCurrentWayPointProgress()) {
            BringgLog.error("check-in task $taskId waypoint $wayPointId", "waypoint is not current")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.WAYPOINT_IS_NOT_CURRENT))
            return
        }

        // Only automatic check-in types can be refused here, and manual types always evaluate to
        // false. A refusal needs a merchant in the configuration, the waypoint within
        // checkInGeofenceRadius of the merchant, and the task's current waypoint, not necessarily
        // this one, being the first. Example: with no merchant configured, isInsideHome is false
        // and the check-in goes ahead.
        val isAutoCheckInFirstWaypointInsideHome = when (type) {
            ActionType.LOCATION, ActionType.VERIFICATION, ActionType.GEOFENCE, ActionType.ACTIVITY, ActionType.CAR_BLUETOOTH -> {
                val homeRadius = config.checkInGeofenceRadius
                val merchant = config.merchant
                val isInsideHome = merchant != null && LocationUtil.isWithinDistance(wayPoint, merchant.lat, merchant.lng, homeRadius)
                isInsideHome && run {
                    // A task with no current waypoint yields false here, so the check-in is not
                    // refused.
                    task.currentWayPoint?.let { currentWp -> task.isFirst(currentWp.id) } ?: false
                }
            }
            else -> false
        }

        if (isAutoCheckInFirstWaypointInsideHome) {
            BringgLog.error("check-in task ${task.id} waypoint ${wayPoint.id}", "waypoint auto-check-in inside home radius")
            callback.onResult(ArriveWaypointResult(TaskActionConstants.AUTO_CHECK_IN_IN_HOME))
            return
        }

        if (configProvider.configuration.shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser()) {
            reportGeofenceHandledTime(wayPoint, type, GeofenceTimelineEvent.ACTION_CHECK_IN)
        }

        // Order verification runs before task.checkIn, so it sees the waypoint and task as they
        // were before this check-in.
        wayPointOrderVerifier.checkOrderOfTask(taskProvider, task, wayPoint)
        task.checkIn(wayPointId)

        BringgLog.info(LogTag.TASK_ARRIVE, "task checkIn taskId=$taskId, wayPointId=$wayPointId, wayPointIdPosition=${wayPoint.position}/${task.size()}, type=$type autoCheckInConfig=${config.shouldAutoCheckIn()}")

        taskStateListener.onWayPointCheckIn(wayPoint)
        // The cluster branch checks in every waypoint of the cluster area. Those waypoints get one
        // shared timestamp in the database, and the listener receives all tasks touched by the
        // cluster update plus this task. In both branches, REMOTE check-ins skip the server call.
        if (task.isCluster) {
            val clusterArea = task.clusterArea
            // When the cluster area is missing, the task has already been checked in memory, but
            // nothing is persisted, no change listener is called and no server call is made. The
            // flow still continues to the action lookup and reports success.
            if (clusterArea == null) {
                BringgLog.error(tag, "failed to massCheckIn, clusterArea is null, clusteredTask=$task")
            } else {
                val wayPoints = clusterArea.wayPoints
                // The updater runs before the mass database write, and the task list it returns is
                // merged with this task for the single onTasksChanged notification.
                val clusterUpdates = clusterStatusUpdater.checkInCluster(taskProvider, asyncDBAccessor, wayPoints.toList())
                asyncDBAccessor.massCheckInWaypoints(wayPoints, System.currentTimeMillis())
                taskChangedListener.onTasksChanged(clusterUpdates + task)
                if (type != ActionType.REMOTE) {
                    api.massCheckIn(clusterArea.wayPointIds)
                }
            }
        } else {
            taskChangedListener.onTaskChanged(task)
            asyncDBAccessor.checkInTask(task, wayPoint, type)
            if (type != ActionType.REMOTE) {
                api.checkIn(taskId, wayPoint.id, type, serverRequestExtras)
            }
        }

        // All three lists are filtered from the same collection, so one action item can appear in
        // more than one of them, and an empty collection gives three empty lists with
        // ACTION_SUCCESS.
        taskActionsProvider.getTopLevelActions(wayPoint, task, object : ResultCallback<Collection<TaskActionItem>> {
            override fun onResult(result: Collection<TaskActionItem>) {

                val actionItemsToPromptDriverAfterUserAction = result.filter { it.promptDriverAfterCheckIn }
                val actionItemsWithMandatoryCheckInRule = result.filter { ActionRule.MANDATORY_AFTER_CHECK_IN == it.rule }
                val actionItemsWithCheckInRule = result.filter { it.rule.isCheckInRule }

                callback.onResult(ArriveWaypointResult(
                    checkInResultCode = TaskActionConstants.ACTION_SUCCESS,
                    actionItemsForMandatoryActionsAfterCheckInDialog = actionItemsWithMandatoryCheckInRule,
                    actionItemsForPromptDriverAfterUserAction = actionItemsToPromptDriverAfterUserAction,
                    allCheckInActionItems = actionItemsWithCheckInRule
                ))
            }
        })
    }

    /**
     * Check-out runs its guards, optionally reports the geofence timeline, marks skipped waypoints
     * as missed, then lets task.checkout pick the follow-up waypoint. The waypoint it returns, or
     * null, decides whether the task is completed or continues.
     */
    override fun leaveWayPoint(taskId: Long, wayPointId: Long, type: Int, serverRequestExtras: JsonObject?, callback: ResultCallback<LeaveWaypointResult>) {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error("check-out task $taskId waypoint $wayPointId", "user not on shift")
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.NOT_ONLINE))
            return
        }

        val task = taskProvider.getTaskById(taskId) ?: run {
            BringgLog.error("check-out task $taskId waypoint $wayPointId", "task not found locally")
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        val waypoint = task.getWayPointById(wayPointId) ?: run {
            BringgLog.error("check-out task $taskId waypoint $wayPointId", "waypoint not found locally")
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.WAYPOINT_NOT_FOUND))
            return
        }

        val config = configProvider.configuration

        // Conditions are tested in order. A waypoint that is done reports WAYPOINT_ALREADY_DONE
        // even if it is also not checked in, and the current-waypoint rule applies only when
        // progress is forced.
        val error = when {
            waypoint.isDone -> {
                BringgLog.error("checkout task ${waypoint.taskId} waypoint ${waypoint.id}", "done waypoint")
                LeaveWaypointResult.ErrorCode.WAYPOINT_ALREADY_DONE
            }
            !waypoint.isCheckedIn -> {
                BringgLog.error("checkout task ${waypoint.taskId} waypoint ${waypoint.id}", "not checked-in")
                LeaveWaypointResult.ErrorCode.NOT_CHECKED_IN
            }
            config.forceCurrentWayPointProgress() && !task.isCurrentWayPoint(waypoint.id) -> {
                BringgLog.error("checkout task ${waypoint.taskId} waypoint ${waypoint.id}", "not current waypoint")
                LeaveWaypointResult.ErrorCode.WAYPOINT_IS_NOT_CURRENT
            }
            else -> null
        }

        if (error != null) {
            callback.onResult(LeaveWaypointResult.Error(error))
            return
        }

        if (configProvider.configuration.shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser()) {
            reportGeofenceHandledTime(waypoint, type, GeofenceTimelineEvent.ACTION_CHECK_OUT)
        }

        val checkoutConfig = configProvider.configuration
        val autoCheckoutEnabled = checkoutConfig.shouldAutoCheckout()
        BringgLog.info(tag, "task checkOut taskId=$taskId, wayPointId=$wayPointId, wayPointIdPosition=${waypoint.position}/${task.size()}, type=$type autoCheckOutConfig=$autoCheckoutEnabled")

        val forceProgress = checkoutConfig.forceCurrentWayPointProgress()
        // Missed-waypoint marking applies only to non-cluster tasks checked out out of order with
        // forced progress off. Example: for waypoints A, B, C with A done and B untouched,
        // checking out C sets B to STATUS_DONE and missedIds becomes [B].
        if (!task.isCluster && !task.isCurrentWayPoint(wayPointId) && !forceProgress) {
            // waypoints before the checked-out one that were neither checked in nor done are marked as missed
            val missedIds = mutableListOf<Long>()
            // An id of 0 skips the scan, so no waypoint is marked as missed.
            if (wayPointId != 0L) {
                task.wayPoints.takeWhile { it.id != wayPointId }.filterNot { it.isDone || it.isCheckedIn }.forEach {
                    it.status = Status.STATUS_DONE
                    missedIds.add(it.id)
                }
            }

            BringgLog.info(tag, "missed waypoints when checking out waypoint $wayPointId, taskId=${task.id} ,missedIds=$missedIds")
            if (missedIds.isNotEmpty()) {
                // The missed report goes out on the network executor. The status change itself
                // stays in memory until updateTask persists the whole task in the non-cluster
                // branch below.
                sdkExecutors.network().execute {
                    api.missedWayPoints(missedIds.toLongArray())
                }
            }
        }

        // The returned waypoint is used below: if it is non-null, its status is persisted and its
        // id is passed to onTaskCheckOutAndNotDone; null clears the active task.
        val allDoneWaypoint = task.checkout(wayPointId, forceProgress)

        if (task.isCluster) {
            val clusterArea = task.clusterArea
            if (clusterArea == null) {
                BringgLog.error(tag, "failed to massCheckIn, clusterArea is null, clusteredTask=$task")
            } else {
                // The updater receives the listener and the database accessor so it can persist
                // and announce the other cluster tasks; this task is announced separately right
                // after.
                clusterStatusUpdater.checkOutCluster(taskProvider, taskChangedListener, asyncDBAccessor, clusterArea, forceProgress)

                taskChangedListener.onTaskChanged(task)
            }
        } else {
            // Unlike check-in, the server checkout here is sent for every type, including REMOTE,
            // and the type is only passed along.
            asyncDBAccessor.completeWayPoint(waypoint.taskId, waypoint.id)
            asyncDBAccessor.updateTask(task)
            api.checkout(task.id, waypoint.id, type)
            taskChangedListener.onTaskChanged(task)
        }

        // A null result always clears the active task, but the task is completed in the database
        // and removed only when task.isDone is true.
        if (allDoneWaypoint == null) {
            taskStateListener.onActiveTaskCleared(taskId)
            if (task.isDone) {
                BringgLog.info(tag, "task checkOut completed the task, taskId=$taskId, wayPointId=$wayPointId, wayPointIdPosition=${waypoint.position}/${task.size()}, type$type autoCheckOutConfig=${checkoutConfig.shouldAutoCheckout()}")
                asyncDBAccessor.completeTask(task, waypoint, type)
                taskStateListener.onTaskRemoved(taskId)
            }
        } else {
            asyncDBAccessor.updateWayPointStatus(task, allDoneWaypoint)
            taskStateListener.onTaskCheckOutAndNotDone(task, wayPointId, allDoneWaypoint.id)
        }

        // The ETA-to-home send runs after every successful checkout, before the caller's callback.
        etaHomeSender.sendETAToHomeIfNeeded()
        callback.onResult(LeaveWaypointResult.Success(task, allDoneWaypoint))
    }

    /**
     * No callback exists here, so every rejection is visible only in the log. A tip of zero or
     * below stops the call before any lookup.
     */
    override fun updateTip(actionData: ActionData, tip: Float, signatureBytes: ByteArray?) {
        if (tip <= 0) {
            BringgLog.error(tag, "can't update waypoint tip - invalid tip value=$tip, actionData=$actionData")
            return
        }
        val task = taskProvider.getTaskById(actionData.taskId)
        if (task == null) {
            BringgLog.error(tag, "can't update waypoint tip - task not found locally, actionData=$actionData")
            return
        }

        val clusterArea = task.clusterArea
        // For a clustered task the tip is split evenly across the waypoints the provider selects,
        // and each share re-enters this method with ActionData rebuilt for that waypoint. The
        // per-waypoint checks below then apply to each share.
        if (clusterArea != null) {
            taskActionsProvider.getWaypointsForAction(taskProvider, clusterArea, actionData.actionItem, actionData.isCancelFlow, object : ResultCallback<Map<Waypoint, Task>> {
                override fun onResult(result: Map<Waypoint, Task>) {

                    // An empty selection records nothing and sends nothing to the server.
                    if (result.isEmpty()) {
                        return
                    }

                    // calculating average tip for all waypoint related to current cluster
                    val clusterTip = tip.toString().toBigDecimal()
                    val numberOfWaypoints = result.size.toLong().toBigDecimal()
                    // The float goes through its string form, so 10f becomes 10.0 rather than its
                    // binary expansion. Example: 10.0 divided across 3 waypoints gives 3.33 each
                    // with HALF_UP at 2 decimals, so the shares total 9.99.
                    val avgTip = clusterTip.divide(numberOfWaypoints, 2, RoundingMode.HALF_UP).toFloat()
                    result.keys.forEach { wp ->
                        updateTip(actionData.clusteredTaskActionData(wp), avgTip, signatureBytes)
                    }
                }
            })

            return
        }

        val wayPoint = task.getWayPointById(actionData.wayPointId)
        if (wayPoint == null) {
            BringgLog.error(tag, "can't update waypoint tip - waypoint not found locally, actionData=$actionData")
            return
        }

        // Tips are accepted only while the waypoint is checked in; a waypoint that is done but not
        // checked in is rejected here.
        if (!wayPoint.isCheckedIn) {
            BringgLog.error(tag, "can't update waypoint tip - waypoint not checked-in, task=$task, waypoint=$wayPoint")
            return
        }

        // The tip flag is set in memory first, then persisted, then sent to the payments API
        // together with the optional signature bytes, and the listener is notified last.
        wayPoint.setTipCollected()

        asyncDBAccessor.updateTipCollected(actionData.taskId, actionData.wayPointId)
        paymentsApi.tip(actionData.taskId, actionData.wayPointId, tip, signatureBytes)
        taskChangedListener.onTaskChanged(task)
    }


    /**
     * The returned LiveData already holds its value when the method returns, because setValue is
     * called synchronously; MutableLiveData.setValue must be called on the main thread.
     */
    override fun updateWaypoint(updateData: WayPointUpdatedDataFromApp): LiveData<WaypointUpdateResult> {
        val result = MutableLiveData<WaypointUpdateResult>()
        val taskId = updateData.taskId
        val waypointId = updateData.wayPointId
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error(tag, "can't update waypoint taskId=$taskId waypointId=$waypointId - task not found locally")
            result.value = WaypointUpdateResult.Error(WaypointUpdateResult.ErrorCode.TASK_NOT_FOUND)
            return result
        }

        val waypoint = task.getWayPointById(waypointId)
        if (waypoint == null) {
            BringgLog.error(tag, "can't update waypoint taskId=$taskId waypointId=$waypointId - waypoint not found locally")
            result.value = WaypointUpdateResult.Error(WaypointUpdateResult.ErrorCode.WAYPOINT_NOT_FOUND)
            return result
        }

        // The in-memory waypoint is updated before the database write and the API call, so
        // listeners notified below see the new data.
        waypoint.updateWayPointByData(updateData)
        BringgLog.info(tag, "updated waypoint, updateData=$updateData, waypoint=$waypoint")

        // Persistence and the server call both receive the raw update data, not the merged
        // waypoint.
        asyncDBAccessor.updateWaypoint(updateData)

        api.updateWayPoint(updateData)
        taskChangedListener.onTaskChanged(task)

        result.value = WaypointUpdateResult.Success(waypoint)
        return result
    }

    /**
     * The ETA is stored on the in-memory waypoint before the request and stays there even if the
     * server request fails. Only the callback reports the outcome.
     */
    override fun updateWaypointEta(taskId: Long, wayPointId: Long, eta: Long, callback: ResultCallback<UpdateOperationResult>) {
        val task = taskProvider.getTaskById(taskId)
        if (task == null) {
            BringgLog.error("updateWaypointEta() task = [$taskId]", "task not found locally")
            callback.onResult(UpdateOperationResult.error(UpdateOperationResult.Error.TASK_NOT_FOUND))
            return
        }
        val waypoint = task.getWayPointById(wayPointId)
        if (waypoint == null) {
            BringgLog.error("updateWaypointEta() waypoint = [$wayPointId]", "waypoint not found locally")
            callback.onResult(UpdateOperationResult.error(UpdateOperationResult.Error.WAYPOINT_NOT_FOUND))
            return
        }

        waypoint.setEta(eta)

        // The request runs on the network executor, and the callback is posted to the main-thread
        // executor, so callers receive it on the main thread.
        sdkExecutors.network().execute {
            val response = api.updateEta(wayPointId, eta)
            val networkResult = NetworkResult(response)
            val success = networkResult.success()
            // Any unsuccessful NetworkResult is reported as SERVER_REQUEST_FAILED, without detail
            // from the response.
            val operationResult = if (success) UpdateOperationResult.success else UpdateOperationResult.error(UpdateOperationResult.Error.SERVER_REQUEST_FAILED)
            sdkExecutors.mainThread().execute {
                callback.onResult(operationResult)
            }
        }
    }

}
