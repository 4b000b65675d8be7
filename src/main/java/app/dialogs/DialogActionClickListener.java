/*
 * Dialog button listener that runs an optional action and then dismisses the dialog. The order
 * means the action runs while the dialog is still showing.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final IDialogAction action;

    public DialogActionClickListener(IDialogAction iDialogAction) {
        this.action = iDialogAction;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // A null action is allowed. The click then only dismisses the dialog.
        if (action != null) {
            action.onClick();
        }
        DialogUtil.dismissDialog(dialogInterface);
    }
}
