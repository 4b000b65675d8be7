package com.galvoria.client.ui.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.receivers.AppReceiver;

import evlaria.models.tasks.Task;

/**
 * Builds the start button for a task notification; tapping it broadcasts the task id to
 * AppReceiver under the started action.
 */
public class NotificationActionStart extends NotificationCompat.Action {
	public NotificationActionStart(Context context, long taskId) {
		// Unlike the other notification actions, the Intent's target is resolved from the given
		// context's application context rather than the app singleton, so callers must pass a
		// usable context.
		super(R.drawable.submit_start,
				BringgResources.INSTANCE.getString(R.string.start_button),
				PendingIntent.getBroadcast(context, Task.formatIdAsInteger(taskId),
						new Intent(context.getApplicationContext(), AppReceiver.class)
								.setAction("com.galvoria.client.ACTION_TASK_STARTED").putExtra("taskId", taskId),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
