/*
 * Serves as the LiveData observer for two results, and the constructor that was used selects the
 * behaviour. Kind 0 handles a group-task creation result for the drawer scan screen. It stops
 * progress, then on success logs, broadcasts a task-list update and reports the task, and on an
 * Error reports a failure message. The other kind receives a map of tasks to drop from a pickup
 * list and closes the pickup screen once the list is empty.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.fragments.PickupListFragment;

import evlaria.driver.model.result.CreateGroupTaskResult;
import evlaria.logging.BringgLog;
import evlaria.models.Task;
import evlaria.tasks.CreateTaskCallback;
import evlaria.util.ext.StringExtensions;

import java.util.Map;

public final class TaskCreationObserver implements Observer {

    public final int kind;
    public final Object target;
    public final Object callback;

    public TaskCreationObserver(DrawerScanWithModesActivity target, CreateTaskCallback callback) {
        this.kind = 0;
        this.target = target;
        this.callback = callback;
    }

    public TaskCreationObserver(PickupActivity target, PickupListFragment callback) {
        this.kind = 1;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object result) {
        switch (kind) {
            case 0:
                {
                    // The target is cast to the scan screen type but is used only through
                    // ShiftAwareActivity members.
                    ShiftAwareActivity activity = (DrawerScanWithModesActivity) target;
                    CreateTaskCallback createTaskCallback = (CreateTaskCallback) callback;
                    CreateGroupTaskResult groupResult = (CreateGroupTaskResult) result;
                    // Progress stops before any branch, so it ends for success, error or any other
                    // result.
                    activity.getApp().stopProgress();
                    if (groupResult instanceof CreateGroupTaskResult.Success) {
                        Task task = ((CreateGroupTaskResult.Success) groupResult).getTask();
                        BringgLog.info("DrawerScanWithModesActivity", "group task created, task=" + task);
                        // The broadcast action is a plain string, so a receiver must register for
                        // exactly this text to refresh its list.
                        activity.getApp().sendBroadcast(new Intent("task list updated"));
                        createTaskCallback.onTaskCreated(task);
                    } else {
                        BringgLog.error("DrawerScanWithModesActivity", "group task failed, result=" + groupResult);
                        // A failure that is not an Error is only logged, and the creation callback
                        // is not told.
                        if (groupResult instanceof CreateGroupTaskResult.Error) {
                            CreateGroupTaskResult.Error error = (CreateGroupTaskResult.Error) groupResult;
                            // nonNull supplies the error constant's name when no error message is
                            // present.
                            createTaskCallback.onTaskCreationFailed(
                                    StringExtensions.nonNull(error.getErrorMessage(), error.getError().name()));
                        }
                    }
                    return;
                }
            default:
                {
                    PickupActivity activity = (PickupActivity) target;
                    PickupListFragment fragment = (PickupListFragment) callback;
                    Map updatedTasks = (Map) result;
                    // Only the map's keys are used, as the tasks to remove.
                    fragment.onTasksRemoved(updatedTasks.keySet());
                    // The check runs after the removal, so the screen closes as soon as the last
                    // pickup is gone.
                    if (fragment.getItemCount() == 0) {
                        activity.finish();
                    }
                    return;
                }
        }
    }
}
