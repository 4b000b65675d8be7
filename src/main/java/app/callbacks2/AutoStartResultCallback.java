/*
 * Handles two unrelated results, chosen by mode: a task auto-start outcome for StateManager, or an
 * inventory editing result that decides whether UpdateInventoryActivity may complete its back
 * press. On auto-start success the task is recorded as started and active. The user is then told
 * through a toast when an activity is in the foreground, or through a notification otherwise. A
 * next-task result only suggests that task, and callers must pass the result type that matches the
 * constructor they used.
 */
package app.callbacks2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.controllers.actions.task.start.TaskAutoStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.models.tasks.Task;

public final class AutoStartResultCallback implements ResultCallback {
    // selects which kind of target handles the result
    public final int mode;
    /**
     * The StateManager or UpdateInventoryActivity from the constructor, cast back in onResult
     * according to mode.
     */
    public final Object target;

    public AutoStartResultCallback(StateManager stateManager) {
        this.target = stateManager;
        this.mode = 0;
    }

    public AutoStartResultCallback(UpdateInventoryActivity taskActivity) {
        this.target = taskActivity;
        this.mode = 1;
    }

    @Override
    public void onResult(Object params) {
        switch (mode) {
            case 0: {
                StateManager stateManager = (StateManager) target;
                TaskAutoStartResult result = (TaskAutoStartResult) params;
                // Any result that is neither Success nor NextTaskAvailable is ignored.
                if (result instanceof TaskAutoStartResult.Success) {
                    Task task = ((TaskAutoStartResult.Success) result).getTask();
                    BringgLog.info("StateManager", "auto-started task=" + task);
                    // The task is marked started and made active before the shift check, so an
                    // off-shift user still has it recorded; only the notice to the user is
                    // skipped, and an error is reported instead.
                    stateManager.onTaskStarted(task);
                    stateManager.contentManager.setActiveTask(task);
                    if (!stateManager.isOnShift()) {
                        ActionMonitor.getInstance().onError("StateManager", "onTaskAutoStarted: user is off shift");
                    } else {
                        Activity foregroundActivity = stateManager.app.getUiController().getForegroundActivity();
                        // The message fills its order_id placeholder with the task identifier.
                        String message = BringgResources.INSTANCE
                                .getStringFormat(R.string.auto_start_notification_message)
                                .with("order_id", task.getIdentifier()).format();
                        // With a foreground activity the user gets a short toast and a local
                        // way-point broadcast; without one, a notification keyed by the task's
                        // integer id is posted instead.
                        if (foregroundActivity != null) {
                            ToastUtil.showToast(foregroundActivity, message, Toast.LENGTH_SHORT);
                            stateManager.app.sendLocalAppBroadcast(new Intent("way-point updated"));
                        } else {
                            NotificationUtil.notify(message, task.getIdAsInteger());
                        }
                    }
                } else if (result instanceof TaskAutoStartResult.NextTaskAvailable) {
                    stateManager.suggestNextTask(
                            ((TaskAutoStartResult.NextTaskAvailable) result).getTask().getId());
                }
                break;
            }
            case 1: {
                UpdateInventoryActivity activity = (UpdateInventoryActivity) target;
                InventoryEditingResult result = (InventoryEditingResult) params;
                // Back navigation goes ahead on success or on result code 4; any other failure
                // keeps the user on the screen.
                if (result.success() || 4 == result.getResultCode()) {
                    activity.doSuperOnBackPressed();
                }
                break;
            }
        }
    }
}
