/*
 * Keeps the latest map of removed tasks and the set of ids the user has already seen, and exposes
 * the unseen ones as LiveData. onTasksRemoved replaces the map, cancels alerts and prunes the seen
 * set. onCanceledTasksViewed adds ids to the seen set, re-emits the map so the filter runs again,
 * and clears those tasks' notifications. onMassRemoveEventFromRemote posts a group summary and one
 * notification per task while the app is in the background and auto dispatch is off, then plays a
 * sound.
 */
package com.galvoria.client.controllers.events.task.cancel

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.AlertManager
import com.galvoria.client.controllers.UIController
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.util.NotificationUtil
import com.galvoria.client.util.SoundUtil

import evlaria.content.tasks.CanceledTask
import evlaria.models.Task
import evlaria.providers.ConfigProvider
import evlaria.util.annotations.Mockable

import java.util.function.Predicate

@Mockable
open class RemovedTasksController(
    private val context: Context,
    private val configProvider: ConfigProvider,
    private val uiController: UIController
) {

    /**
     * Ids already shown to the user; onTasksRemoved trims it to the keys of the new map.
     */
    private val viewedTaskIds: HashSet<Long> = hashSetOf()

    /**
     * Each post replaces the previous map; entries are not merged.
     */
    private val removedTasksLiveData: MutableLiveData<Map<Long, CanceledTask>> = MutableLiveData()

    /**
     * Runs only when removedTasksLiveData emits, not when viewedTaskIds changes. Example: map keys
     * {1,2,3} with viewed {2} gives the tasks for 1 and 3, in map iteration order.
     */
    val canceledTasksToShow: LiveData<List<CanceledTask>> = Transformations.map(removedTasksLiveData) {
        val list = ArrayList<CanceledTask>()
        for (canceledTask in it.values) {
            val task = canceledTask.task
            if (!viewedTaskIds.contains(task.id)) {
                list.add(canceledTask)
            }
        }
        list
    }

    fun onCanceledTasksViewed(shownTaskIds: Collection<Long>) {
        viewedTaskIds.addAll(shownTaskIds)
        // Re-posting the unchanged map forces the filter above to run with the updated seen set;
        // if no map was ever set, nothing is emitted.
        removedTasksLiveData.value?.let {
            removedTasksLiveData.postValue(it)
        }
        shownTaskIds.forEach {
            // Uses the same Long to Int conversion that onMassRemoveEventFromRemote uses for each
            // task's notification id.
            cancelNotification(context, it)
        }
    }

    fun onMassRemoveEventFromRemote(tasks: Collection<Task>) {
        // Notifications are posted only when the app is backgrounded and auto dispatch is off; the
        // sound at the end plays in every case.
        val displayNotifications = !uiController.isAppInForeground && !configProvider.configuration.isAutoDispatch
        // Both the summary and the per-task notifications open TaskListActivity through this
        // intent.
        val intent = Intent(context, TaskListActivity::class.java)
        if (displayNotifications) {
            val cancelCount = tasks.size
            // Group summary for all removed-task notifications; it shares
            // NOTIFICATION_ID_REMOVED_TASK_GROUP_SUMMARY with the one cancelNotification passes.
            val notificationBuilder = NotificationCompat.Builder(context, "alerts")
                .setSmallIcon(R.drawable.ic_launcher_lollipop)
                .setColor(ResourcesCompat.getColor(context.resources, R.color.general_images_color, context.theme))
                .setGroup("com.galvoria.client.REMOVED_TASK")
                .setGroupSummary(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(SoundUtil.getCurrentNotificationUri())
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setAutoCancel(true)
                .setContentTitle(BringgResources.getString(R.string.app_name))
                .setContentText(
                    BringgResources.getStringFormat(R.string.orders_removed)
                        .with("order_count", cancelCount)
                        .format()
                )
            // Request code 0 with FLAG_UPDATE_CURRENT means every summary reuses and updates one
            // PendingIntent.
            notificationBuilder.setContentIntent(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            )
            val notification = notificationBuilder.build()
            NotificationUtil.notify(
                context, notification,
                NotificationUtil.NOTIFICATION_ID_REMOVED_TASK_GROUP_SUMMARY
            )
        }
        if (displayNotifications) {
            // Each task gets its own notification id, task id as Int, and the same tag and group
            // strings that cancelNotification passes.
            for (cancelledTask in tasks) {
                NotificationUtil.notify(
                    BringgResources.getString(R.string.order_removed),
                    BringgResources.getStringFormat(R.string.order_canceled_message)
                        .with("order_id", cancelledTask.externalId)
                        .format(),
                    context,
                    intent,
                    null,
                    cancelledTask.id.toInt(),
                    null,
                    NotificationCompat.PRIORITY_HIGH,
                    "task_removed",
                    "com.galvoria.client.REMOVED_TASK"
                )
            }
        }
        // Plays even when no notification was shown or the collection is empty.
        SoundUtil.playStrongNotificationOnce()
    }

    /**
     * The order matters: alerts are cancelled, the seen set is pruned, and then the map is posted.
     * Example: seen {1,5} and new keys {1,2} leave seen {1}, so only task 2 is shown.
     */
    fun onTasksRemoved(removedTasksMap: Map<Long, CanceledTask>) {
        AlertManager.cancelAll(context, removedTasksMap.keys)
        viewedTaskIds.removeIf(NotInRemovedTasksPredicate<Long>(removedTasksMap))
        removedTasksLiveData.postValue(removedTasksMap)
    }

    private class NotInRemovedTasksPredicate<T>(private val map: Map<Long, CanceledTask?>) :
        Predicate<Long> {
        /**
         * True for ids missing from the map, so removeIf drops them.
         */
        override fun test(t: Long): Boolean {
            return !map.keys.contains(t)
        }
    }

    companion object {
        @JvmStatic
        fun cancelNotification(context: Context, taskId: Long) {
            // Static, so a caller without an instance can clear one task's notification by its id.
            NotificationUtil.cancelNotification(
                context, taskId.toInt(), "task_removed",
                "com.galvoria.client.REMOVED_TASK",
                NotificationUtil.NOTIFICATION_ID_REMOVED_TASK_GROUP_SUMMARY
            )
        }
    }
}
