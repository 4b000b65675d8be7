package evlaria.customer

import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.driver.model.result.LeaveWaypointResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.models.enums.LoginResult
import evlaria.models.enums.LogoutResult
import evlaria.models.enums.TransportType
import evlaria.tasks.ArriveWaypointResult
import evlaria.tasks.UpdateOperationResult
import java.util.Date

/**
 * Actions an active customer takes on their own task; each result is delivered through the given
 * callback rather than returned.
 */
interface ActiveCustomerActions {

    /**
     * Login
     */

    /**
     * Report that sdk user logged in.
     * @param callback receives the login result
     */
    fun login(token: String, secret: String, region: String, callback: ResultCallback<LoginResult>)

    /**
     * Call this when current user logged out of app.
     */
    fun logout(callback: ResultCallback<LogoutResult>)


    /**
     * Task actions
     */

    /**
     * Start the task with the given id.
     * @param id id of the task you are starting.
     */
    fun startTask(id: Long, callback: ResultCallback<TaskStartResult>)

    /**
     * Update the eta of the current way point
     */
    fun updateWaypointEta(eta: Date, callback: ResultCallback<UpdateOperationResult>)

    /**
     * Way point actions
     */

    /**
     * Notify that current user arrived to a way point
     */
    fun arriveToWaypoint(callback: ResultCallback<ArriveWaypointResult>)

    /**
     * Notify that current user arrived to a way point
     */
    fun arriveToWaypoint(vehicle: CustomerVehicle, callback: ResultCallback<ArriveWaypointResult>)

    /**
     * Notify that current user left a way point
     */
    fun leaveWaypoint(callback: ResultCallback<LeaveWaypointResult>)

    /**
     * Misc
     */

    /**
     * Report the transport type used by the user
     */
    fun setUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>)
}
