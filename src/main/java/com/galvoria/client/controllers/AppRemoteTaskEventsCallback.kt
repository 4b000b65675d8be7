/*
 * Turns remote task, waypoint, note, announcement and mass-removal events into app reactions. Some
 * events go straight to app managers, while others become local broadcasts for visible screens,
 * system notifications that open TaskActivity or TaskListActivity, or a vibration. Waypoint
 * updates are the stateful path: the callback remembers which find-me waypoints were already
 * announced and the last location and address seen for each waypoint, and it compares every update
 * with that memory to decide whether to notify. This memory lives only in this instance and is
 * never cleared here, so the comparisons hold only while one instance receives all updates.
 */
package com.galvoria.client.controllers

import android.content.Intent
import android.location.Location

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.activities.TaskActivity
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.util.NotificationUtil
import com.galvoria.client.util.SoundUtil

import evlaria.content.announcements.Message
import evlaria.content.announcements.OnNewAdminMessageListener
import evlaria.logging.BringgLog
import evlaria.models.CancellationReason
import evlaria.models.NoteData
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.util.LocationUtil
import evlaria.util.ext.isValid

class AppRemoteTaskEventsCallback(val app: BringgApp) : RemoteTaskEventsCallback, OnNewAdminMessageListener {

    companion object {
        /**
         * Compared with the result of LocationUtil.distanceBetween. An in-progress waypoint that
         * moved by more than this between two updates triggers a notification.
         */
        const val LOCATION_DISTANCE_THRESHOLD = 2
    }

    /**
     * Waypoint ids that already produced a find-me notification, so each waypoint gets that
     * notification at most once per instance.
     */
    private val findMeNotifiedWaypointIds = HashSet<Long>()
    /**
     * Location and address from the previous update of each waypoint. Both maps are written at the
     * end of every onWaypointUpdate call so the next call can detect a move or an address change.
     */
    private val lastWaypointLocations = HashMap<Long, Location>()
    private val lastWaypointAddresses = HashMap<Long, String>()

    override fun onTaskAdded(task: Task) {
        app.stateManager.onTaskAdded(task)
    }

    override fun onTaskUpdated(task: Task) {
        app.contentManager.onTaskChanged(task)
    }

    override fun onTasksRemoved(taskIds: Collection<Long>) {
        // Removes one id at a time, so an empty collection changes nothing.
        for (taskId in taskIds) {
            app.stateManager.onTaskRemoved(taskId)
        }
    }

    override fun onWaypointAdded(task: Task, waypoint: Waypoint) {  // when a new stop is added to the task
        BringgLog.info("TaskEvents", "added waypoint with id ${waypoint.id} to task=$task")
        // Refreshes the need-to-leave timer for the new stop, then notifies with a tap target that
        // reopens the task in TaskActivity and vibrates, whether or not the app is in the
        // foreground.
        app.needToLeaveManager.updateTimer(task, waypoint.id)
        val openTaskIntent = Intent(app, TaskActivity::class.java)
                .setAction("update_current_task")
                .putExtra("taskId", task.id)
        NotificationUtil.notify(BringgResources.getString(R.string.app_name),
                "a new stop at ${waypoint.extendedAddress} was added to task ${task.title}",
                app,
                openTaskIntent)
        SoundUtil.vibrate()
    }

