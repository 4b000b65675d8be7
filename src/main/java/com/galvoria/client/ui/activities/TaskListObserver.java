/*
 * Observes two LiveData streams for TaskListActivity, with the kind passed by the caller. Kind 0
 * maps a shift flag to shift start or shift end. Any other kind handles a merge result. It first
 * stops the progress the merge dialog started. On success it adds the new group task to the
 * displayed alerts and leaves multi-selection; otherwise it shows a failure alert.
 */
package com.galvoria.client.ui.activities;

import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.AlertManager;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.driver.model.result.CreateGroupTaskResult;

public final class TaskListObserver implements Observer {


    public final int kind;
    public final TaskListActivity activity;

    public TaskListObserver(TaskListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object result) {
        switch (kind) {
            case 0:
                {
                    Boolean onShift = (Boolean) result;
                    if (onShift) {
                        activity.onShiftStart();
                    } else {
                        activity.onShiftEnd();
                    }
                    return;
                }
            default:
                {
                    CreateGroupTaskResult groupResult = (CreateGroupTaskResult) result;
                    // Stopped before checking the outcome, so progress ends on success and failure
                    // alike.
                    activity.getApp().stopProgress();
                    if (groupResult instanceof CreateGroupTaskResult.Success) {
                        AlertManager.addTaskToDisplayedAlerts(((CreateGroupTaskResult.Success) groupResult).getTask().getId());
                        activity.disableMultiSelection();
                    } else {
                        DialogUtil.showAlert(activity, null,
                                BringgResources.INSTANCE.getString(R.string.multi_select_merge_failed));
                    }
                    return;
                }
        }
    }
}
