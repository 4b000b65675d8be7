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
 * Builds the reject button for a task notification; tapping it broadcasts the task id to
 * AppReceiver under the rejected action.
 */
public class NotificationActionReject extends NotificationCompat.Action {
	public NotificationActionReject(long taskId) {
		// The icon follows the app config: the reject icon when rejecting is allowed, otherwise
		// the snooze icon. The label and the broadcast action are the same in both cases, so the
		// receiver sees a reject either way.
		super(BringgApp.getInstance().getConfig().getAllowReject() ? R.drawable.ic_stat_action_reject : R.drawable.ic_stat_action_snooze,
				BringgResources.INSTANCE.getString(R.string.dialog_not_now),
				PendingIntent.getBroadcast(
						BringgApp.getInstance(), Task.formatIdAsInteger(taskId),
						new Intent(BringgApp.getInstance().getApplicationContext(), AppReceiver.class)
								.setAction("com.galvoria.client.ACTION_TASK_REJECTED").putExtra("taskId", taskId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
