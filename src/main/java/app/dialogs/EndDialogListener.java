/*
 * Stateless listener whose click dismisses the dialog through DialogUtil. Callers share one
 * instance.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;

public final class EndDialogListener implements DialogInterface.OnClickListener {
    public static final EndDialogListener INSTANCE = new EndDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogUtil.dismissDialog(dialogInterface);
    }
}
