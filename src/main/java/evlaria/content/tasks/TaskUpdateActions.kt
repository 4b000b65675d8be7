/*
 * Reconciles a task received from the remote side with its locally cached copy, editing the
 * received task in place and returning nothing. It first fills in the service plan, the cancel
 * reasons and each waypoint's top-level and remaining mandatory actions. When a differing local
 * copy exists, it keeps locally held start and check-in state, migrates local, inventory and
 * waypoint data, and notifies every callback about added and updated waypoints, notes from other
 * users and newly shared locations. It ends by backfilling the first waypoint's started time.
 */
package evlaria.content.tasks

import evlaria.content.ResultCallback
import evlaria.content.inventory.InventoryUpdateExecutor
import evlaria.controllers.TaskActionsProvider
import evlaria.location.activityDetection.UserProvider
import evlaria.logging.BringgLog
import evlaria.models.NoteData
import evlaria.models.SharedLocation
import evlaria.models.Task.Status
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.models.tasks.WaypointDataMigrator
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.storage.db.TasksStorage
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import notes.NoteUpdateTask

/**
 * Holds only the injected collaborators and a log tag; all the work is in onTaskChanged.
 */
@Mockable
open class TaskUpdateActions(
        val configProvider: ConfigProvider,
        val taskActionsProvider: TaskActionsProvider,
        val tasksStorage: TasksStorage,
        val userProvider: UserProvider,
        val executors: Executors,
        val inventoryUpdateExecutor: InventoryUpdateExecutor,
        val waypointDataMigrator: WaypointDataMigrator) {

    /**
     * Used as the log tag when a shared location points at an unknown waypoint.
     */
    val tag = TaskUpdateActions::class.java.simpleName

    /**
     * Merges locally cached data into the received task and notifies the callbacks
     * about added and updated waypoints, new notes and new shared locations.
     */
    open fun onTaskChanged(localTask: Task?, updatedTask: Task, taskEventsCallbacks: Collection<RemoteTaskEventsCallback>) {
        // An unavailable task is left untouched: no field is filled and no callback fires.
        if (!updatedTask.isAvailable) return

        val config = configProvider.configuration

        // The service plan is looked up only when the task references one; otherwise the field
        // keeps its received value.
        if (updatedTask.hasServicePlan()) {
            val servicePlan = config.servicePlanProvider.getServicePlan(updatedTask.servicePlanId)
            updatedTask.servicePlan = servicePlan
        }

        // Cancel reasons are recomputed from configuration on every update, replacing whatever
        // arrived with the task.
        updatedTask.cancelReasons = config.taskCancelReasonsProvider.getTaskCancelReasons(updatedTask)

        for (waypoint in updatedTask.wayPoints) {
            // The result handler stores the top-level actions, keeps only those whose rule is
            // mandatory, and passes that subset to getRemainingActions to get the waypoint's
            // remaining mandatory actions.
            taskActionsProvider.getTopLevelActions(waypoint, updatedTask, ResultCallback { result ->
                val topLevelActions = result

                waypoint.topLevelActions = topLevelActions

                val mandatoryTopLevelActions = topLevelActions
                        .filter { it.rule.isMandatory }
                        .toMutableList()

                val remainingMandatoryActions = taskActionsProvider.getRemainingActions(waypoint, updatedTask, mandatoryTopLevelActions, true)
                waypoint.remainingMandatoryActions = remainingMandatoryActions
            })
        }

        // Merging runs only when a cached copy exists and differs by equals; a null or equal local
        // task skips straight to the first-waypoint backfill.
        if (localTask != null && localTask != updatedTask) {

            // A received start time of 0 never overwrites a local one: if local started at 1000
            // and remote reports 0, the task keeps 1000 and the local status.
            if (updatedTask.startTime == 0L && localTask.startTime != 0L) {
                if (updatedTask.status != localTask.status) {
                    updatedTask.status = localTask.status
                }
                updatedTask.setStartedTime(localTask.startTime)
            } else if (updatedTask.status == Status.STATUS_STARTED &&
                    localTask.status == Status.STATUS_CHECKED_IN &&
                    updatedTask.currentWayPointId == localTask.currentWayPointId) {
                // keep the local status and check-in time of the same current waypoint
                updatedTask.status = localTask.status
                // The check-in time is copied only when both tasks resolve a current waypoint.
                updatedTask.currentWayPoint?.let { currentWayPoint ->
                    localTask.currentWayPoint?.let { currentWayPoint.setCheckInTime(it.checkinTime) }
                }
            }

            updatedTask.updateLocalDataFromCachedTask(localTask)

            inventoryUpdateExecutor.migrateInventoryChanges(localTask, updatedTask)

            // Waypoints are keyed by id; if ids repeat, the last waypoint with that id wins.
            val localWaypoints = localTask.wayPoints.associateBy({ it.id }, { it })
            val remoteWaypoints = updatedTask.wayPoints.associateBy({ it.id }, { it })

            // Added means the id is present remotely but absent locally; each callback hears about
            // each such waypoint.
            val addedWaypoints = remoteWaypoints.filter { it.key !in localWaypoints }
            for (waypoint in addedWaypoints.values) {
                for (taskEventsCallback in taskEventsCallbacks) {
                    taskEventsCallback.onWaypointAdded(updatedTask, waypoint)
                }
            }

            // every received waypoint that was not just added
            val updatedWaypoints = remoteWaypoints.values.filter {
                // For an added waypoint the local lookup is null, so it is excluded; every other
                // received waypoint passes, changed or not.
                !(it.id in addedWaypoints && localWaypoints[it.id] != it)
            }

            for (waypoint in updatedWaypoints) {
                waypointDataMigrator.migrateLocalWaypointData(localTask.wayPoints, updatedTask.wayPoints)

                for (taskEventsCallback in taskEventsCallbacks) {
                    taskEventsCallback.onWaypointUpdate(updatedTask, waypoint)
                }
            }

            // A note counts as new when another user wrote it and no equal note exists locally;
            // each one is queued on the disk executor and reported to every callback.
            val localNotesKeys = localTask.notes.toHashSet()
            val newNotes = updatedTask.notes
                    .filter { it.userId != userProvider.userId && it !in localNotesKeys }

            for (note in newNotes) {
                executors.disk().execute(NoteUpdateTask(note, this, taskEventsCallbacks, updatedTask))

                for (taskEventsCallback in taskEventsCallbacks) {
                    taskEventsCallback.onNewTaskNote(updatedTask, note)
                }
            }

            val previousSharedLocations = localTask.sharedLocations.toHashSet()
            val currentSharedLocations = updatedTask.sharedLocations.toHashSet()

            // The set difference is by equality, so only additions are reported; removed shared
            // locations raise no event.
            val newSharedLocations = currentSharedLocations.minus(previousSharedLocations)

            for (sharedLocation in newSharedLocations) {
                for (taskEventsCallback in taskEventsCallbacks) {
                    // An unknown waypoint id is logged once per callback; the other callbacks
                    // still get nothing for that location.
                    val waypoint = updatedTask.getWayPointById(sharedLocation.wayPointId)
                    if (waypoint == null) {
                        BringgLog.error(tag, "got shared location with invalid waypointId, sharedLocation=$sharedLocation")
                    } else {
                        taskEventsCallback.onWaypointViewed(updatedTask, waypoint)
                    }
                }

            }

        }

        // Runs whether or not a merge happened, and only fills the first waypoint's started time
        // while it is still 0, so an existing value is kept.
        if (updatedTask.isStarted) {
            val firstWaypoint = updatedTask.firstWayPoint
            if (firstWaypoint != null && firstWaypoint.startedTime == 0L) {
                firstWaypoint.startedTime = updatedTask.startTime
            }
        }
    }
}
