package com.galvoria.client.ui.notifications;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.receivers.AppReceiver;

import evlaria.models.tasks.Task;

/**
 * Builds the postpone button for a task notification, labelled with the not-now-accept string;
 * tapping it broadcasts the task id to AppReceiver.
 */
public class NotificationActionPostpone extends NotificationCompat.Action {

	public NotificationActionPostpone(long taskId) {
		// The application singleton serves as the PendingIntent context, so no caller context is
		// needed. The request code is the task id's integer form, shared with the other task
		// buttons but kept apart by the distinct action.
		super(R.drawable.ic_stat_action_snooze,
				BringgResources.INSTANCE.getString(R.string.dialog_not_now_accept_task),
				PendingIntent.getBroadcast(
						BringgApp.getInstance(), Task.formatIdAsInteger(taskId),
						new Intent(BringgApp.getInstance().getApplicationContext(), AppReceiver.class)
								.setAction("com.galvoria.client.ACTION_TASK_POSTPONED").putExtra("taskId", taskId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
