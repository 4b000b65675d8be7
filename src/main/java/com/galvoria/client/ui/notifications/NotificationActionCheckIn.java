/*
 * Builds the check-in button for a task notification; tapping it broadcasts the task id and the
 * way point id to AppReceiver.
 */
package com.galvoria.client.ui.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.receivers.AppReceiver;

import evlaria.models.tasks.Task;

public class NotificationActionCheckIn extends NotificationCompat.Action {
	/**
	 * The caller's context creates the PendingIntent, while the Intent targets AppReceiver through
	 * the application context. Check-in and check-out share the task's request code but use
	 * different actions, so neither replaces the other.
	 */
	public NotificationActionCheckIn(Context context, long taskId, long wayPointId) {
		// The extras are keyed "taskId" and "way point id", the second containing spaces, so any
		// reader has to use these exact strings.
		super(R.drawable.submit_checkin, BringgResources.INSTANCE.getString(R.string.checkin_button),
				PendingIntent.getBroadcast(
						context, Task.formatIdAsInteger(taskId),
						new Intent(BringgApp.getInstance().getApplicationContext(), AppReceiver.class)
								.setAction("com.galvoria.client.ACTION_CHECKED_IN").putExtra("taskId",
								taskId).putExtra("way point id", wayPointId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
