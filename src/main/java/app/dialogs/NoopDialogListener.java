/*
 * Stateless listener that dismisses the clicked dialog and does nothing else. Callers use the
 * shared instance.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.DialogUtil;

public final class NoopDialogListener implements DialogInterface.OnClickListener {
    public static final NoopDialogListener INSTANCE = new NoopDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogUtil.dismissDialog(dialogInterface);
    }
}
