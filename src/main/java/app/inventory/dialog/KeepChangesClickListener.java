/*
 * Handles a tap on the dialog's keep button: it dismisses the dialog, then asks the dialog's
 * listener, when one is set, to keep the changes.
 */
package app.inventory.dialog;

import android.view.View;

import com.galvoria.client.ui.inventory.returns.ReturnItemsApplyChangesDialog;

public final class KeepChangesClickListener implements View.OnClickListener {
    public final ReturnItemsApplyChangesDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        ReturnItemsApplyChangesDialog.ReturnItemsApplyChangesDialogListener listener = dialog.getListener();
        // With no listener the tap only closes the dialog.
        if (listener != null) {
            listener.keepChanges();
        }
    }

    public KeepChangesClickListener(ReturnItemsApplyChangesDialog returnItemsApplyChangesDialog) {
        super();

        dialog = returnItemsApplyChangesDialog;
    }
}