    override fun onWaypointUpdate(task: Task, waypoint: Waypoint) {
        val waypointId = waypoint.id
        // The generic broadcast and the timer refresh happen on every update, foreground or not;
        // only the steps after them depend on app visibility.
        app.sendLocalAppBroadcast(Intent("way-point updated"))
        app.needToLeaveManager.updateTimer(task, waypointId)

        val waypointAddress: String = waypoint.extendedAddress
        val taskId = waypoint.taskId
        val waypointIntent = Intent(app, TaskActivity::class.java)
                .putExtra("taskId", taskId)
                .putExtra("way point id", waypointId)
                .setAction("update_current_task")

        // Built from the coordinates in this update and stored below as the previous location for
        // the next update of this waypoint.
        val wpLocation = Location("waypoint").apply {
            latitude = waypoint.lat
            longitude = waypoint.lng
        }

        val uiController = app.uiController
        // A visible app receives the intent as a local broadcast so the screen can refresh.
        // Notifications are raised only when the app is in the background.
        if (uiController.inForeground) {
            LocalBroadcastManager.getInstance(app)
                    .sendBroadcast(waypointIntent)
        } else {
            // The id is recorded before notifying, so later updates of the same find-me waypoint
            // skip this block.
            if (waypoint.isFindMe && (!findMeNotifiedWaypointIds.contains(waypointId))) {
                findMeNotifiedWaypointIds.add(waypointId)

                val orderIdText = BringgResources.getStringFormat(R.string.notification_message_way_point_updated)
                        .with("order_id", taskId).format()
                val findMeMessage = BringgResources.getString(R.string.find_me_message)
                val fullNotificationMessage =  "$orderIdText; $findMeMessage"
                NotificationUtil.notify(BringgResources.getString(R.string.app_name),
                        fullNotificationMessage,
                        app,
                        waypointIntent,
                        Task.formatIdAsInteger(taskId))
            }

            val prevAddress = lastWaypointAddresses[waypointId]
            // Continues only if the new coordinates are valid or the address differs from a
            // previously stored one. A first update with invalid coordinates has no stored
            // address, so it stops here.
            if (wpLocation.isValid || (prevAddress != null && prevAddress != waypointAddress)) {
                val lastWaypointLocation = lastWaypointLocations[waypointId]
                // Notifies only for a waypoint in progress (started, not checked in, not done)
                // whose previous location exists and lies more than the threshold away. For
                // example, if distanceBetween returns 5, then 5 > 2 and the user is notified; a
                // result of 1 is ignored.
                if (waypoint.isStarted && !waypoint.isCheckedIn && !waypoint.isDone && lastWaypointLocation.isValid &&
                        LocationUtil.distanceBetween(wpLocation, lastWaypointLocation!!.latitude, lastWaypointLocation.longitude) > LOCATION_DISTANCE_THRESHOLD) {
                    val orderIdText = BringgResources.getStringFormat(R.string.notification_message_way_point_updated).with("order_id", taskId).format()
                    NotificationUtil.notify(
                            BringgResources.getString(R.string.app_name),
                            orderIdText,
                            app,
                            waypointIntent,
                            Task.formatIdAsInteger(taskId)
                    )
                }
            }
        }
        // Stored on every path, including the foreground and skipped cases, so the next comparison
        // always uses the immediately preceding update.
        lastWaypointLocations[waypointId] = wpLocation
        lastWaypointAddresses[waypointId] = waypointAddress
    }

    override fun onWaypointViewed(task: Task, waypoint: Waypoint) {
        val intent = Intent(app, TaskActivity::class.java)
        intent.apply {
            action = "task viewed"
        }
        app.sendLocalAppBroadcast(intent.putExtra("way point id", waypoint.id))
    }

    override fun onNewTaskNote(task: Task, noteData: NoteData) {
        // Notes on tasks that have not started are ignored entirely.
        if (task.isStarted) {
            if (app.uiController.inForeground) {
                val noteAddedIntent = Intent("com.galvoria.client.ACTION_NOTE_ADDED")
                    .putExtra("taskId", task.id)
                    .putExtra("way point id", noteData.waypointId)
                    .putExtra("note_data", noteData)

                app.sendLocalAppBroadcast(noteAddedIntent)
            }
            // The notification is raised even when the app is in the foreground, after the
            // broadcast, and its id is derived from the task id.
            val taskId = task.id
            val waypointId = noteData.waypointId
            val openTaskIntent = Intent(app, TaskActivity::class.java)
                .setAction("update_current_task")
                .putExtra("taskId", taskId)
                .putExtra("way point id", waypointId)

            val noteAddedMessage = BringgResources.getString(R.string.note_added_message)
            NotificationUtil.notify(noteAddedMessage, BringgResources.getString(R.string.notification_message_note_added), app, openTaskIntent, Task.formatIdAsInteger(taskId))
        }
    }

    override fun onNewMessage(message: Message) {
        val uiController = app.uiController
        val topForegroundActivity = uiController.foregroundActivity
        // Skipped only when TaskListActivity is on top. Otherwise a max-priority notification,
        // with an id derived from the message id, opens the task list with the new-announcement
        // action.
        if (topForegroundActivity !is TaskListActivity) {
            // not on the task list, create a notification
            NotificationUtil.notify(app, message.message, Intent(app, TaskListActivity::class.java).setAction("new-announcement"), Task.formatIdAsInteger(message.id), NotificationCompat.PRIORITY_MAX)
        }
    }

    override fun onMassRemoveEventFromRemote(tasks: Collection<Task>, cancellationReason: CancellationReason?) {
        // Only the tasks are passed on; removedTasksController handles the removal itself.
        app.removedTasksController.onMassRemoveEventFromRemote(tasks)
    }

}
