/*
 * Builds a CustomerAsDriverImplementor for the active-customer flow by wrapping the general shift,
 * task, waypoint, login and transport collaborators in three anonymous adapters: a task fetcher, a
 * task-actions object and a login-actions object. Each adapter method forwards to a single
 * collaborator, filling in arguments the customer API does not expose. The remaining providers and
 * executors go straight into the implementor's constructor. No state is kept here, and each call
 * to getActiveCustomerActions creates fresh adapters.
 */
package evlaria.customer

import com.google.gson.JsonObject
import evlaria.NetworkStateProvider
import evlaria.ShiftActions
import evlaria.TaskActions
import evlaria.account.LoginApi
import evlaria.account.LoginCallback
import evlaria.account.LoginStateProvider
import evlaria.account.LogoutApi
import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.location.activityDetection.TransportTypeListener
import evlaria.models.Task
import evlaria.models.enums.TransportType
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskFetcherProvider
import evlaria.providers.TaskProvider
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.TaskEventListener
import evlaria.tasks.UpdateOperationResult
import evlaria.tasks.WaypointActions
import evlaria.util.ActionType
import evlaria.util.Executors
import java.util.Date
import kotlin.jvm.JvmStatic

internal object ActiveCustomerActionsFactory {

    /**
     * Lets Java callers invoke this as a static method on ActiveCustomerActionsFactory instead of
     * going through INSTANCE.
     */
    @JvmStatic
    fun getActiveCustomerActions(shiftActions: ShiftActions,
                                 shiftStateProvider: ShiftStateProvider,
                                 networkStateProvider: NetworkStateProvider,
                                 taskActions: TaskActions,
                                 waypointActions: WaypointActions,
                                 loginApi: LoginApi,
                                 logoutApi: LogoutApi,
                                 taskFetcherProvider: TaskFetcherProvider,
                                 taskProvider: TaskProvider,
                                 loginStateProvider: LoginStateProvider,
                                 taskEventListener: TaskEventListener,
                                 transportTypeListener: TransportTypeListener,
                                 sdkExecutors: Executors): CustomerAsDriverImplementor {

        val taskFetcher = object : ActiveCustomerTaskFetcher {
            // Nothing is returned to the caller, so open tasks fetched here only surface through
            // whatever the task fetcher does with them.
            override fun fetchAllTasks() {
                // taskFetcherProvider.taskFetcher is read on every call rather than captured once,
                // so each fetch uses the fetcher the provider holds at that moment.
                taskFetcherProvider.taskFetcher.getOpenTasks()
            }

            override fun fetchTask(id: Long, callback: FetchTaskCallback) {
                taskFetcherProvider.taskFetcher.fetchTask(id, callback)
            }
        }

        // Adapts the customer-facing task signatures onto TaskActions, WaypointActions and
        // TransportTypeListener.
        val taskActionsApi = object : ActiveCustomerTaskActions {
            override fun startTask(
                taskId: Long, callback: ResultCallback<TaskStartResult>) {
                // The action type is always MANUAL for customers.
                taskActions.startTask(taskId, ActionType.MANUAL, callback)
            }

            override fun acceptTask(taskId: Long, isFutureTask: Boolean, callback: TaskActionCallback) {
                // isFutureTask and the callback pass through unchanged, so the customer API adds
                // no rules of its own on accepting.
                taskActions.accept(taskId, isFutureTask, callback)
            }

            override fun reportUserTransportType(
                transportType: TransportType,
                task: Task?,
                callback: ResultCallback<NetworkResult>
            ) {
                // The task argument is ignored; only the transport type and callback reach the
                // listener, so passing null or any task gives the same result.
                transportTypeListener.reportUserTransportType(transportType, callback)
            }

            override fun updateEta(
                taskId: Long,
                wayPointId: Long,
                eta: Date,
                callback: ResultCallback<UpdateOperationResult>
            ) {
                // The Date becomes epoch milliseconds through eta.time; for example a Date one
                // second after the epoch is sent as 1000.
                waypointActions.updateWaypointEta(taskId, wayPointId, eta.time, callback)
            }

            override fun arriveToWayPoint(
                taskId: Long,
                wayPointId: Long,
                serverRequestExtras: JsonObject?,
                callback: ResultCallback<ArriveWaypointResult>
            ) {
                // Unlike startTask and leaveWayPoint, no ActionType is passed here; the third
                // argument is fixed at 0 for every customer arrival.
                waypointActions.arriveToWayPoint(
                    taskId,
                    wayPointId,
                    0,
                    serverRequestExtras,
                    callback
                )
            }

            override fun leaveWayPoint(
                taskId: Long,
                wayPointId: Long,
                serverRequestExtras: JsonObject?,
                callback: ResultCallback<LeaveWaypointResult>
            ) {
                // Uses ActionType.MANUAL, matching startTask, so customer leaves are always
                // reported as manual actions.
                waypointActions.leaveWayPoint(taskId, wayPointId, ActionType.MANUAL, serverRequestExtras, callback)

            }
        }

        val loginActions = object : ActiveCustomerLoginActions {
            override fun login(token: String,
                               secret: String,
                               region: String,
                               callback: LoginCallback) {
                // The parameter order changes here: login receives token, secret, region, while
                // loginWithQRCode takes region first, so swapping these would send the wrong
                // values.
                loginApi.loginWithQRCode(region, token, secret, callback)
            }

            override fun logout() {
                // No callback is offered to the caller, so the outcome of logoutApi.logout is not
                // reported back through this adapter.
                logoutApi.logout()
            }
        }

        // Named arguments keep the wiring correct even if the constructor's parameter order
        // changes.
        return CustomerAsDriverImplementor(
            activeCustomerTaskFetcher = taskFetcher,
            activeCustomerTaskActions = taskActionsApi,
            activeCustomerLoginActions = loginActions,
            shiftActions = shiftActions,
            loginStateProvider = loginStateProvider,
            networkStateProvider = networkStateProvider,
            shiftStateProvider = shiftStateProvider,
            taskProvider = taskProvider,
            taskEventListener = taskEventListener,
            sdkExecutors = sdkExecutors
        )
    }
}
