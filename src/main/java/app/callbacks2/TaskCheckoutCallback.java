/*
 * Completes a waypoint arrival or a task checkout for StateManager, then forwards the result to
 * the wrapped callback. For an arrival, one result code triggers a local check-in of the task. A
 * successful checkout with no next waypoint tears down the task (active task, notification, stored
 * task) and adds to a completed-task count; with a next waypoint it only cancels that waypoint's
 * leave timer. After a successful checkout it either auto-starts the next task or notifies the
 * task state listener. A checkout that fails with TASK_NOT_FOUND also clears the active task.
 */
package app.callbacks2;

import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult;
import com.galvoria.client.util.NotificationUtil;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.LeaveWaypointResult;
import evlaria.logging.BringgLog;
import evlaria.models.TaskActionConstants;
import evlaria.models.Waypoint;
import evlaria.models.tasks.Task;
import evlaria.storage.kvs.SharedPreferencesWrapper;
import evlaria.tasks.ArriveWaypointResult;
import evlaria.util.ActionType;

public final class TaskCheckoutCallback implements ResultCallback {
    // 0 handles an arrive (check-in) result, 1 a checkout result
    public final int mode;
    public final StateManager stateManager;
    public final Task task;
    /**
     * Action type of the check-in or checkout; at checkout it also blocks auto-start when it
     * equals VERIFICATION.
     */
    public final int actionType;
    /**
     * The waypoint being arrived at or checked out of; at checkout it is logged and passed to
     * onTaskCheckOutAndNotDone.
     */
    public final long waypointId;
    /**
     * The wrapped caller callback; in mode 0 it is also handed to checkIn when a local check-in
     * happens.
     */
    public final ResultCallback callback;

    /**
     * The arrive (mode 0) constructor takes the action type before the id. The checkout
     * constructor below takes the id first; the parameter order alone picks the overload.
     */
    public TaskCheckoutCallback(
            StateManager stateManager, Task task, int actionType, long waypointId,
            ResultCallback callback) {
        this.mode = 0;
        this.stateManager = stateManager;
        this.task = task;
        this.actionType = actionType;
        this.waypointId = waypointId;
        this.callback = callback;
    }

    public TaskCheckoutCallback(
            StateManager stateManager, Task task, long waypointId, int actionType,
            ResultCallback callback) {
        this.mode = 1;
        this.stateManager = stateManager;
        this.task = task;
        this.waypointId = waypointId;
        this.actionType = actionType;
        this.callback = callback;
    }

    @Override
    public void onResult(Object params) {
        switch (mode) {
            case 0: {
                ArriveWaypointResult result = (ArriveWaypointResult) params;
                // TASK_MISSING_STARTED_TIMESTAMP is the only code that triggers the local
                // check-in. The result is still forwarded for every code.
                if (TaskActionConstants.TASK_MISSING_STARTED_TIMESTAMP == result.getResultCode()) {
                    // The content manager checks the task in first, then StateManager.checkIn runs
                    // with FROM_LOCAL and the same callback.
                    stateManager.contentManager.checkInTask(task, actionType);
                    stateManager.checkIn(task, waypointId, ActionType.FROM_LOCAL, callback);
                }
                callback.onResult(result);
                return;
            }
            default: {
                TaskCheckoutResult result = (TaskCheckoutResult) params;
                BringgLog.info("StateManager",
                        "task checkout taskId=" + task.getId() + ", waypointId=" + waypointId + ", type="
                        + actionType + ", result=" + result);
                if (result instanceof TaskCheckoutResult.Success) {
                    Waypoint nextWaypoint = ((TaskCheckoutResult.Success) result).getNextWaypoint();
                    // With no next waypoint, the active task id and active task are cleared, the
                    // notification is cancelled by the task's integer id, and the task is removed
                    // locally and announced as removed.
                    if (nextWaypoint == null) {
                        stateManager.clearActiveTaskId();
                        stateManager.contentManager.setActiveTask(null);
                        NotificationUtil.cancelNotification(stateManager.app, task.getIdAsInteger());
                        stateManager.contentManager.removeTaskById(task.getId());
                        stateManager.onTaskRemoved(task.getId());
                        // completed_tasks rises by one and starts from 0 when unset, so a first
                        // completion stores 1 and a count of 4 becomes 5.
                        SharedPreferencesWrapper sharedPreferencesWrapper =
                                stateManager.app.getSharedPreferencesWrapper();
                        sharedPreferencesWrapper.edit()
                                .putInt("completed_tasks",
                                sharedPreferencesWrapper.getInt("completed_tasks", 0) + 1).apply();
                    } else {
                        // Otherwise only the next waypoint's leave timer is cancelled, and the
                        // active task is left as it is.
                        stateManager.app.getNeedToLeaveManager().cancelTimerByWayPointId(nextWaypoint.getId());
                    }
                    // Runs on every successful checkout, after the task state above has changed.
                    stateManager.startOrStopFloatingLayoutServiceIfNeeded();
                    // A done task auto-starts the next task unless the action type is
                    // VERIFICATION. The listener gets 0 as the next waypoint id when there is
                    // none.
                    if (task.isDone() && actionType != ActionType.VERIFICATION) {
                        stateManager.autoStartNextTask(actionType);
                    } else {
                        stateManager.taskStateHolder.getTaskStateListener()
                                .onTaskCheckOutAndNotDone(task, waypointId,
                                nextWaypoint == null ? 0L : nextWaypoint.getId());
                    }
                    // The content manager hears of the status change last, after the auto-start or
                    // the listener call.
                    stateManager.contentManager.onTaskStatusChanged();
                } else if (result instanceof TaskCheckoutResult.Error && ((TaskCheckoutResult.Error) result)
                        .getError() == LeaveWaypointResult.ErrorCode.TASK_NOT_FOUND) {
                    // Only the TASK_NOT_FOUND error clears the active task; other errors and
                    // non-success results change nothing before they are forwarded.
                    stateManager.clearActiveTaskId();
                    stateManager.contentManager.setActiveTask(null);
                }
                // The callback receives the result only after all local state changes, for success
                // and failure alike.
                callback.onResult(result);
                return;
            }
        }
    }
}
