/*
 * Builds the accept button for a task notification; tapping it sends a broadcast to AppReceiver
 * that carries the task id.
 */
package com.galvoria.client.ui.notifications;

import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.receivers.AppReceiver;

import evlaria.models.tasks.Task;

public class NotificationActionAccept extends NotificationCompat.Action {
	public NotificationActionAccept(long taskId) {
		// The request code comes from the task id, and PendingIntent matching also compares the
		// action, so the accept and reject buttons for one task stay separate. FLAG_UPDATE_CURRENT
		// refreshes the extras when a match is reused.
		super(R.drawable.ic_stat_action_accept,
				BringgResources.INSTANCE.getString(R.string.accept),
				PendingIntent.getBroadcast(
						BringgApp.getInstance().getApplicationContext(), Task.formatIdAsInteger(taskId),
						new Intent(BringgApp.getInstance().getApplicationContext(), AppReceiver.class)
								.setAction("com.galvoria.client.ACTION_TASK_ACCEPTED").putExtra("taskId", taskId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
