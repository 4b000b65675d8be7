/*
 * Stateless dialog button listener whose only effect is to dismiss the dialog it belongs to,
 * shared through one instance.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;

public final class DismissConfirmDialogListener implements DialogInterface.OnClickListener {
    public static final DismissConfirmDialogListener INSTANCE = new DismissConfirmDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogUtil.dismissDialog(dialogInterface);
    }
}
