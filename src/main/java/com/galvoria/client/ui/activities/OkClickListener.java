/*
 * Dialog click handler with the same two modes as InventoryDialogListener, except that in activity
 * mode it closes the inventory screen instead of finishing editing. In dialog-action mode it runs
 * the action, if one exists, and then dismisses the dialog.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class OkClickListener implements DialogInterface.OnClickListener {
    // 0: inventory activity dialog, otherwise: generic dialog action
    public final int kind;
    public final Object target;

    public OkClickListener(UpdateInventoryActivity activity) {
        this.kind = 0;
        this.target = activity;
    }

    public OkClickListener(IDialogAction dialogAction) {
        this.kind = 1;
        this.target = dialogAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (this.kind != 0) {
            IDialogAction iDialogAction = (IDialogAction) this.target;
            // The dialog is dismissed even when no action was given.
            if (iDialogAction != null) {
                iDialogAction.onClick();
            }
            DialogUtil.dismissDialog(dialogInterface);
            return;
        }
        UpdateInventoryActivity activity = (UpdateInventoryActivity) this.target;
        // A null dialog interface takes the superclass back-press path of the activity instead of
        // dismiss().
        if (dialogInterface != null) {
            activity.dismiss();
        } else {
            activity.doSuperOnBackPressed();
        }
    }
}
