/*
 * Turns a driver's note, image or form request into the action data the note actions expect, then
 * forwards it. Note and image submissions share one private step that checks login and shift
 * status. That step then resolves task, waypoint and inventory item ids from whichever ids the
 * request carries, falling back to local inventory and task storage. Any failure there is reported
 * once through the caller's callback and stops the submission. Form creation instead looks up the
 * waypoint directly and reports its result as LiveData.
 */
package evlaria.driver.implementation

import android.graphics.Bitmap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.account.LoginStateProvider
import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryMemoryStorage
import evlaria.driver.actions.DriverActionData
import evlaria.driver.infrastructure.DriverActionSubmitter
import evlaria.driver.model.result.NoteResult
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.enums.ActionRule
import evlaria.models.enums.ImageType
import evlaria.providers.LocalUserProvider
import evlaria.providers.ShiftStateProvider
import evlaria.providers.TaskAndWaypointProvider
import evlaria.tasks.NoteActions

import org.json.JSONObject

internal class DriverSdkActionSubmitter(private val loginStateProvider: LoginStateProvider,
                                        private val shiftStateProvider: ShiftStateProvider,
                                        private val localUserProvider: LocalUserProvider,
                                        private val taskProvider: TaskAndWaypointProvider,
                                        private val inventoryMemoryStorage: InventoryMemoryStorage,
                                        private val noteActions: NoteActions) : DriverActionSubmitter {


    /**
     * Returns null only after it has already sent an error NoteResult to the callback, so callers
     * just need to stop.
     */
    private fun createActionData(driverData: DriverActionData, action: TaskAction, callback: ResultCallback<NoteResult>): ActionData? {
        if (!loginStateProvider.isLoggedIn()) {
            callback.onResult(NoteResult(NoteResult.Error.NOT_LOGGED_IN))
            return null
        }

        // Login is checked before shift state, so a logged-out driver gets NOT_LOGGED_IN even when
        // also off shift.
        if (!shiftStateProvider.isOnShift()) {
            callback.onResult(NoteResult(NoteResult.Error.NOT_ONLINE))
            return null
        }

        // With an inventory item id, task and waypoint come from the locally stored inventory item
        if (driverData.inventoryItemId > 0) {
            val inventoryItem = inventoryMemoryStorage.getInventoryById(driverData.inventoryItemId)

            if (inventoryItem == null) {
                BringgLog.error("DriverNote", "can't create action data, inventory item not found locally, driverActionData=$driverData")
                callback.onResult(NoteResult(NoteResult.Error.INVENTORY_NOT_FOUND))
                return null
            }

            // The stored item's task id, waypoint id and id replace any task or waypoint id in the
            // request, so an item id alone is enough.
            return ActionData(
                    inventoryItem.taskId, inventoryItem.wayPointId, inventoryItem.id,
                    TaskActionItem(driverData.actionId, action, ActionRule.ALLOWED), null, null, arrayListOf(), driverData.shareWithCustomer, null)
        }

        // Without a positive item id, a positive waypoint id is used as given, and no lookup
        // checks it or the task id against local data.
        if (driverData.wayPointId > 0) {
            return ActionData(
                    driverData.taskId, driverData.wayPointId, driverData.inventoryItemId,
                    TaskActionItem(driverData.actionId, action, ActionRule.ALLOWED), null, null, arrayListOf(), driverData.shareWithCustomer, null)
        }

        val task = taskProvider.getTaskById(driverData.taskId)
        if (task == null) {
            BringgLog.error("DriverNote", "can't create action data, task not found locally, driverActionData=$driverData")
            callback.onResult(NoteResult(NoteResult.Error.TASK_NOT_FOUND))
            return null
        }

        // Picks the first waypoint not yet done, in list order; for waypoints [done, open, open]
        // the second one is used, and a task whose waypoints are all done fails here.
        val waypoint = task.wayPoints.firstOrNull { !it.isDone }
        if (waypoint == null) {
            BringgLog.error("DriverNote", "can't create action data, waypoint not found locally, driverActionData=$driverData")
            callback.onResult(NoteResult(NoteResult.Error.WAYPOINT_NOT_FOUND))
            return null
        }

        // The item id is 0 here because neither an item id nor a waypoint id was supplied.
        return ActionData(
                driverData.taskId, waypoint.id, 0,
                TaskActionItem(driverData.actionId, action, ActionRule.ALLOWED), null, null, arrayListOf(), driverData.shareWithCustomer, null)
    }

    override fun submitNote(driverActionData: DriverActionData, noteText: String, callback: ResultCallback<NoteResult>) {
        val actionData = createActionData(driverActionData, TaskAction.TAKE_NOTE, callback)

        // No extra callback is sent here, because the helper has already reported the reason.
        if (actionData == null) {
            BringgLog.error("DriverNote", "can't add image to task - action data is invalid, driverActionData=$driverActionData")
            return
        }

        // A missing current user gives an empty user name rather than a failure.
        val userName = localUserProvider.currentUser?.name ?: ""

        noteActions.submitNote(actionData, noteText, userName, callback)
    }

    override fun submitImage(driverActionData: DriverActionData, imageType: ImageType, bitmap: Bitmap, imageDeletionUri: String?, callback: ResultCallback<NoteResult>) {
        // The image type picks the action: photos are recorded as TAKE_PICTURE and signatures as
        // TAKE_SIGNATURE.
        val action = when(imageType) {
            ImageType.PHOTO -> TaskAction.TAKE_PICTURE
            ImageType.SIGNATURE -> TaskAction.TAKE_SIGNATURE
        }

        val actionData = createActionData(driverActionData, action, callback)

        if (actionData == null) {
            BringgLog.error("DriverNote", "can't add image to task - action data is invalid, driverActionData=$driverActionData")
            return
        }

        val userName = localUserProvider.currentUser?.name ?: ""

        noteActions.submitImage(actionData, imageType, bitmap, userName, imageDeletionUri, null, callback)
    }

    /**
     * Unlike the submit methods, this path checks neither login nor shift and ignores the
     * request's task id, taking the task from the waypoint found locally.
     */
    override fun createForm(driverActionData: DriverActionData, jsonObject: JSONObject): LiveData<NoteResult> {
        val waypoint = taskProvider.getWayPoint(driverActionData.wayPointId)
        if (waypoint == null) {
            BringgLog.error("DriverActionSubmitter", "can't remove note - waypoint not found locally, driverActionData=${driverActionData}")

            return MutableLiveData(NoteResult(NoteResult.Error.WAYPOINT_NOT_FOUND))
        }

        // The item id, action id, and group and flow UUIDs pass through from the request
        // unchanged.
        return noteActions.createForm(waypoint.taskId, waypoint.id, driverActionData.inventoryItemId, driverActionData.actionId, jsonObject, driverActionData.groupUUID, driverActionData.flowUUID)
    }

}
