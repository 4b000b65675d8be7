/*
 * Routes one incoming push bundle to the SDK or app handler that matches its event type.
 * handleEvent reads collapse_key and rejects the message if the key is missing, if the app is
 * background restricted while off shift, or if the key maps to no RealTimeEventType. It then
 * resolves a task id for event types that need one and drops off-shift pushes for types flagged
 * ignoreOffShift. Finally it dispatches through one if/else chain to the task fetcher, removal
 * handlers, event handler, admin message, waypoint, note, route-optimization, shift and floating
 * inventory handlers. It returns false only on those early rejections, on a missing local task, on
 * empty removal ids or on an empty optimization result, and true otherwise.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galvoria.client.R
import com.galvoria.client.connection.EventHandler
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.events.task.cancel.RemovedTasksController
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.util.NotificationUtil
import evlaria.BringgSDKClient
import evlaria.logging.BringgLog
import evlaria.models.CancellationReason
import evlaria.providers.TaskProvider
import evlaria.push.RealTimeEventType
import evlaria.util.Emoji
import evlaria.util.Utils
import evlaria.util.annotations.Mockable
import org.json.JSONException
import org.json.JSONObject

/**
 * The only state is the constructor-supplied collaborators and the log tag, so each handleEvent
 * call works from its bundle alone.
 */
