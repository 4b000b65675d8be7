/*
 * Dialog button listener with two behaviours, chosen by the constructor that built it. In the
 * inventory form it closes the UpdateInventoryActivity. In the IDialogAction form it runs the
 * action, if one was given, and then dismisses the dialog. The target field holds whichever object
 * was passed, and onClick casts it back according to kind.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    // 0: close the inventory screen, 1: run the dialog action
    public final int kind;
    public final Object target;

    public DialogActionClickListener(UpdateInventoryActivity updateInventoryActivity) {
        kind = 0;
        this.target = updateInventoryActivity;
    }

    public DialogActionClickListener(IDialogAction iDialogAction) {
        kind = 1;
        this.target = iDialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                {
                    UpdateInventoryActivity updateInventoryActivity = (UpdateInventoryActivity) this.target;
                    updateInventoryActivity.finish();
                    return;
                }
            default:
                {
                    IDialogAction iDialogAction = (IDialogAction) this.target;
                    // A null action is allowed; the dialog is still dismissed.
                    if (iDialogAction != null) {
                        iDialogAction.onClick();
                    }
                    DialogUtil.dismissDialog(dialogInterface);
                    return;
                }
        }
    }
}
