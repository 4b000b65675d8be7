/*
 * Handles alarm broadcasts for tasks and breaks by dispatching on the intent action. Each branch
 * reads its id extra (0 when missing, treated as invalid), checks shift state and the stored task
 * or break, then posts a notification, opens TaskListActivity from the current top activity, or
 * re-shows task alerts for notifications still in the status bar. Accept and start reminders are
 * recorded with addTaskAlert. The start branch checks taskHadAlert, so its dialog or notification
 * appears only when no SHOULD_START alert was recorded before.
 */
package com.galvoria.client.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.AlertManager;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.models.tasks.OrderAlertType;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.notifications.start_task_reminder.NotificationActionStart;
import com.galvoria.client.ui.notifications.start_task_reminder.NotificationActionViewOrder;
import com.galvoria.client.util.NotificationUtil;

import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.tasks.Task;
import evlaria.util.LocationUtil;
import evlaria.util.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class AlertReceiver extends BroadcastReceiver {
    /**
     * These values are compared with intent.getAction() in onReceive, so scheduled intents must
     * carry exactly these strings.
     */
    public static final String ACTION_CHECKIN_DELAY = "checkin_delay";
    public static final String ACTION_ACCEPT_TASK = "accept_task";
    public static final String ACTION_START_TASK = "start_task";
    public static final String ACTION_SNOOZE_TASK = "snooze_task";
    public static final String ACTION_SNOOZE_MASS_TASK = "snooze_mass_task";
    public static final String ACTION_START_BREAK = "start_break";
    public static final String ACTION_END_BREAK = "end_task";
    private static final String TAG = "AlertReceiver";

    @Override
    public void onReceive(@NonNull Context context, @NonNull Intent intent) {
        Utils.intentToString(intent);
        // The cast requires the application object to be a BringgApp.
        final BringgApp bringgApp = (BringgApp) context.getApplicationContext();
        // Read once and used by the check-in and accept branches; the break branches ask the SDK
        // instead, and the start and snooze branches do not check shift.
        final boolean isOnShift = bringgApp.getStateManager().isOnShift();

        if (ACTION_CHECKIN_DELAY.equals(intent.getAction())) {
            if (!isOnShift) {
                ActionMonitor.getInstance().onError(TAG, "onReceive() isOnShift = false action:" + intent.getAction());
                return;
            }

            final long taskId = intent.getLongExtra("taskId", 0L);

            // A zero id means the extra was missing, and the check-in branch then does nothing.
            if (taskId != 0L) {
                // The notification id comes from Task.formatIdAsInteger(taskId), the same id the
                // accept branch uses and the snooze branch cancels for that task.
                NotificationUtil.notify(
                        BringgResources.INSTANCE.getString(R.string.app_name),
                        BringgResources.INSTANCE.getString(R.string.check_in_alert_notification_message),
                        context,
                        new Intent(context, TaskActivity.class)
                                .setAction("update_current_task")
                                .putExtras(intent),
                        Task.formatIdAsInteger(taskId));
            }

        } else if (ACTION_ACCEPT_TASK.equals(intent.getAction())) {
            if (!isOnShift) {
                ActionMonitor.getInstance().onError(TAG, "onReceive() isOnShift = false action:" + intent.getAction());
                return;
            }

            final long taskId = intent.getLongExtra("taskId", 0L);

            if (taskId != 0L) {
                final Task task = bringgApp.getContentManager().getTaskById(taskId);
                // Shift state is re-read from the state manager here rather than using the value
                // captured at the top.
                if (task != null && !task.isAccepted() && bringgApp.getStateManager().isOnShift()) {
                    NotificationUtil.notify(
                            BringgResources.INSTANCE.getString(R.string.app_name),
                            BringgResources.INSTANCE.getString(R.string.accept_task_alert_notification_message) + task.getTitle(),
                            bringgApp,
                            new Intent(bringgApp, TaskListActivity.class)
                                    .putExtra("taskId", taskId)
                                    .putExtra("is_broadcast", task.isBroadcast()),
                            Task.formatIdAsInteger(taskId));

                    long currentTimeMillis = System.currentTimeMillis();
                    bringgApp.getContentManager().addTaskAlert(task.getId(), OrderAlertType.SHOULD_ACCEPT, currentTimeMillis);
                } else {
                    // Missing task, already accepted, or off shift: the scheduled accept alert is
                    // cancelled instead of notifying.
                    AlertManager.cancelAcceptTaskAlert(bringgApp, taskId);
                }

            } else {
                Log.e(TAG, "failed to handleActionSetAcceptTaskAlert. invalid task_id");
            }
        } else if (ACTION_START_TASK.equals(intent.getAction())) {
            final long taskId = intent.getLongExtra("taskId", 0L);

            if (taskId != 0L) {
                final Task task = bringgApp.getContentManager().getTaskById(taskId);
                if (task == null) {
                    Log.e(TAG, "failed to handleActionAlertStartTask, task is null. task_id = " + taskId);
                } else {
                    final Location lastLocation = bringgApp.getSDKClientInstance().getLastLocation();

                    // All must hold: start suggestions enabled in config, task accepted but not
                    // started, not yet due, last location not within 1000 of the task per
                    // LocationUtil, and no current waypoint or a waypoint whose leave-by value is
                    // 0; e.g. an accepted task whose waypoint has a leave-by set gets no reminder.
                    boolean shouldShowReminder =
                            bringgApp.getConfig().shouldSuggestStart() &&
                                    task.isAccepted() &&
                                    !task.isStarted() &&
                                    !task.wasDue() &&
                                    !LocationUtil.isWithinDistance(task, lastLocation, 1000, false) &&
                                    (task.getCurrentWayPoint() == null || task.getCurrentWayPoint().getHasToLeaveBy() == 0);

                    if (shouldShowReminder) {
                        // A task that already had a SHOULD_START alert skips the dialog and
                        // notification, but the alert is still recorded below.
                        if (!bringgApp.getContentManager().taskHadAlert(taskId, OrderAlertType.SHOULD_START)) {
                            final long currentWayPointId = task.getCurrentWayPointId();
                            final Activity activity = bringgApp.getTopActivity();
                            Objects.toString(activity);
                            // With an activity in front, the reminder dialog is opened directly.
                            // Otherwise a notification with Start and View Order actions and a
                            // dismiss intent to AnalyticsReceiver is posted, and a
                            // displayed-analytics broadcast follows.
                            if (activity != null) {
                                final Intent taskIntent = new Intent(activity, TaskListActivity.class)
                                        .setAction("start_task_reminder_dialog")
                                        .putExtra("taskId", taskId)
                                        .putExtra("way point id", currentWayPointId);
                                activity.startActivity(taskIntent);
                            } else {
                                final ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
                                actions.add(new NotificationActionStart(bringgApp, taskId, currentWayPointId));
                                actions.add(new NotificationActionViewOrder(bringgApp, taskId, currentWayPointId));

                                final String message = BringgResources.INSTANCE.getStringFormat(R.string.start_task_alert_notification_message)
                                        .with("minutes", BringgApp.getInstance().getConfig().getTimeToRemindBeforeTaskStart())
                                        .format();

                                NotificationUtil.notify(
                                        BringgResources.INSTANCE.getString(R.string.app_name),
                                        message,
                                        bringgApp,
                                        new Intent(bringgApp, TaskListActivity.class)
                                                .setAction("start_task_reminder_dialog")
                                                .putExtra("taskId", taskId)
                                                .putExtra("way point id", currentWayPointId),
                                        new Intent(bringgApp, AnalyticsReceiver.class)
                                                .setAction("com.galvoria.client.ACTION_START_TASK_REMINDER_DISMISS")
                                                .putExtra("taskId", taskId),
                                        Task.formatIdAsInteger(taskId),
                                        actions,
                                        "start_task_reminder_alert");

                                bringgApp.sendBroadcast(new Intent(bringgApp, AnalyticsReceiver.class)
                                        .putExtra("task_id", taskId)
                                        .putExtra("way_point_id", currentWayPointId)
                                        .putExtra("key_foreground_state", 2)
                                        .setAction("com.galvoria.client.ACTION_START_TASK_REMINDER_DISPLAYED"));
                            }
                        }

                        // Recorded whenever shouldShowReminder holds, including repeat alarms
                        // where nothing was shown.
                        final long currentTimeMillis = System.currentTimeMillis();
                        bringgApp.getContentManager().addTaskAlert(task.getId(), OrderAlertType.SHOULD_START, currentTimeMillis);
                    }
                }

            } else {
                Log.e(TAG, "failed to handleActionAlertStartTask. invalid task_id");
            }
        } else if (ACTION_SNOOZE_TASK.equals(intent.getAction())) {
            // show accept task
            boolean isAutoAccept = intent.getBooleanExtra("auto_accept_task_extra", false);
            // Re-shows alerts for each active notification whose id resolves to a stored task and
            // whose group key contains the new-task group.
            StatusBarNotification[] activeNotifications = NotificationUtil.getActiveNotifications();

            if (activeNotifications != null && activeNotifications.length > 0) {
                for (StatusBarNotification sbn : activeNotifications) {
                    // The notification id is looked up as a task id; notifications with no
                    // matching stored task are skipped by the check below.
                    final long taskId = sbn.getId();
                    final Task task = bringgApp.getContentManager().getTaskById(taskId);

                    // not all notifications are tasks notifications - some of them are general
                    if (task != null && sbn.getGroupKey().contains("com.galvoria.client.NEW_TASK")) {
                        NotificationUtil.cancelNotification(bringgApp, Task.formatIdAsInteger(taskId));

                        // The auto_accept_task_extra flag picks the new-task alert over the accept
                        // prompt.
                        if (isAutoAccept) {
                            AlertManager.showNewTaskAlert(bringgApp, task);
                        } else {
                            AlertManager.showAcceptTaskIfNeeded(bringgApp, task);
                        }
                    }
                }
            }

        } else if (ACTION_SNOOZE_MASS_TASK.equals(intent.getAction())) {
            // The array is captured before the snooze notification is cancelled, so the loop can
            // still find NOTIFICATION_ID_NEW_TASK in it.
            StatusBarNotification[] activeNotifications = NotificationUtil.getActiveNotifications();

            //cancel the snooze notification
            NotificationUtil.cancelNotification(bringgApp, NotificationUtil.NOTIFICATION_ID_NEW_TASK);

            if (activeNotifications != null && activeNotifications.length > 0) {
                for (StatusBarNotification sbn : activeNotifications) {
                    final int id = sbn.getId();
                    // Only the first match triggers the mass-accept alert, using the current free
                    // task count; the loop then stops.
                    if (id == NotificationUtil.NOTIFICATION_ID_NEW_TASK) {
                        final int availableTaskCount = bringgApp.getFreeTaskController().getFreeTasksCount();
                        AlertManager.showMassAcceptTaskAlert(bringgApp, availableTaskCount);
                        break;
                    }
                }
            }

        } else if (ACTION_START_BREAK.equals(intent.getAction())) {
            final long breakId = intent.getLongExtra("break_id", 0L);


            // Break branches check shift state through the SDK instance, not the state manager.
            if (!bringgApp.getSdkInstance().isOnShift()) {
                BringgLog.error(TAG, "handleActionAlertStartBreak: off shift");
                return;
            }

            final Break aBreak = bringgApp.getSdkInstance().getBreakProvider().getBreak(breakId);

            // A start reminder needs an existing break that has not started; an end reminder below
            // needs an active one.
            if (aBreak == null) {
                BringgLog.error(TAG, "handleActionAlertStartBreak: break is null");
                return;
            } else if (aBreak.getHasStarted()) {
                BringgLog.error(TAG, "handleActionAlertStartBreak: break already started");
                return;
            }

            final Activity activity = bringgApp.getTopActivity();
            // With no activity in front, nothing is shown and no notification is posted.
            if (activity != null) {

                Intent taskIntent = new Intent(activity, TaskListActivity.class)
                        .setAction("start_break_reminder")
                        .putExtra("break_id", breakId);

                activity.startActivity(taskIntent);
            }
        } else if (ACTION_END_BREAK.equals(intent.getAction())) {
            final long breakId = intent.getLongExtra("break_id", 0L);

            if (!bringgApp.getSdkInstance().isOnShift()) {
                BringgLog.error(TAG, "handleActionAlertEndBreak: off shift");
                return;
            }

            final Break aBreak = bringgApp.getSdkInstance().getBreakProvider().getBreak(breakId);
            if (aBreak == null) {
                BringgLog.error(TAG, "handleActionAlertEndBreak: break is null");
                return;
            } else if (!aBreak.isActive()) {
                BringgLog.error(TAG, "handleActionAlertEndBreak: break not active");
                return;
            }

            final Activity activity = bringgApp.getTopActivity();
            // As with start-break, the end reminder is shown only if an activity is in front.
            if (activity != null) {

                Intent taskIntent = new Intent(activity, TaskListActivity.class)
                        .setAction("end_task_reminder")
                        .putExtra("break_id", breakId);

                activity.startActivity(taskIntent);
            }
        } else if (intent.getAction() != null) {
            intent.getAction();
        } else {
            Log.e(TAG, "alert action is null");
        }

    }
}
