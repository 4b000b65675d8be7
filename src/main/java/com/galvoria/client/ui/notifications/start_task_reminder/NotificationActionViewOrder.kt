/*
 * Builds the View Order button of a task start reminder, which opens TaskListActivity with the
 * task and waypoint ids under the view_order action.
 */
package com.galvoria.client.ui.notifications.start_task_reminder

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.activities.TaskListActivity

import evlaria.models.tasks.Task

/**
 * It shares the task-derived request code with the Start button, but its different action string
 * keeps the two PendingIntents distinct, so neither overwrites the other's extras.
 */
class NotificationActionViewOrder(
        context: Context,
        taskId: Long,
        wayPointId: Long
) : NotificationCompat.Action(
        R.drawable.selected_order,
        BringgResources.getString(R.string.view_order),
        PendingIntent.getActivity(
                context,
                Task.formatIdAsInteger(taskId),
                Intent(context.applicationContext, TaskListActivity::class.java)
                        .setAction("view_order")
                        .putExtra("taskId", taskId)
                        .putExtra("way point id", wayPointId),
                PendingIntent.FLAG_UPDATE_CURRENT
        )
)
