package com.galvoria.client.controllers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.events.task.cancel.RemovedTasksController;
import com.galvoria.client.models.tasks.OrderAlertType;
import com.galvoria.client.receivers.AlertReceiver;
import com.galvoria.client.receivers.AppReceiver;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.notifications.NotificationActionAccept;
import com.galvoria.client.ui.notifications.NotificationActionPostpone;
import com.galvoria.client.ui.notifications.NotificationActionReject;
import com.galvoria.client.util.NotificationUtil;

import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Task;
import evlaria.util.ScheduleUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for generating all alerts in the application, as well as canceling them when
 * necessary.
 */
public class AlertManager {
    /**
     * Every snooze alarm shares this request code, so scheduling a new snooze replaces the pending
     * one instead of adding another.
     */
    public static final int SNOOZING_REQUEST_CODE = 0;
    public static final String AUTO_ACCEPT_TASK_EXTRA = "auto_accept_task_extra";

    /**
     * In some cases, we need to show accept task alert multiple time (before one was seen by user).
     * So we need to save the intents to be able to cancel them if needed.
     */
    @NonNull
    public static final HashMap<Long, Collection<PendingIntent>> acceptTaskAlertIntents = new HashMap<>();
    @NonNull
    public static final HashMap<Long, PendingIntent> startTaskAlertIntents = new HashMap<>();

