/*
 * Serves as the click listener for two dialogs, and the constructor that was used selects the
 * behaviour. Kind 0 opens a store page for a fixed package name and closes the task list. Kind 1
 * runs an optional dialog action and then dismisses the dialog.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(TaskListActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public DialogClickListener(IDialogAction callback) {
        this.kind = 1;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                {
                    TaskListActivity activity = (TaskListActivity) target;
                    // Neither branch uses the button index; the activity finishes right after the
                    // launch, so back does not return to the list.
                    Utils.startGooglePlayActivity(activity, "com.bringg.deliverymuch");
                    activity.finish();
                    return;
                }
            default:
                {
                    IDialogAction action = (IDialogAction) target;
                    // A null callback is allowed, and the dialog is dismissed in either case.
                    if (action != null) {
                        action.onClick();
                    }
                    DialogUtil.dismissDialog(dialog);
                    return;
                }
        }
    }
}
