package com.galvoria.client.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvoria.client.logging.ActionMonitor;

/**
 * Receives clicks on notifications that carry no click intent of their own: logs the click,
 * removes the notification and brings the app to the front.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String NOTIFICATION_CLICKED_ACTION = "com.galvoria.client.NOTIFICATION_CLICKED";
    public static final String NOTIFICATION_ID_PARAM = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NOTIFICATION_CLICKED_ACTION.equals(intent.getAction())) {
            return;
        }
        int notificationId = intent.getIntExtra(NOTIFICATION_ID_PARAM, 0);
        ActionMonitor.getInstance().onAction("notification clicked", "id: " + notificationId);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            context.startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
