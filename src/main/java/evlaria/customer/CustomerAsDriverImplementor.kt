/*
 * Adapts the driver-side task, shift and login operations to a customer interface that works on a
 * single active task at a time, publishing that task's state through LiveData. Login and logout
 * translate the lower-level callbacks into simple result enums, and logout first goes offline by
 * ending the shift. Starting a task walks a chain of asynchronous steps (fetch, go online by
 * starting a shift, accept, start), each of which re-enters the same method until every
 * precondition holds. Task list changes and hands-free transitions refresh or replace the active
 * task, and removing the last assigned task ends the shift. The shared mutable state is the active
 * task plus two flags that stop overlapping shift start and end requests.
 */
package evlaria.customer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject

import evlaria.NetworkStateProvider
import evlaria.ShiftActions
import evlaria.account.LoginCallback
import evlaria.account.LoginError
import evlaria.account.LoginMerchant
import evlaria.account.LoginStateProvider
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.gson.util.GsonUtil
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.Task
import evlaria.models.TaskState
import evlaria.models.enums.LoginResult
import evlaria.models.enums.LogoutResult
import evlaria.models.enums.TransportType
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskProvider
import evlaria.shift.EndShiftCallback
import evlaria.shift.GetShiftResultCallback
import evlaria.shift.Shift
import evlaria.shift.StartShiftCallback
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.TaskEventListener
import evlaria.tasks.UpdateOperationResult
import evlaria.util.Executors

import java.util.Date

/**
 * Every waypoint, ETA and transport operation targets the single activeTask, so callers must start
 * a task (or have one chosen from task updates) before using them. Results from the async helpers
 * are usually forwarded to callers on the main thread through sdkExecutors.
 */
