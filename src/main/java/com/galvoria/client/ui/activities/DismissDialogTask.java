/*
 * Timer task that closes the task list's late dialog if it is still showing, then clears the
 * activity's lateDialogTimer reference. When the dialog is already gone, nothing changes, and the
 * timer reference is not cleared.
 */
package com.galvoria.client.ui.activities;

import androidx.appcompat.app.AlertDialog;

import java.util.TimerTask;

public class DismissDialogTask extends TimerTask {
    public final AlertDialog dialog;
    public final TaskListActivity taskListActivity;

    public DismissDialogTask(TaskListActivity taskListActivity, AlertDialog dialog) {
        this.taskListActivity = taskListActivity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.taskListActivity.lateDialogTimer = null;
        }
    }
}
