/*
 * Handles a tap on the dialog's cancel button: it dismisses the dialog first, then tells the
 * dialog's listener, if one is set, to cancel the changes.
 */
package app.inventory.dialog;

import android.view.View;

import com.galvoria.client.ui.inventory.returns.ReturnItemsApplyChangesDialog;

public final class CancelChangesClickListener implements View.OnClickListener {
    public final ReturnItemsApplyChangesDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        ReturnItemsApplyChangesDialog.ReturnItemsApplyChangesDialogListener listener = dialog.getListener();
        // With no listener the tap only closes the dialog.
        if (listener != null) {
            listener.cancelChanges();
        }
    }

    public CancelChangesClickListener(ReturnItemsApplyChangesDialog returnItemsApplyChangesDialog) {
        super();

        dialog = returnItemsApplyChangesDialog;
    }
}