internal class CustomerAsDriverImplementor(private val activeCustomerTaskFetcher: ActiveCustomerTaskFetcher,
                                           private val activeCustomerTaskActions: ActiveCustomerTaskActions,
                                           private val activeCustomerLoginActions: ActiveCustomerLoginActions,
                                           private val shiftActions: ShiftActions,
                                           private val loginStateProvider: LoginStateProvider,
                                           private val networkStateProvider: NetworkStateProvider,
                                           private val shiftStateProvider: ShiftStateProvider,
                                           private val taskProvider: TaskProvider,
                                           private val taskEventListener: TaskEventListener,
                                           private val sdkExecutors: Executors) : ActiveCustomerActionsAndEventListener {

    /**
     * Set by startActiveTask and setActiveTask; cleared by handleTaskRemoved, by goOffline, and
     * when going online or accepting fails during a start.
     */
    private var activeTask: Task? = null
    private var TAG = "ActiveCustomerActions"
    /**
     * Starts as an empty TaskState; an empty TaskState is emitted again whenever the active task
     * is dropped.
     */
    private var activeTaskLiveData = MutableLiveData<TaskState>(TaskState())
    /**
     * True while a shift start is pending. onTasksChanged ignores updates during that window, and
     * setActiveTask will not request a second start.
     */
    private var isGoingOnline = false
    /**
     * Blocks a second endShift request while one is pending; goOnline resets it.
     */
    private var isGoingOffline = false

    override fun activeTask(): LiveData<TaskState> {
        return activeTaskLiveData
    }

    /**
     * Only a plain single-merchant success counts as SUCCESS. A multiple-merchant reply is
     * reported as an invalid user, and an SSO redirect as an invalid configuration, because this
     * interface cannot continue either flow.
     */
    override fun login(token: String, secret: String, region: String, callback: ResultCallback<LoginResult>) {
        activeCustomerLoginActions.login(token, secret, region, object : LoginCallback {
            override fun onLoginSuccess() {
                callback.onResult(LoginResult.SUCCESS)
            }

            override fun onLoginMultipleResults(merchants: List<LoginMerchant>) {
                BringgLog.error(TAG, "got multiple merchant response, customer interface doesn't support multiple merchants, merchants=$merchants")
                callback.onResult(LoginResult.FAILED_INVALID_USER_ERROR)
            }

            override fun onShouldLoginWithSSO(config: OpenIdConnectLoginConfig) {
                BringgLog.error(TAG, "got merchant sso login response, customer interface doesn't support sso login, config=$config")
                callback.onResult(LoginResult.FAILED_INVALID_CONFIGURATION_ERROR)
            }

            override fun onLoginFailed(loginError: LoginError) {
                BringgLog.error(TAG, "got login error response, loginError={$loginError")
                // Groups the login errors into the coarser public results: cancel, bad response
                // and unknown give a generic failure; locked or non-driver accounts give an
                // invalid user; network problems give a network error; bad credentials or region
                // give invalid credentials.
                when (loginError) {
                    LoginError.CANCELED,
                    LoginError.INVALID_RESPONSE,
                    LoginError.UNKNOWN -> callback.onResult(LoginResult.FAILED_TO_LOGIN)

                    LoginError.LOCKED,
                    LoginError.UNAUTHORIZED_AS_DRIVER -> callback.onResult(LoginResult.FAILED_INVALID_USER_ERROR)

                    LoginError.OPEN_ID_CONNECT -> callback.onResult(LoginResult.FAILED_INVALID_CONFIGURATION_ERROR)

                    LoginError.CONNECTIVITY,
                    LoginError.TIMEOUT -> callback.onResult(LoginResult.FAILED_NETWORK_ERROR)

                    LoginError.INVALID_CREDENTIALS,
                    LoginError.INVALID_REGION -> callback.onResult(LoginResult.FAILED_INVALID_USER_CREDENTIALS)
                }
            }
        })
    }

    /**
     * Listeners are told about the task removal and the LiveData is reset before going offline, so
     * observers see the task disappear even if ending the shift then fails. The stored login is
     * cleared only after going offline succeeds; otherwise the user stays logged in and gets
     * GO_OFFLINE_BEFORE_LOGOUT_FAILED.
     */
    override fun logout(callback: ResultCallback<LogoutResult>) {
        if (activeTask != null) {
            taskEventListener.onTaskRemoved(activeTask!!.id)
            activeTaskLiveData.value = TaskState()
        }

        goOffline(object : ResultCallback<DisconnectResult> {
            override fun onResult(result: DisconnectResult) {
                if (DisconnectResult.SUCCESS == result) {
                    activeCustomerLoginActions.logout()
                    sdkExecutors.mainThread().execute { callback.onResult(LogoutResult.SUCCESS) }
                } else {
                    sdkExecutors.mainThread().execute { callback.onResult(LogoutResult.GO_OFFLINE_BEFORE_LOGOUT_FAILED) }
                }
            }
        })
    }

    /**
     * activeTask is passed as it stands and may be null when no task is active.
     */
    override fun setUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>) {
        activeCustomerTaskActions.reportUserTransportType(transportType, activeTask, callback)
    }

    /**
     * The login check comes first, so no fetch or shift start happens for a logged-out user. A
     * task missing from the local provider is fetched from the server. Fetch error code 2 is
     * reported as ALREADY_DONE; any other code is reported as FAILED_TO_FETCH_TASK.
     */
    override fun startTask(taskId: Long, callback: ResultCallback<TaskStartResult>) {
        if (!isUserLoggedIn) {
            callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_LOGGED_IN))
            return
        }

        val task = taskProvider.getTaskById(taskId)
        if (task != null) {
            startActiveTask(task, callback)
        } else {
            BringgLog.info(LogTag.TASK_START, "start task called for task which was not found locally, fetching taskId=$taskId")
            activeCustomerTaskFetcher.fetchTask(taskId, object : FetchTaskCallback {
                override fun onFetchTaskSuccess(task: evlaria.models.tasks.Task) {
                    startActiveTask(task, callback)
                }

                override fun onFetchTaskFailure(errorCode: Int) {
                    BringgLog.error(TAG, "error fetching task id $taskId, errorCode=$errorCode")
                    sdkExecutors.mainThread().execute {
                        callback.onResult(TaskStartResult.Error(if (errorCode == 2) {
                            TaskStartResult.ErrorCode.ALREADY_DONE
                        } else {
                            TaskStartResult.ErrorCode.FAILED_TO_FETCH_TASK
                        }))
                    }
                }
            })
        }
    }

    /**
     * Each asynchronous step calls back into this method with the same task, so the checks re-run
     * in order: available, replace the previous task, on shift, accepted, then start. Example: for
     * an unaccepted task while off shift, the first call goes online; on success the second call
     * accepts; on done the third call publishes the task and starts it.
     */
    private fun startActiveTask(task: Task, callback: ResultCallback<TaskStartResult>) {
        BringgLog.info(LogTag.TASK_START, "calling start task for task=$task")

        if (!task.isAvailable) {
            callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.ALREADY_DONE))
            return
        }

        // A different task that was already active is dropped first, so listeners are told it was
        // removed before the new one takes its place.
        if (activeTask != null && task != activeTask) {
            handleTaskRemoved(activeTask!!)
        }
        activeTask = task

        // If the shift cannot be started, the task is dismissed again and the caller gets
        // NOT_ONLINE on the main thread.
        if (!isOnShiftAndLoggedIn) {
            goOnline(object : ResultCallback<ConnectResult> {
                override fun onResult(result: ConnectResult) {
                    BringgLog.info(LogTag.START_SHIFT, "online result for start task=$result")
                    if (ConnectResult.SUCCESS == result) {
                        startActiveTask(task, callback)
                    } else {
                        BringgLog.error(TAG, "error starting shift for active task, dismissing task=$task")

                        activeTask = null
                        sdkExecutors.mainThread().execute {
                            callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_ONLINE))
                        }
                    }
                }
            })
            return
        }

        // task.isFuture is passed along with the acceptance. On failure the task is dismissed and
        // NOT_ACCEPTED is returned directly from the action callback.
        if (!task.isAccepted) {
            activeCustomerTaskActions.acceptTask(task.id, task.isFuture, object : TaskActionCallback {
                override fun onActionDone() {
                    startActiveTask(task, callback)
                }

                override fun onActionFailed(errorCode: Int) {
                    BringgLog.error(TAG, "error [$errorCode] when trying to accept active task, dismissing task=$task")
                    activeTask = null
                    callback.onResult(TaskStartResult.Error(TaskStartResult.ErrorCode.NOT_ACCEPTED))
                }
            })
            return
        }

        // At this point the user is on shift, so setActiveTask only posts the new state and does
        // not try to go online again.
        setActiveTask(task)

        activeCustomerTaskActions.startTask(task.id, object : ResultCallback<TaskStartResult> {
            override fun onResult(result: TaskStartResult) {
                BringgLog.info(LogTag.TASK_START, "start task result=$result, taskStarted=${task.isStarted}")
                sdkExecutors.mainThread().execute {
                    callback.onResult(result)
                }
            }
        })
    }

    override fun arriveToWaypoint(callback: ResultCallback<ArriveWaypointResult>) {
        sendArriveToWaypoint(null, callback)
    }

    /**
     * The vehicle is serialised to JSON and nested under the "vehicle_data" key of the parameters;
     * the overload without a vehicle sends null parameters.
     */
    override fun arriveToWaypoint(vehicle: CustomerVehicle, callback: ResultCallback<ArriveWaypointResult>) {
        val vehicleData = JsonObject()
        vehicleData.add("vehicle_data", GsonUtil.parseToJson(vehicle))
        sendArriveToWaypoint(vehicleData, callback)
    }

    /**
     * Both arrive overloads end here, and the arrival is recorded against the active task's
     * current waypoint id.
     */
    private fun sendArriveToWaypoint(params: JsonObject?, callback: ResultCallback<ArriveWaypointResult>) {
        if (activeTask == null) {
            // error result: there is no active task
            callback.onResult(ArriveWaypointResult(15))
            return
        }

        activeCustomerTaskActions.arriveToWayPoint(activeTask!!.id, activeTask!!.currentWayPointId, params, callback)
    }

    override fun leaveWaypoint(callback: ResultCallback<LeaveWaypointResult>) {
        // The task is captured locally, so the completion callback checks the same task even if
        // activeTask changes while the request is in flight.
        val task = activeTask
        if (task == null) {
            callback.onResult(LeaveWaypointResult.Error(LeaveWaypointResult.ErrorCode.TASK_NOT_FOUND))
            return
        }

        activeCustomerTaskActions.leaveWayPoint(task.id, task.currentWayPointId, null, object : ResultCallback<LeaveWaypointResult> {
            override fun onResult(result: LeaveWaypointResult) {
                // A task that is done after leaving its last waypoint is removed, which may
                // promote another assigned task or end the shift; the caller's result is delivered
                // afterwards.
                if (task.isDone) {
                    handleTaskRemoved(task)
                }
                callback.onResult(result)
            }
        })
    }

    override fun updateWaypointEta(eta: Date, callback: ResultCallback<UpdateOperationResult>) {
        if (activeTask == null) {
            callback.onResult(UpdateOperationResult.error(UpdateOperationResult.Error.TASK_NOT_FOUND))
            return
        }

        // The ETA applies only to the active task's current waypoint.
        activeCustomerTaskActions.updateEta(activeTask!!.id, activeTask!!.currentWayPointId, eta, callback)
    }

    /**
     * Task updates are ignored while a shift start is pending, so a partial task map cannot
     * replace the task being started. An active task is refreshed from the map, or removed if the
     * map no longer contains it. With no active task, a preferred task is chosen from the
     * available tasks that are not free, but it is applied only while on shift.
     */
    fun onTasksChanged(taskMap: Map<Long, Task>) {
        if (isGoingOnline) {
            return
        }

        if (activeTask != null) {
            val task: Task? = taskMap[activeTask!!.id]
            if (task == null) {
                handleTaskRemoved(activeTask!!)
            } else {
                activeTaskLiveData.postValue(TaskState(task))
            }
            return
        }

        if (activeTask == null || !activeTask!!.isAvailable) {
            // Example: for tasks A (available, started) and B (available, free), only A passes
            // this filter and becomes the candidate.
            val availableTasks = taskMap.values.filter { it.isAvailable && !it.isFree }
            val preferred = selectPreferredTask(availableTasks)
            if (preferred != null && isOnShiftAndLoggedIn) {
                setActiveTask(preferred)
            }
        }
    }

    /**
     * Only transitions for the active task matter. The task is re-read from the provider: a done
     * task is removed, and otherwise its new state is posted, which is TaskState(null) if the task
     * is no longer found locally.
     */
    fun onHandsFreeTransition(taskId: Long) {
        if (activeTask != null && taskId == activeTask!!.id) {
            val task: Task? = taskProvider.getTaskById(taskId)
            if (task != null && task.isDone) {
                handleTaskRemoved(task)
            } else {
                sdkExecutors.mainThread().execute { activeTaskLiveData.setValue(TaskState(task)) }
            }
        }
    }

    private val isUserLoggedIn: Boolean
        get() {
            return loginStateProvider.isLoggedIn
        }

    /**
     * The active task is cleared and listeners are notified at once. On the main thread the
     * removed task's final state is emitted before the empty state, so observers see its last
     * status. Then the next assigned task is promoted, or the shift is ended when none remain.
     */
    private fun handleTaskRemoved(task: Task) {
        activeTask = null
        taskEventListener.onTaskRemoved(task.id)

        sdkExecutors.mainThread().execute {
            activeTaskLiveData.setValue(TaskState(task))
            activeTaskLiveData.setValue(TaskState())

            val assignedTasks = taskProvider.taskList
                    .filter { it.isAssigned }
            val preferredTask = selectPreferredTask(assignedTasks)
            if (preferredTask == null) {
                goOffline(HandleTaskRemovedCallback())
            } else {
                setActiveTask(preferredTask)
            }
        }
    }

    /**
     * Only starts a fetch of all tasks; results are delivered through onTasksChanged from
     * elsewhere.
     */
    fun fetchUserTasks() {
        activeCustomerTaskFetcher.fetchAllTasks()
    }

    // prefers a checked-in task, then a started one, then the first in the list
    private fun selectPreferredTask(taskList: List<Task>): Task? {
        if (taskList.isEmpty()) {
            return null
        }

        // Example: for [A started, B checked-in], B is returned even though A comes first; for [A,
        // B] with neither flag set, A is returned.
        var preferredTask: Task? = taskList.find { it.isCheckedIn }
        if (preferredTask != null) {
            return preferredTask
        }

        preferredTask = taskList.find { it.isStarted }
        if (preferredTask != null) {
            return preferredTask
        }

        return taskList[0]
    }

    /**
     * Being on shift counts only when the user is also logged in.
     */
    private val isOnShiftAndLoggedIn: Boolean
        get() {
            return isUserLoggedIn && shiftStateProvider.isOnShift()
        }

    /**
     * An available task while off shift first triggers goOnline, and the method runs again on
     * success. If going online fails, activeTask stays set but no state is emitted. In every other
     * case the task state is posted on the main thread.
     */
    private fun setActiveTask(task: Task) {
        activeTask = task

        if (task.isAvailable && !isOnShiftAndLoggedIn && !isGoingOnline) {
            goOnline(object : ResultCallback<ConnectResult> {
                override fun onResult(result: ConnectResult) {
                    if (ConnectResult.SUCCESS == result) {
                        BringgLog.info(LogTag.START_SHIFT, "online result for active task=$result")
                        setActiveTask(task)
                    }
                }
            })
        } else {
            sdkExecutors.mainThread().execute {
                activeTaskLiveData.setValue(TaskState(task))
            }
        }
    }

    /**
     * Returns at once when not logged in or already on shift. Otherwise the result is delivered
     * before isGoingOnline is cleared, so code run from the callback still sees the start as
     * pending.
     */
    private fun goOnline(result: ResultCallback<ConnectResult>) {
        if (!isUserLoggedIn) {
            result.onResult(ConnectResult.USER_IS_NOT_LOGGED_IN)
            return
        }

        if (isOnShiftAndLoggedIn) {
            result.onResult(ConnectResult.SUCCESS)
            return
        }

        isGoingOnline = true
        // Clearing isGoingOffline lets a later goOffline end the new shift even if an earlier end
        // request never reported back.
        isGoingOffline = false
        shiftActions.startShiftAndWaitForApproval(true, object : StartShiftCallback {
            override fun onShiftStarted() {
                result.onResult(ConnectResult.SUCCESS)
                isGoingOnline = false
            }

            override fun onShiftStartFailedWithOptionToForceNewShift(forceNewShift: Boolean, errorCode: Int) {
                onShiftStartFailed(errorCode)
                isGoingOnline = false
            }

            override fun onShiftStartFailed(errorCode: Int) {
                BringgLog.error(TAG, "become online failed, errorCode=$errorCode")

                // Lost connectivity takes precedence over the error code. Example: a
                // mandatory-actions error while the device is offline is reported as
                // DEVICE_OFFLINE.
                if (!networkStateProvider.isConnectionStatusOnline) {
                    result.onResult(ConnectResult.DEVICE_OFFLINE)
                } else {
                    when (errorCode) {
                        StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED,
                        StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED ->
                            result.onResult(ConnectResult.CONFIGURATION_DEMANDS_ACTIONS_NOT_TAKEN_BEFORE_BECOMING_ONLINE)

                        else -> result.onResult(ConnectResult.ACTION_REJECTED_BY_REMOTE)
                    }
                }
                isGoingOnline = false
            }
        })
    }

    /**
     * activeTask is cleared even when no shift is ended. When not on shift, or when an end request
     * is already pending, the callback gets SUCCESS immediately.
     */
    private fun goOffline(result: ResultCallback<DisconnectResult>) {
        activeTask = null

        if (isOnShiftAndLoggedIn && !isGoingOffline) {
            isGoingOffline = true
            shiftActions.endShift(object : EndShiftCallback {
                override fun onEndShiftSuccess() {
                    BringgLog.info(LogTag.END_SHIFT, "onEndShiftSuccess, customer interface is now offline")
                    result.onResult(DisconnectResult.SUCCESS)
                    isGoingOffline = false
                }

                // A result is delivered only if the device is offline. While online, neither a
                // result nor the isGoingOffline reset happens in this callback.
                override fun onEndShiftRetryLater() {
                    val isOnline: Boolean = networkStateProvider.isConnectionStatusOnline
                    BringgLog.info(LogTag.END_SHIFT, "onEndShiftRetryLater, isConnectionStatusOnline=$isOnline")
                    if (!isOnline) {
                        result.onResult(DisconnectResult.DEVICE_OFFLINE)
                        isGoingOffline = false
                    }
                }

                // The flag is cleared first so that a later goOffline may try again.
                // Action-related codes mean the shift configuration requires steps that were not
                // taken. For any other code the shift state is synced with the server, and the
                // result depends on what the server reports.
                override fun onEndShiftFailure(errorCode: Int) {
                    isGoingOffline = false
                    val isOnline = networkStateProvider.isConnectionStatusOnline
                    BringgLog.info(LogTag.END_SHIFT, "onEndShiftFailure, isConnectionStatusOnline=$isOnline, errorCode=$errorCode")
                    if (!isOnline) {
                        result.onResult(DisconnectResult.DEVICE_OFFLINE)
                        return
                    }

                    when (errorCode) {
                        EndShiftCallback.RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED,
                        EndShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED,
                        EndShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED ->
                            result.onResult(DisconnectResult.CONFIGURATION_DEMANDS_ACTIONS_NOT_TAKEN_BEFORE_BECOMING_OFFLINE)

                        else -> {
                            BringgLog.info(LogTag.END_SHIFT, "onEndShiftFailure, starting shift sync with server")
                            shiftActions.syncShiftStateWithServerForceBypassQueue(object : GetShiftResultCallback {
                                override fun onGetShiftStatusFailed(lastKnownShift: Shift?) {
                                    BringgLog.info(LogTag.END_SHIFT, "onGetShiftStatusFailed, failed to sync shift state with server, lastShift=$lastKnownShift")
                                    result.onResult(DisconnectResult.ACTION_REJECTED_BY_REMOTE)
                                }

                                override fun onGetShiftStatusResult(shift: Shift) {
                                    BringgLog.info(LogTag.END_SHIFT, "onEndShiftFailure, synced isOn=${shift.isOn}, shift=$shift")
                                    // A shift the server reports as off counts as a successful
                                    // disconnect even though endShift itself failed.
                                    result.onResult(if (shift.isOn) {
                                        DisconnectResult.ACTION_REJECTED_BY_REMOTE
                                    } else {
                                        DisconnectResult.SUCCESS
                                    })
                                }
                            })
                        }
                    }
                }
            })
        } else {
            result.onResult(DisconnectResult.SUCCESS)
        }
    }

    /**
     * Used when the last assigned task is removed. It only logs the outcome, because no caller is
     * waiting for it.
     */
    private class HandleTaskRemovedCallback : ResultCallback<DisconnectResult> {
        override fun onResult(result: DisconnectResult) {
            when (result) {
                DisconnectResult.SUCCESS ->
                    BringgLog.info(LogTag.END_SHIFT, "Driver is now offline after all tasks finished")

                else ->
                    BringgLog.info(LogTag.END_SHIFT, "Driver failed to stop shift after all tasks finished and shift is still active!")
            }
        }
    }
}
