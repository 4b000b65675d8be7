/*
 * Builds the Start button of a task start reminder: tapping it opens TaskListActivity with the
 * task and waypoint ids attached, under an action string that marks a start request.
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
 * The request code is derived from the task id, and when both it and the action match an existing
 * PendingIntent, FLAG_UPDATE_CURRENT overwrites that intent's extras with these ids.
 */
class NotificationActionStart(
        context: Context,
        taskId: Long,
        wayPointId: Long
) : NotificationCompat.Action(
        R.drawable.submit_start,
        BringgResources.getString(R.string.start_button),
        PendingIntent.getActivity(
                context,
                Task.formatIdAsInteger(taskId),
                Intent(context.applicationContext, TaskListActivity::class.java)
                        .setAction("start_task_reminder_start")
                        .putExtra("taskId", taskId)
                        .putExtra("way point id", wayPointId),
                PendingIntent.FLAG_UPDATE_CURRENT
        )
)
