/*
 * Dialog click handler with two modes fixed by its constructor. With an inventory update activity,
 * it asks the presenter to finish editing and sends the result to an ActivityResultDispatcher
 * along with a log prefix. With a dialog action, it runs that action, if one exists, and then
 * dismisses the dialog.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class InventoryDialogListener implements DialogInterface.OnClickListener {
    // 0: finish inventory editing, otherwise: generic dialog action
    public final int kind;
    public final Object target;

    public InventoryDialogListener(UpdateInventoryActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public InventoryDialogListener(IDialogAction dialogAction) {
        this.kind = 1;
        this.target = dialogAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind != 0) {
            IDialogAction iDialogAction = (IDialogAction) this.target;
            // A null action still leads to the dialog being dismissed.
            if (iDialogAction != null) {
                iDialogAction.onClick();
            }
            DialogUtil.dismissDialog(dialogInterface);
            return;
        }
        UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
        activity.presenter.onDoneEditing(activity, new ActivityResultDispatcher(activity, "finish inventory editing with dialog, result="));
    }
}