    /**
     * Creates a pending intent for the snooze option.
     *
     * @param autoAccept true when the snooze belongs to a new task alert, false when it belongs to an
     *                   accept task alert.
     */
    @NonNull
    public static PendingIntent getSnoozeTaskPendingIntent(@NonNull Context context, boolean autoAccept) {
        // With FLAG_UPDATE_CURRENT and a fixed request code and action, repeated calls reuse one
        // PendingIntent and only overwrite its autoAccept extra.
        return PendingIntent.getBroadcast(context, SNOOZING_REQUEST_CODE,
                new Intent("snooze_task").setClass(context.getApplicationContext(), AlertReceiver.class)
                        .putExtra(AUTO_ACCEPT_TASK_EXTRA, autoAccept),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void addTaskToDisplayedAlerts(final long taskId) {
        final long timeNow = System.currentTimeMillis();
        // Records the alert time so taskHadAlert can later suppress a repeat for this task.
        BringgApp.getInstance().getContentManager().addTaskAlert(taskId, OrderAlertType.NEW_ORDER, timeNow);
    }

    @NonNull
    public static Intent createTaskListIntent(@NonNull final Context context, @NonNull final Task task) {
        return new Intent(context, TaskListActivity.class).putExtra("taskId", task.getId())
                .putExtra("is_broadcast", task.isBroadcast())
                .putExtra("EXTRA_CANCELABLE", false);
    }

    /**
     * Whether the task list (main) activity is hidden (not visible to user) or not.
     * Returns true if the app is in the background or another activity is in the foreground.
     */
    public static boolean isTaskListHidden(@NonNull UIController uiController) {
        final boolean isTaskListForeground = uiController.getForegroundActivity() instanceof TaskListActivity;
        // Hidden if the app is in the background or any other activity is on top.
        return !uiController.isAppInForeground() || !isTaskListForeground;
    }

    /**
     * This method must be called when a specific task needs to be canceled locally
     *
     * @param taskId the id of the task to cancel
     */
    public static void cancelAcceptTaskAlert(@NonNull Context context, final long taskId) {
        // Id 0 marks no task, so nothing is cancelled.
        if (taskId == 0L) {
            return;
        }
        // Tracked intents are removed before cancelling, so a second call for the same task falls
        // through to the rebuilt-intent branch.
        final Collection<PendingIntent> acceptTaskIntents = acceptTaskAlertIntents.remove(taskId);
        if (acceptTaskIntents != null) {
            for (PendingIntent intent : acceptTaskIntents) {
                ScheduleUtil.cancelTask(context, intent);
            }
        } else {
            // We create a new intent that we use just for cancellation of the alarm
            final Intent intent = new Intent("accept_task")
                    .setClass(context.getApplicationContext(), AlertReceiver.class)
                    .putExtra("taskId", taskId);

            // The rebuilt intent must match the scheduled one in action, target class and request
            // code for the cancel to hit the same alarm; extras do not take part in that match.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Task.formatIdAsInteger(taskId), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            ScheduleUtil.cancelTask(context, pendingIntent);
        }
    }

    /**
     * This method must be called when a group of tasks need to be canceled locally
     */
    public static void cancelAll(@NonNull Context context, @NonNull Collection<Long> taskIds) {
        for (Long taskId : taskIds) {
            cancelAcceptTaskAlert(context, taskId);
            cancelStartTaskAlert(context, taskId);
            cancelAllTaskAlarms(context, taskId);
        }
    }

    /**
     * Unlike the single-alert cancels, this does not skip id 0 and does not clear the start
     * reminder notification; it only cancels alarms that are still tracked.
     */
    public static void cancelAllTaskAlarms(@NonNull Context context, long taskId) {
        List<PendingIntent> pendingIntents = new LinkedList<>();
        PendingIntent startTaskPendingIntent = startTaskAlertIntents.remove(taskId);
        if (startTaskPendingIntent != null) {
            pendingIntents.add(startTaskPendingIntent);
        }

        Collection<PendingIntent> acceptTaskAlerts = acceptTaskAlertIntents.remove(taskId);
        if (acceptTaskAlerts != null) {
            pendingIntents.addAll(acceptTaskAlerts);
        }

        for (PendingIntent pendingIntent : pendingIntents) {
            ScheduleUtil.cancelTask(context, pendingIntent);
        }
    }

    /**
     * This method must be called when a specific {@link Task} start task alarm needs to be canceled
     *
     * @param taskId the id of the task for which the start task alarm will be canceled
     */
    public static void cancelStartTaskAlert(@NonNull final Context context, final long taskId) {
        if (taskId == 0L) {
            return;
        }
        // Only a tracked alarm is cancelled; with no entry the reminder notification is left alone
        // as well.
        final PendingIntent startTaskPendingIntent = startTaskAlertIntents.remove(taskId);
        if (startTaskPendingIntent == null) {
            return;
        }
        ScheduleUtil.cancelTask(context, startTaskPendingIntent);
        NotificationUtil.cancelNotification(context, Task.formatIdAsInteger(taskId),
                "start_task_reminder_alert", null, 0);
    }

    /**
     * Creates and shows an alert to the user.
     */
    public static void createOrUpdateMassAcceptTaskAlert(@NonNull final Context context,
                                                         @NonNull final UIController uiController,
                                                         final int numberOfTasks) {
        // Zero or a negative count clears the summary notification and schedules no snooze.
        if (numberOfTasks <= 0) {
            NotificationUtil.cancelNotification(context, NotificationUtil.NOTIFICATION_ID_NEW_TASK,
                    "com.galvoria.client.NEW_TASK", NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);

            return;
        }

        // If the task list is visible, we don't want to show an alert at all (including the local notification)!
        if (!isTaskListHidden(uiController)) {
            return;
        }

        final String content = numberOfTasks == 1
                ? BringgResources.INSTANCE.getString(R.string.notification_message_task_assigned)
                : BringgResources.INSTANCE.getStringFormat(R.string.notification_message_multiple_orders_assigned)
                .with("order_count", numberOfTasks).format();

        final Intent contentIntent = new Intent(context, TaskListActivity.class)
                .putExtra("planning done", true);
        NotificationUtil.notify(context, BringgResources.INSTANCE.getString(R.string.new_orders), content, contentIntent,
                NotificationUtil.NOTIFICATION_ID_NEW_TASK, NotificationCompat.PRIORITY_HIGH);

        final Configuration config = BringgApp.getInstance().getConfig();
        // A snoozing time of 0 seconds gives a delay of 0, so no repeat alarm is set; 30 seconds
        // gives 30000 ms.
        final long delay = TimeUnit.SECONDS.toMillis(config.getNotificationSnoozingTime());
        if (delay > 0) {
            PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context,
                    SNOOZING_REQUEST_CODE,
                    new Intent("snooze_mass_task").setClass(context.getApplicationContext(),
                            AlertReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            ScheduleUtil.scheduleTaskExact(context, snoozePendingIntent, delay);
        }
    }

    /**
     * Called when a task is changed.
     */
    public static void onTaskChanged(@NonNull BringgApp context, @NonNull Task task) {
        // STATUS_DONE, STATUS_CANCELED and STATUS_REJECTED drop every alarm and the removal
        // notification for the task; any other status keeps alarms and may add new ones.
        if (task.getStatus() == Task.Status.STATUS_DONE
                || task.getStatus() == Task.Status.STATUS_CANCELED
                || task.getStatus() == Task.Status.STATUS_REJECTED) {
            RemovedTasksController.cancelNotification(context, task.getId());
            cancelAllTaskAlarms(context, task.getId());
        } else {
            // An accepted task no longer needs its accept prompt, even when a new-task alert
            // follows below.
            if (task.isAccepted()) {
                cancelAcceptTaskAlert(context, task.getId());
            }

            if (task.getStatus() == Task.Status.STATUS_FREE
                    || task.getStatus() == Task.Status.STATUS_ASSIGNED
                    || task.isBroadcast()) {

                showAcceptTaskIfNeeded(context, task);
                if (task.isBroadcast()) {
                    context.getTaskBroadcastAnalytics().onDisplayed(task.getId());
                }

            } else {
                // The inner foreground check repeats the outer condition, so in this branch the
                // task is always recorded as already alerted.
                if (!context.getConfig().getFeatureFlags().shouldEnableNewTaskAlert() && context.getUiController().isAppInForeground()) {
                    if (context.getUiController().isAppInForeground()) {
                        addTaskToDisplayedAlerts(task.getId());
                    }
                } else {
                    showNewTaskAlert(context, task);
                }

                if (shouldShowStartTaskAlert(context.getConfig(), task)) {
                    // The lateness time is passed as the scheduled start, so the reminder fires
                    // remindTime minutes before the task would become late.
                    long taskWillBeLateTimeInMillis = task.getTimeWillBeLateIfNotStarted();
                    long remindTime = context.getConfig().getTimeToRemindBeforeTaskStart();
                    setStartTaskAlert(context, task.getId(), taskWillBeLateTimeInMillis, remindTime);
                }
            }
        }
    }

    /**
     * Called when a {@link Task} is removed.
     *
     * @param taskId the removed task id
     */
    public static void onTaskRemoved(@NonNull BringgApp context, long taskId) {
        cancelAllTaskAlarms(context, taskId);
        NotificationUtil.cancelNotification(context, Task.formatIdAsInteger(taskId), "com.galvoria.client.NEW_TASK", NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);
    }

    /**
     * Set start task alert.
     * The alert is scheduled no sooner than {@link ScheduleUtil#START_TASK_ALERT_MIN_DELAY_MILLIS} from now.
     *
     * @param taskId             - the id of the task
     * @param scheduledTaskStart - requested task scheduled start
     * @param durationInMinutes  - duration of when we need to alert
     */
    public static void setStartTaskAlert(@NonNull final Context context,
                                         long taskId,
                                         long scheduledTaskStart,
                                         long durationInMinutes) {
        // A zero start time or id, or the going-to-be-late feature being off, schedules nothing.
        if (scheduledTaskStart == 0 || taskId == 0L || !BringgApp.useGoingToBeLateAlerts) {
            return;
        }

        // If there's a pending intent associated with this task, cancel it
        PendingIntent pendingIntent = startTaskAlertIntents.get(taskId);
        if (pendingIntent != null) {
            ScheduleUtil.cancelTask(context, pendingIntent);
        }

        // Example: start at 10:30 with a duration of 15 gives a trigger at 10:15; a trigger
        // already in the past still fires after the minimum delay instead of at once.
        final long triggerTime = scheduledTaskStart - TimeUnit.MILLISECONDS.convert(durationInMinutes, TimeUnit.MINUTES);
        final long triggerFromNowDeltaTime = Math.max(ScheduleUtil.START_TASK_ALERT_MIN_DELAY_MILLIS,
                triggerTime - System.currentTimeMillis());

        final Intent intent = new Intent("start_task")
                .setClass(context.getApplicationContext(), AlertReceiver.class)
                .putExtra("taskId", taskId);

        // The same request code as the cancel path, so this replaces any earlier start alarm for
        // the task.
        pendingIntent = PendingIntent.getBroadcast(context,
                Task.formatIdAsInteger(taskId), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        startTaskAlertIntents.put(taskId, pendingIntent);
        ScheduleUtil.scheduleTaskExact(context, pendingIntent, triggerFromNowDeltaTime);
    }

    /**
     * Whether a notification should be displayed when a task is about to start, or is
     * already late.
     */
    public static boolean shouldShowStartTaskAlert(@NonNull final Configuration config, @NonNull Task task) {
        // Only STATUS_ACCEPTED tasks that have not started and were not already due get a reminder,
        // and only when the configured remind time is positive.
        return task.getStatus() == Task.Status.STATUS_ACCEPTED && !task.isStarted() && !task.wasDue() &&
                config.getTimeToRemindBeforeTaskStart() > 0;
    }

    /**
     * Displays an alert for the task if necessary or saves the task for a later display if the list
     * of tasks is hidden.
     */
    public static void showAcceptTaskIfNeeded(@NonNull BringgApp context,
                                              @NonNull Task task) {
        UIController uiController = context.getUiController();
        /*
         * If the task tab is visible, we don't want to show an alert at all (including the local notification)!
         */

        final long taskId = task.getId();
        // A visible task list counts as the alert having been seen, so the task is marked as
        // alerted instead of notified.
        final boolean shouldDisplayAlert = isTaskListHidden(uiController);
        boolean shouldDisplayNotification = false;

        if (shouldDisplayAlert) {
            shouldDisplayNotification = true;
        } else {
            addTaskToDisplayedAlerts(taskId); // Add to already "sent alerts" to prevent it from being resent
        }

        // With batch accept notifications enabled no per-task notification is built here.
        if (shouldDisplayNotification && !context.getConfig().isBatchAcceptNotifications()) {
            final long delay = TimeUnit.SECONDS.toMillis(BringgApp.getInstance().getConfig().getNotificationSnoozingTime());

            // Without snoozing, an alert is shown only once per task
            if (delay != 0 || !taskHadAlert(task.getId())) {

                NotificationUtil.notify(context,
                        NotificationUtil.generateNewOrderGroupSummaryNotification(context, createTaskListIntent(context, task)),
                        NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);

                // Otherwise, let's create a local notification
                final String content = !task.isFree()
                        ? BringgResources.INSTANCE.getString(R.string.notification_message_task_assigned)
                        : task.isBroadcast()
                        ? BringgResources.INSTANCE.getString(R.string.notification_message_broadcasted_task_to_grab)
                        : BringgResources.INSTANCE.getString(R.string.notification_message_task_available_for_grab);

                Intent contentIntent = createTaskListIntent(context, task);
                int notificationId = task.getIdAsInteger();
                Intent deleteIntent = null;
                if (task.isBroadcast()) {
                    deleteIntent = new Intent(context, AppReceiver.class)
                            .setAction("com.galvoria.client.ACTION_TASK_DISMISSED")
                            .putExtra("taskId", task.getId());
                }

                final Configuration config = context.getConfig();
                ArrayList<NotificationCompat.Action> actions = new ArrayList<>(2);

                NotificationActionAccept notificationActionAccept = new NotificationActionAccept(taskId);
                actions.add(notificationActionAccept);

                // Reject takes priority; "not now" is offered only when reject is not allowed, so
                // there are never more than two actions.
                if (config.getAllowReject()) {
                    NotificationActionReject executeAction = new NotificationActionReject(taskId);
                    actions.add(executeAction);
                } else if (config.getAllowActionNotNow()) {
                    NotificationActionPostpone notNowAction = new NotificationActionPostpone(taskId);
                    actions.add(notNowAction);
                }

                NotificationUtil.actionableNotification(content, contentIntent, notificationId, deleteIntent, actions,
                        "com.galvoria.client.NEW_TASK");

                addTaskToDisplayedAlerts(task.getId());

                // The snooze extra is false here, which marks it as belonging to an accept task
                // alert.
                if (delay > 0) {
                    // Setup delayed task accept
                    final PendingIntent snoozePendingIntent = AlertManager.getSnoozeTaskPendingIntent(context, false);
                    ScheduleUtil.scheduleTaskExact(context, snoozePendingIntent, delay);
                }
            }
        }
    }

    public static void showMassAcceptTaskAlert(@NonNull BringgApp app,
                                               final int numberOfTasks) {
        // Only display the alert if the task list is hidden
        if (isTaskListHidden(app.getUiController())) {
            // The old summary is cleared first so the updated count replaces it.
            NotificationUtil.cancelNotification(app, NotificationUtil.NOTIFICATION_ID_NEW_TASK,
                    "com.galvoria.client.NEW_TASK", NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);
            createOrUpdateMassAcceptTaskAlert(app, app.getUiController(), numberOfTasks);
        }
    }

    public static void showNewTaskAlert(@NonNull Context context, @NonNull Task task) {
        final Configuration config = BringgApp.getInstance().getConfig();
        final long delay = TimeUnit.SECONDS.toMillis(config.getNotificationSnoozingTime());

        // Without snoozing, an alert is shown only once per task
        if (delay != 0 || !taskHadAlert(task.getId())) {
            Intent intent = new Intent(context, TaskListActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            NotificationUtil.notify(context,
                    NotificationUtil.generateNewOrderGroupSummaryNotification(context, intent),
                    NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);
            // Otherwise, let's create a local notification
            Intent contentIntent = new Intent(context, TaskListActivity.class);
            contentIntent.putExtra("taskId", task.getId()).putExtra("is_broadcast",
                    task.isBroadcast());

            NotificationUtil.actionableNotification(
                    BringgResources.INSTANCE.getString(R.string.notification_message_task_assigned),
                    contentIntent, task.getIdAsInteger(), null, null, "com.galvoria.client.NEW_TASK");
            addTaskToDisplayedAlerts(task.getId());

            if (delay > 0) {
                // Setup delayed task accept
                final PendingIntent snoozePendingIntent = AlertManager.getSnoozeTaskPendingIntent(context, true);
                ScheduleUtil.scheduleTaskExact(context, snoozePendingIntent, delay);
            }
        }
    }

    public static boolean taskHadAlert(final long taskId) {
        // NEW_ORDER must match the one used in addTaskToDisplayedAlerts, or alerted tasks are
        // not found.
        return BringgApp.getInstance().getContentManager().taskHadAlert(taskId, OrderAlertType.NEW_ORDER);
    }
}
