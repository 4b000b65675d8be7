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

/**
 * Builds the check-out button for a task notification; tapping it broadcasts the task id and the
 * way point id to AppReceiver.
 */
public class NotificationActionCheckout extends NotificationCompat.Action {
	public NotificationActionCheckout(Context context, long taskId, long wayPointId) {
		// With FLAG_UPDATE_CURRENT, rebuilding this action for the same task id reuses the
		// existing PendingIntent and overwrites its extras, so the newest way point id is the one
		// delivered. It uses the same extra keys as check-in.
		super(R.drawable.submit_checkout, BringgResources.INSTANCE.getString(R.string.checkout_button),
				PendingIntent.getBroadcast(context, Task.formatIdAsInteger(taskId), new Intent(BringgApp.getInstance().getApplicationContext(), AppReceiver.class)
						.setAction("com.galvoria.client.ACTION_CHECKED_OUT").putExtra("taskId", taskId).putExtra("way point id", wayPointId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
