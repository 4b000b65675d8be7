/*
 * Drives acceptance, postponing and rejection of free and assigned tasks, and keeps a
 * priority-ordered LiveData map of the tasks that should raise an accept alert. onTaskListChanged
 * filters incoming tasks through shouldShowTaskAlert, posts the map when its ids change and
 * updates the mass alert. acceptTask sends accept requests through taskActions; on success it
 * shows a success screen or notification, broadcasts the acceptance, clears alerts and may start
 * the task. pendingTaskIds holds ids whose accept is in flight, is touched under this object's
 * lock from both request and callback, and lets freeTasksCount leave those tasks out.
 */
package com.galvoria.client.controllers.actions.task.accept

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.AlertManager
import com.galvoria.client.controllers.NeedToLeaveManager
import com.galvoria.client.controllers.StateManager
import com.galvoria.client.controllers.UIController
import com.galvoria.client.util.NotificationUtil
import com.galvoria.client.util.SoundUtil
import com.galvoria.client.util.ext.getFormattedText
import com.galvoria.client.util.ui.dialogs.DialogUtil

import evlaria.TaskActions
import evlaria.analytics.task_broadcast.TaskBroadcastAnalytics
import evlaria.content.polling.TaskFetcher
import evlaria.content.tasks.TaskListChangedListener
import evlaria.customer.FetchTaskCallback
import evlaria.location.home.HomeStateProvider
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.Task.Status
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.storage.kvs.SharedPreferencesWrapper
import evlaria.tasks.TaskActionCallback
import evlaria.util.annotations.Mockable

import taskaccept.AcceptSuccessRunnable

import java.util.HashSet