@Mockable
open class FCMMessageController (private val context: Context,
                            private val sdkClient: BringgSDKClient,
                            private val taskProvider: TaskProvider,
                            private val eventHandler: EventHandler,
                            private val removedTasksController: RemovedTasksController) {

    private val logTag = "FCMMessageController"

    /**
     * Renders the whole payload through Utils.bundleToString so rejected pushes are logged with
     * everything they carried.
     */
    private fun describeBundle(bundle: Bundle): String{
        return Utils.bundleToString(bundle)
    }

    open fun handleEvent(extras: Bundle): Boolean {
        val key: String? = extras.getString("collapse_key")
        if (key == null) {
            BringgLog.nonFatal(Exception(
                "got push notification with null collapse key, bundle=${describeBundle(extras)}"
            ))
            return false
        }

        // Read once so the background-restriction check and the later ignoreOffShift check see the
        // same shift state.
        val isOnShift : Boolean = sdkClient.isOnShift

        // Being on shift overrides background restriction: only the restricted-and-off-shift
        // combination is dropped here.
        if (Utils.isBackgroundRestricted(context) && !isOnShift) {
            BringgLog.nonFatal(Exception(
                "onMessageReceived ignored:isBackgroundRestricted =true, bundle=${describeBundle(extras)}"
            ))
            return false
        }

        BringgLog.info(logTag,
            "${Emoji.SATELLITE_ANTENNA} ${Emoji.FIRE} ${Emoji.DOWN_ARROW} push received. key=$key, bundle=${describeBundle(extras)}"
        )

        // Bundle.getLong yields 0 and getString yields null when a key is absent, so every value
        // below may be a default.
        val sendDate = extras.getLong("send_date")
        val messageSender = extras.getString("from_user")
        val message = extras.getString("message")
        val taskIdString = extras.getString("task_id")
        val wayPointIdString = extras.getString("way_point_id")

        // A missing entry gives null, which is passed on only in the mass-removal branch.
        val cancellationReason =
            extras.getParcelable("cancellation_reason") as CancellationReason?

        val alertContent: String
        // The alert text is built for every push, though only the reminder and too-many-started
        // branches use it.
        val messageFormat = BringgResources.getStringFormat(R.string.notification_message_format)
        messageFormat.with("message_sender", messageSender)
            .with("message", message).apply {
                alertContent = format()
            }

        // Called before the event type is validated, so even pushes rejected just below have
        // already triggered it.
        sdkClient.startSyncNotifierServiceIfNeeded()

        val pushEvent = RealTimeEventType.from(key)

        if (pushEvent == null) {
            BringgLog.nonFatal(Exception(
                "got push notification invalid event type - key=$key, bundle=${describeBundle(extras)}"
            ))
            return false
        }

        // Event types that do not require a task id get -1, which those branches either ignore or
        // pass through.
        val taskId = if (pushEvent.requireTaskId) {
            val newTaskId = run taskId@{
                // When task_id is empty, the id is the text after the last underscore of the key,
                // e.g. a key ending in "_1234" gives 1234.
                val taskIdValue = if (TextUtils.isEmpty(taskIdString)) {
                    //no valid task id from message - check message key
                    val index = key.lastIndexOf("_")
                    if (index < 0) {
                        BringgLog.nonFatal(Exception("push event with invalid data, key=$key, taskId=$taskIdString"))
                        // return@taskId leaves only the run block, so newTaskId becomes -1 and the
                        // check below rejects the push.
                        return@taskId -1L
                    }

                    key.substring(index + 1)
                } else {
                    taskIdString
                }
                try {
                    // Not null here, since it is either the non-empty task_id or a substring of
                    // the key; a parse failure maps to -1.
                    taskIdValue!!.toLong()
                } catch (e: NumberFormatException) {
                    BringgLog.nonFatal(logTag, "push event with invalid data, key=$key, taskId=$taskIdString", e)
                    BringgLog.nonFatal(Exception("push event with invalid data, key=$key, taskId=$taskIdString"))
                    -1L
                }
            }
            // Zero and negative ids are rejected as well, e.g. a key ending in "_-5" parses to -5
            // and returns false.
            if (newTaskId <= 0) {
                BringgLog.nonFatal(Exception(
                    "push event=$pushEvent with invalid taskId, key=$key, taskId=$taskIdString, bundle=${describeBundle(extras)}"
                ))
                return false
            }

            newTaskId
        } else {
            -1L
        }

        // Runs after task id parsing, so a malformed id is logged and rejected even for off-shift
        // users.
        if (pushEvent.ignoreOffShift && !isOnShift) {
            ActionMonitor.getInstance().onAction(
                ActionMonitor.UserAction.push_while_off_shift,
                "ignoring push event=$pushEvent, key=$key - user is off shift, bundle=${describeBundle(extras)}"
            )
            return false
        }

        if (RealTimeEventType.TASK_ASSIGNED == pushEvent || RealTimeEventType.NEW_GRAB_TASK == pushEvent) {
            sdkClient.taskFetcher.fetchTask(taskId)

        } else if (RealTimeEventType.REFRESH_TASK == pushEvent) {
            sdkClient.taskFetcher.fetchTask(taskId)
        } else if (RealTimeEventType.BROADCAST_TASK == pushEvent) {
            sdkClient.taskFetcher.fetchBroadcastTask(taskId)
        } else if (RealTimeEventType.TASK_REMOVED == pushEvent) {
            // Only a task already held locally is handled; an unknown id returns false before
            // either removal handler runs, and the remote-removal notice goes out before the
            // removal event.
            val task = taskProvider.getTaskById(taskId)
            if (task == null) {
                return false
            }
            removedTasksController.onMassRemoveEventFromRemote(listOf(task))
            sdkClient.taskRemovedEventHandler.onTaskRemovedEvent(taskId)
        } else if (RealTimeEventType.MASS_TASK_REMOVED == pushEvent) {
            val taskIds = extras.getLongArray("task_ids")
            // A missing or empty task_ids array is reported as an error and the push is rejected.
            if (taskIds == null || taskIds.isEmpty()) {
                ActionMonitor.getInstance().onError(
                    logTag,
                    "mass remove push event with invalid taskIds, taskIds=$taskIds"
                )
                return false
            }

            sdkClient.taskRemovedEventHandler.onMassRemove(
                taskIds,
                cancellationReason = cancellationReason
            )
        } else if (RealTimeEventType.GRAB_TASK_REMOVED == pushEvent) {
            val task = taskProvider.getTaskById(taskId)
            if (task == null) {
                return false
            }
            removedTasksController.onMassRemoveEventFromRemote(listOf(task))
            sdkClient.taskRemovedEventHandler.onTaskRemovedEvent(taskId)
        } else if (RealTimeEventType.ACCEPT_TASK_REMAINDER == pushEvent) {
            eventHandler.notifyAlertFromPush(
                taskId,
                alertContent,
                6
            )
        } else if (RealTimeEventType.START_TASK_REMAINDER == pushEvent) {
            // When the flag is off this branch does nothing and the push still counts as handled.
            if (BringgApp.useGoingToBeLateAlerts) {
                eventHandler.notifyAlertFromPush(
                    taskId,
                    alertContent,
                    2
                )
            }
        } else if (RealTimeEventType.ANNOUNCEMENT == pushEvent && messageSender != null && message != null) {
            // the announcement id follows the first underscore of the key
            var id = -1L
            // The id is everything after the first underscore: a key ending "_42" gives 42, while
            // "a_b_42" fails to parse and id stays -1; with no underscore id stays -1 without
            // logging.
            val underscoreIndex = key.indexOf("_")
            if (underscoreIndex > -1) {
                try {
                    val idStr = key.substring(underscoreIndex + 1)
                    id = idStr.toLong()

                } catch (e: Exception) {
                    BringgLog.nonFatal(logTag, "error parsing announcement id from key, key=$key", e)
                }
            }

            val alertString: String
            // Built from the same sender and message as alertContent, giving the same text.
            val msgFormat = BringgResources.getStringFormat(R.string.notification_message_format)
            msgFormat.with("message_sender", messageSender)
                .with("message", message).apply {
                    alertString = format()
                }

            // sendDate is 0 when the bundle had no send_date.
            sdkClient.adminMessageEventListener.onNewMessage(
                id,
                messageSender,
                alertString,
                sendDate
            )
        } else if (RealTimeEventType.WAYPOINT_ADDED == pushEvent) {
            try {
                // An empty waypoint id or a value of 0 is skipped silently; only non-numeric text
                // reaches the catch and is logged.
                if (!TextUtils.isEmpty(wayPointIdString)) {
                    val wayPointIdLong = wayPointIdString!!.toLong()

                    if (wayPointIdLong != 0.toLong()) {
                        sdkClient.waypointEventHandler.addWayPoint(taskId, wayPointIdLong)
                    }
                }
            } catch (e: NumberFormatException) {
                BringgLog.nonFatal(logTag, "taskId=$taskIdString, waypointId=$wayPointIdString", e)
            }
        } else if (RealTimeEventType.NEW_TASK_NOTE == pushEvent || RealTimeEventType.NEW_FORM == pushEvent) {
            // The note id comes from task_note_id and falls back to form_id.
            val noteId = extras.getString("task_note_id") ?: extras.getString(
                "form_id"
            )
            val uid = extras.getString("user_id")

            try {

                // Both task_id and way_point_id must be present in the bundle even though only the
                // parsed taskId goes into the JSON; a null user_id is simply left out by
                // JSONObject.put.
                if (!TextUtils.isEmpty(taskIdString) && !TextUtils.isEmpty(wayPointIdString) && !TextUtils.isEmpty(
                        noteId
                    )
                ) {
                    val noteJSONObject =
                        JSONObject().put("task_id", taskId).put("id", noteId).put("user_id", uid)
                    sdkClient.taskEventHandler.onNewNote(noteJSONObject)
                } else {
                    BringgLog.nonFatal(
                        logTag,
                        "taskId=$taskIdString, waypointId=$wayPointIdString, noteId=$noteId",
                        Throwable("push event with invalid data, key=$key")
                    )
                }
            } catch (e: NumberFormatException) {
                BringgLog.nonFatal(logTag, "taskId=$taskIdString, waypointId=$wayPointIdString, noteId=$noteId", e)
            }
        } else if (RealTimeEventType.ROUTE_OPTIMIZATION_READY == pushEvent) {
            val optimizationResultString = extras.getString("optimization_result")
            // A null or blank result is reported and the push is rejected before any parsing.
            if (optimizationResultString == null || optimizationResultString.isBlank()) {
                ActionMonitor.getInstance().onError(logTag,
                    "ignoring optimization result message with empty result, bundle=${describeBundle(extras)}")
                return false
            }

            val optimizationResult: JSONObject?

            try {
                // Malformed JSON is logged and the callback is skipped, but the push still returns
                // true.
                optimizationResult = JSONObject(optimizationResultString)

                sdkClient.routeOptimizationCallback.onRouteOptimizationResult(optimizationResult)
            } catch (e: JSONException) {
                BringgLog.nonFatal(
                    logTag,
                    "error parsing optimization result message, optimizationResultString=$optimizationResultString ",
                    e
                )
            }
        } else if (pushEvent == RealTimeEventType.NO_LOCATION_REPORTS_ALERT) {
            eventHandler.handleGoingOfflineWarning()

        } else if (pushEvent == RealTimeEventType.CLIENT_LOG_REQUESTED) {
            eventHandler.onShareLogsRequest()

        } else if (pushEvent == RealTimeEventType.SHIFT_STARTED) {
            // shift_id defaults to 0 when absent; the boolean tells the handler whether the shift
            // began or ended.
            val shiftId = extras.getLong("shift_id")
            eventHandler.handleShiftChangedPush(shiftId, true)

        } else if (pushEvent == RealTimeEventType.SHIFT_ENDED) {
            val shiftId = extras.getLong("shift_id")
            eventHandler.handleShiftChangedPush(shiftId, false)

        } else if (pushEvent == RealTimeEventType.TASKS_READY_TO_EXECUTE) {
            eventHandler.onTasksReadyToExecute()

        } else if (pushEvent == RealTimeEventType.SIGN_UP_DELIVERY_BLOCKS_REMAINDER){
            eventHandler.onSignUpDeliveryBlocks()

        } else if (pushEvent == RealTimeEventType.CONFIGURATION_UPDATE){
            sdkClient.refreshConfiguration()

        } else if (pushEvent == RealTimeEventType.TOO_MANY_STARTED_TASKS_ALERT){
            // Shows the prepared alert text under the app name, and tapping it opens the task
            // list.
            NotificationUtil.notify(
                BringgResources.getString(R.string.app_name),
                alertContent, context,
                Intent(context, TaskListActivity::class.java)
            )
        } else if (pushEvent == RealTimeEventType.FLOATING_INVENTORY_ADDED) {
            // getLongArray gives null when the key is absent, and that null is passed to the
            // handler unchanged.
            val idsArray = extras.getLongArray("floating_inventory_ids")
            sdkClient.floatingInventoryEventHandler.handleFloatingInventoryAddedEvent(idsArray)
        } else if (pushEvent == RealTimeEventType.FLOATING_INVENTORY_REMOVED) {
            val idsArray = extras.getLongArray("floating_inventory_ids")
            sdkClient.floatingInventoryEventHandler.handleFloatingInventoryRemovedEvent(idsArray)
        }

        // Also reached for recognized types with no branch, and for announcements lacking a sender
        // or message.
        return true
    }
}
