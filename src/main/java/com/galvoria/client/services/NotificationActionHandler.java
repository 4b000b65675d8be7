package com.galvoria.client.services;

import android.content.Context;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;

import app.overlay.StartTaskResultCallback;
import app.overlay.TaskResultCallback;

import evlaria.models.tasks.Task;

/**
 * Carries out the task actions chosen from notification buttons, with the same controllers the
 * screens use. A task that is no longer stored locally is logged and skipped.
 */
public final class NotificationActionHandler {

    /** Extra that notification action intents carry the task id in. */
    public static final String EXTRA_PARAM_TASK_ID = "taskId";

    /** Source passed to the state manager: the driver acted, here from a notification. */
    public static final int SOURCE_USER = 0;

    private NotificationActionHandler() {
    }

    public static void startActionAccept(Context context, long taskId) {
        Task task = findTask(taskId, "accept");
        if (task != null) {
            BringgApp.getInstance().getFreeTaskController().acceptTask(context, task);
        }
    }

    public static void startActionStart(Context context, long taskId) {
        Task task = findTask(taskId, "start");
        if (task != null) {
            BringgApp.getInstance().getStateManager().startTask(task, SOURCE_USER, new StartTaskResultCallback(taskId));
        }
    }

    public static void startActionCheckIn(Context context, long taskId, long wayPointId) {
        Task task = findTask(taskId, "check in");
        if (task != null) {
            BringgApp.getInstance().getStateManager().checkIn(task, wayPointId, SOURCE_USER, TaskResultCallback.ARRIVE_WAYPOINT);
        }
    }

    public static void startActionCheckout(Context context, long taskId, long wayPointId) {
        Task task = findTask(taskId, "check out");
        if (task != null) {
            BringgApp.getInstance().getStateManager().checkOut(task, wayPointId, SOURCE_USER,
                    result -> ActionMonitor.getInstance().onAction("notification action check out", "task=" + taskId + " result=" + result));
        }
    }

    public static void startActionRejected(Context context, long taskId) {
        Task task = findTask(taskId, "reject");
        if (task != null) {
            BringgApp.getInstance().getFreeTaskController().rejectTask(task);
        }
    }

    public static void startActionPostpone(Context context, long taskId) {
        Task task = findTask(taskId, "postpone");
        if (task != null) {
            BringgApp.getInstance().getFreeTaskController().postponeAcceptingTask(task);
        }
    }

    private static Task findTask(long taskId, String action) {
        Task task = BringgApp.getInstance().getContentManager().getTaskById(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError("NotificationActionHandler", action + " from notification: task " + taskId + " not found");
        }
        return task;
    }
}
