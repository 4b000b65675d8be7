/*
 * Routes notification-action broadcasts by action string. Task actions go to
 * NotificationActionHandler with the taskId extra, plus the waypoint id for check-in and
 * check-out, each defaulting to 0 when missing. Dismissals go to broadcast analytics. The receiver
 * also turns on Bluetooth and clears the notification that asked for it, and stops the speech
 * recognition service.
 */
package com.galvoria.client.receivers;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.services.NotificationActionHandler;
import com.galvoria.client.ui.voice.speech.SpeechRecognitionService;

public class AppReceiver extends BroadcastReceiver {

    public static final String EXTRA_PARAM_NOTIFICATION_ID = "notification_id";

    public static final String ACTION_ENABLE_BLUETOOTH = "enable_bluetooth";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // A null or empty action is ignored before any matching.
        if (TextUtils.isEmpty(action)) return;

        if ("com.galvoria.client.ACTION_TASK_ACCEPTED".equals(action)) {
            // A missing taskId reaches the handler as 0; no validation happens here.
            NotificationActionHandler.startActionAccept(context, intent.getLongExtra("taskId", 0L));
        } else if ("com.galvoria.client.ACTION_TASK_STARTED".equals(action)) {
            NotificationActionHandler.startActionStart(context, intent.getLongExtra("taskId", 0L));
        } else if ("com.galvoria.client.ACTION_CHECKED_IN".equals(action)) {
            NotificationActionHandler.startActionCheckIn(context, intent.getLongExtra("taskId", 0L), intent.getLongExtra("way point id", 0L));
        } else if ("com.galvoria.client.ACTION_CHECKED_OUT".equals(action)) {
            NotificationActionHandler.startActionCheckout(context, intent.getLongExtra("taskId", 0L), intent.getLongExtra("way point id", 0L));
        } else if ("com.galvoria.client.ACTION_TASK_REJECTED".equals(action)) {
            NotificationActionHandler.startActionRejected(context, intent.getLongExtra("taskId", 0L));
        } else if ("com.galvoria.client.ACTION_TASK_POSTPONED".equals(action)) {
            NotificationActionHandler.startActionPostpone(context, intent.getLongExtra("taskId", 0L));
        } else if ("com.galvoria.client.ACTION_TASK_DISMISSED".equals(action)) {
            final long taskId = intent.getLongExtra("taskId", 0L);
            BringgApp.getInstance().getTaskBroadcastAnalytics().onDismissed(taskId);
        } else if (ACTION_ENABLE_BLUETOOTH.equals(action)) {
            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // With no Bluetooth adapter nothing is done and the prompting notification stays.
            if (adapter != null) {
                // The notification is cancelled after the enable request regardless of what
                // enable() returns.
                adapter.enable();

                int notificationId = intent.getIntExtra(EXTRA_PARAM_NOTIFICATION_ID, 0);
                // 0 is the default for a missing extra, so no cancel is attempted then.
                if (notificationId != 0) {
                    final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    }
                }
            }
        } else if ("stop_speech_recognition_service".equals(action)) {
            SpeechRecognitionService.stop(context);
        }
    }
}
