/*
 * Reacts to an OK dialog result for a task on DrawerScanWithModesActivity, with the kind supplied
 * by the caller. Kind 0 opens task creation prefilled from the task. Any other kind opens the
 * task's last waypoint for editing with the verified-details request code. An action other than
 * the positive button does nothing, and both branches return Unit.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.content.Consts;
import com.galvoria.client.ui.dialogs.OkDialog;

import evlaria.models.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogConfirmAction implements Function1 {

    public final int kind;
    public final DrawerScanWithModesActivity activity;
    public final Task task;

    public DialogConfirmAction(DrawerScanWithModesActivity activity, Task task, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final Object invoke(Object action) {
        switch (kind) {
            case 0:
                if (action == OkDialog.DialogAction.BUTTON_POSITIVE) {
                    activity.openAddTaskActivityWithDefaultTask(task);
                }
                return Unit.INSTANCE;
            default:
                if (action == OkDialog.DialogAction.BUTTON_POSITIVE) {
                    activity.openEditWayPointActivity(task.getLastWayPoint(), Consts.RequestCodes.REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED);
                }
                return Unit.INSTANCE;
        }
    }
}
