/*
 * Cancels the activity's late dialog timer when the dialog is dismissed and clears the field so a
 * new timer can be set; with no timer it does nothing.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import java.util.Timer;

public final class TimerDismissListener implements DialogInterface.OnDismissListener {

    public final TaskListActivity activity;

    public TimerDismissListener(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Timer timer = activity.lateDialogTimer;
        if (timer != null) {
            timer.cancel();
            activity.lateDialogTimer = null;
        }
    }
}