@Mockable
open class FreeTaskController(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val uiController: UIController,
    private val taskProvider: TaskProvider,
    private val taskActions: TaskActions,
    private val stateManager: StateManager,
    private val needToLeaveManager: NeedToLeaveManager,
    private val homeStateProvider: HomeStateProvider,
    private val taskFetcher: TaskFetcher,
    private val sharedPreferences: SharedPreferencesWrapper,
    private val taskBroadcastAnalytics: TaskBroadcastAnalytics
) : TaskListChangedListener {

    val logTag = "FreeTaskController"
    /**
     * An id is added when an accept request is sent and removed by the callbacks, postpone or
     * reject; every add and remove holds the lock on this.
     */
    private val pendingTaskIds: HashSet<Long> = hashSetOf()
    /**
     * Starts as an empty map, so getValue gives an empty map rather than null before the first
     * task list arrives.
     */
    private val freeTasksData = MutableLiveData<Map<Long, Task>>(mapOf())
    open val freeTasks: LiveData<Map<Long, Task>> = freeTasksData

    /**
     * Accepts the task whose id is task.head's id, then that task's head, and so on, stopping as
     * soon as taskProvider has no task for the id; a missing head looks up id 0.
     */
    private fun handleLinkedTasks(context: Context, task: Task) {
        var linkedTask = taskProvider.getTaskById(task.head?.id ?: 0)

        while (linkedTask != null) {
            acceptSingleTask(context, linkedTask)
            linkedTask = taskProvider.getTaskById(linkedTask.head?.id ?: 0)
        }
    }

    open fun acceptTask(context: Context, task: Task) {
        // The callbacks below keep this application context rather than the caller's context,
        // falling back to the caller's only when no application context is available.
        val appContext: Context = context.applicationContext ?: context
        BringgLog.info(LogTag.TASK_ACCEPT, "calling accept task for task=$task")
        // Cluster tasks are logged with their member ids and never sent to taskActions from here.
        if (task.isCluster) {
            BringgLog.error(
                logTag,
                "cluster task with wrong status, task=$task, taskIds = ${task.clusterArea!!.taskIds.contentToString()}"
            )
            return
        }
        if (task.isLinkedTask) {
            handleLinkedTasks(appContext, task)
            return
        }
        acceptSingleTask(appContext, task)
    }

    /**
     * A task already accepted is only dropped from pendingTaskIds; otherwise its id is marked
     * pending before the request, so freeTasksCount skips it while the request is in flight.
     */
    private fun acceptSingleTask(context: Context, task: Task) {
        val taskId: Long = task.id
        if (task.isAccepted) {
            BringgLog.error(LogTag.TASK_ACCEPT, "task already accepted, task=$task")
            removePendingTask(taskId)
            return
        }
        synchronized(this) { pendingTaskIds.add(taskId) }
        taskActions.accept(taskId, task.isFuture, object : TaskActionCallback {
            // Success path: broadcast tasks report to analytics, linked tasks walk their head
            // chain, then a success screen runs on the UI thread if an activity is in the
            // foreground or a notification is posted otherwise, then a local ACTION_TASK_ACCEPTED
            // broadcast carries the id.
            override fun onActionDone() {
                val taskId: Long = task.id
                if (task.isBroadcast) {
                    taskBroadcastAnalytics.onAccepted(taskId)
                }
                if (task.isLinkedTask) {
                    handleLinkedTasks(context, task)
                }
                val activity = uiController.getForegroundActivity()
                if (activity != null) {
                    activity.runOnUiThread(
                        AcceptSuccessRunnable(
                            activity,
                            task
                        )
                    )
                } else {
                    NotificationUtil.notify(task.getFormattedText(R.string.accept_success), "", context)
                }
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent("com.galvoria.client.ACTION_TASK_ACCEPTED")
                            .putExtra("taskId", task.id)
                    )
                // Notifications and the accept alert are cancelled only if the id was still
                // pending, so a task postponed or rejected in the meantime keeps them.
                val removed: Boolean = removePendingTask(taskId)
                if (removed) {
                    NotificationUtil.cancelNotification(
                        context, Task.formatIdAsInteger(taskId), "com.galvoria.client.NEW_TASK",
                        NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY
                    )
                    AlertManager.cancelAcceptTaskAlert(context, taskId)
                }
                // Future tasks get no leave timer and are not started here; other tasks start at
                // once when the configuration asks for start on accept.
                if (!task.isFuture) {
                    needToLeaveManager.addTimerIfNeeded(task)
                    if (configProvider.getConfiguration().getStartOnAccept()) {
                        stateManager.startTask(task)
                    }
                }
            }

            override fun onActionFailed(errorCode: Int) {
                BringgLog.error(
                    logTag,
                    "accept task failed, isGrabMode=${configProvider.getConfiguration().isGrabMode} " +
                            "errorCode=$errorCode, task=$task"
                )
                // Error codes 0 and 1 run the same steps as onActionDone and return, so no error
                // is shown for them.
                if (errorCode == 0 || errorCode == 1) {
                    val taskId = task.id
                    if (task.isBroadcast) {
                        taskBroadcastAnalytics.onAccepted(taskId)
                    }
                    if (task.isLinkedTask) {
                        handleLinkedTasks(context, task)
                    }
                    val activity = uiController.getForegroundActivity()
                    if (activity != null) {
                        activity.runOnUiThread(
                            AcceptSuccessRunnable(
                                activity,
                                task
                            )
                        )
                    } else {
                        NotificationUtil.notify(task.getFormattedText(R.string.accept_success), "", context)
                    }
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                            Intent("com.galvoria.client.ACTION_TASK_ACCEPTED")
                                .putExtra("taskId", task.id)
                        )
                    val removed: Boolean = removePendingTask(taskId)
                    if (removed) {
                        NotificationUtil.cancelNotification(
                            context, Task.formatIdAsInteger(taskId), "com.galvoria.client.NEW_TASK",
                            NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY
                        )
                        AlertManager.cancelAcceptTaskAlert(context, taskId)
                    }
                    if (!task.isFuture) {
                        needToLeaveManager.addTimerIfNeeded(task)
                        if (configProvider.getConfiguration().getStartOnAccept()) {
                            stateManager.startTask(task)
                        }
                    }
                    return
                }
                // The title depends only on grab mode; the message depends on grab mode and on
                // whether errorCode is 2 or 3. Example: grab mode with code 2 gives
                // error_grab_dialog_title and error_grab_already_assigned, while non-grab with
                // code 7 gives failed_to_accept_order_on_cluster and error_accepting_task.
                val isGrabMode: Boolean = configProvider.getConfiguration().isGrabMode
                val title: String = if (isGrabMode) {
                    BringgResources.getString(R.string.error_grab_dialog_title)
                } else {
                    BringgResources.getString(R.string.failed_to_accept_order_on_cluster)
                }
                val message: String = when (errorCode) {
                    2, 3 -> {
                        if (isGrabMode) {
                            BringgResources.getString(R.string.error_grab_already_assigned)
                        } else {
                            BringgResources.getString(R.string.error_accepting_task_from_waypoint)
                        }
                    }
                    else -> {
                        if (isGrabMode) {
                            BringgResources.getString(R.string.error_grab_cannot_be_accepted)
                        } else {
                            BringgResources.getString(R.string.error_accepting_task)
                        }
                    }
                }
                // A dialog needs a live activity; a destroyed or finishing activity, or none at
                // all, falls back to a notification with the same title and message.
                val activity = uiController.getForegroundActivity()
                if (activity != null) {
                    if (!activity.isDestroyed && !activity.isFinishing()) {
                        DialogUtil.showAlert(activity, title, message)
                    } else {
                        NotificationUtil.notify(title, message, context)
                    }
                } else {
                    NotificationUtil.notify(title, message, context)
                }
            }
        })
    }

    /**
     * Returns true only when the id was pending, which the accept callbacks use to decide whether
     * to cancel notifications and alerts.
     */
    private fun removePendingTask(taskId: Long): Boolean {
        synchronized(this) {
            return pendingTaskIds.remove(taskId)
        }
    }

    /**
     * Counts ids in the current map that are not pending. Example: map keys {1, 2, 3} and pending
     * {2} give 2; an unset map counts as 0.
     */
    open val freeTasksCount: Int
        get() {
            val pendingTasksSet = HashSet(pendingTaskIds)
            return (freeTasks.getValue()?.keys ?: setOf<Long>())
                .filter { taskId -> !pendingTasksSet.contains(taskId) }
                .size
        }

    override fun onTaskListChanged(taskMap: Map<Long, Task>) {
        // Tasks that are neither ASSIGNED nor FREE are dropped. If such a task is also not
        // accepted, it is refetched, and both outcomes log the same non-fatal, so the refetch only
        // adds its result to the log.
        val filteredTasks: List<Task> = taskMap.values
            .filter { task ->
                if (task.status != Status.STATUS_ASSIGNED && task.status != Status.STATUS_FREE) {
                    if (!task.isAccepted) {
                        val logMessage: String = "skipping task accept screen - un-allowed task,\ntask=$task"
                        taskFetcher.fetchTask(task.id, object : FetchTaskCallback {
                            override fun onFetchTaskFailure(errorCode: Int) {
                                BringgLog.info(logTag, "refresh accepted task error, errorCode=$errorCode")
                                BringgLog.nonFatal(logTag, logMessage, Throwable("skipping accept screen"))
                            }

                            override fun onFetchTaskSuccess(task: Task) {
                                BringgLog.info(logTag, "refreshed accepted task state, new task=$task")
                                BringgLog.nonFatal(logTag, logMessage, Throwable("skipping accept screen"))
                            }
                        })
                    }
                    return@filter false
                } else {
                    // Tasks with an allowed status still pass through the stored flag, grab-mode
                    // and linked-task checks.
                    return@filter shouldShowTaskAlert(task)
                }
            }
            .sortedBy { task -> task.priority }
        // Sorting by priority before associateBy gives a map whose iteration order follows
        // priority, since associateBy and toMutableMap keep insertion order.
        var orderedTaskMap = filteredTasks
            .associateBy { task -> task.id }
            .toMutableMap()
        // Clusters replace their member tasks only in this copy; the posted map keeps the single tasks
        val clusteredTaskMap = orderedTaskMap.toMutableMap()
        // Each cluster in the provider's full list takes the place of any member ids present in
        // the copy; a cluster with no members present is not added.
        val clusterTaskList: List<Task> = taskProvider.getTaskList().filter { task -> task.clusterArea != null }
        for (clusterTask in clusterTaskList) {
            val taskIds: Array<Long> = clusterTask.clusterArea?.taskIds?.toTypedArray() ?: emptyArray()
            for (childTaskId in taskIds) {
                if (clusteredTaskMap.keys.remove(childTaskId)) {
                    clusteredTaskMap[clusterTask.id] = clusterTask
                }
            }
        }
        // Only the set of ids is compared, so a change to a task's fields with the same ids posts
        // nothing and leaves the alert as it is.
        val previousTaskIds: Set<Long> = freeTasksData.getValue()?.keys ?: setOf()
        val newTaskIds: Set<Long> = orderedTaskMap.keys
        if (previousTaskIds == newTaskIds) {
            return
        }
        // The strong sound plays only when some id is new. Example: previous {1, 2} and new {2, 3}
        // plays it; new {1} only posts the smaller map.
        if (!previousTaskIds.containsAll(newTaskIds)) {
            SoundUtil.playStrongNotificationOnce()
        }
        freeTasksData.postValue(orderedTaskMap)
        // The mass alert gets the size of the posted map, which still counts ids whose accept is
        // pending.
        AlertManager.createOrUpdateMassAcceptTaskAlert(context, uiController, orderedTaskMap.size)
    }

    /**
     * Clears the pending mark first, then asks taskActions to postpone a list holding only this
     * id.
     */
    open fun postponeAcceptingTask(task: Task) {
        BringgLog.info(LogTag.TASK_ACCEPT, "calling postpone for task=$task")
        removePendingTask(task.id)
        taskActions.postpone(listOf(task.id))
    }

    /**
     * Broadcast tasks report the rejection to analytics before any request is sent.
     */
    open fun rejectTask(task: Task) {
        if (task.isBroadcast) {
            taskBroadcastAnalytics.onRejected(task.id)
        }
        if (task.isLinkedTask) {
            // A linked task unmarks and rejects each task reached through the head chain, starting
            // at the task whose id is task.head's, and returns; the direct reject below serves
            // tasks that are not linked.
            var linkedTask: Task? = taskProvider.getTaskById(task.head?.id ?: 0)
            while (linkedTask != null) {
                removePendingTask(linkedTask.id)
                taskActions.rejectTask(linkedTask.id)
                linkedTask = taskProvider.getTaskById(linkedTask.head?.id ?: 0)
            }
            return
        }
        removePendingTask(task.id)
        taskActions.rejectTask(task.id)
    }

    /**
     * Decides whether a task raises the accept alert: its status must be FREE or ASSIGNED, and the
     * checks below narrow that further.
     */
    open fun shouldShowTaskAlert(task: Task): Boolean {
        if (task.status != Status.STATUS_FREE && task.status != Status.STATUS_ASSIGNED) {
            return false
        }
        // A stored flag can hide all STATUS_FREE tasks, regardless of grab mode.
        if (task.status == Status.STATUS_FREE && sharedPreferences.getBoolean("force_ignore_free_tasks", false)) {
            return false
        }

        val isGrabMode: Boolean = configProvider.getConfiguration().isGrabMode
        val grabAlertType: Int = configProvider.getConfiguration().getGrabAlertType()
        if (task.status == Status.STATUS_FREE && isGrabMode) {
            // In grab mode, alert type 0 never alerts for STATUS_FREE tasks, and type 1 alerts only
            // while in a home.
            if (grabAlertType == 0) {
                return false
            }
            if (grabAlertType == 1 && !homeStateProvider.isInAnyHome()) {
                return false
            }
        }
        // Of linked tasks only the head alerts; every other task that reaches this point alerts.
        return if (task.isLinkedTask) {
            task.isHead
        } else true
    }
}
