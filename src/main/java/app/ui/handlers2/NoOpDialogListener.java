/*
 * Shared instance usable as a dialog button listener and as an IDialogAction where a click should
 * do nothing; both onClick methods are empty.
 */
package app.ui.handlers2;

import android.content.DialogInterface;

import com.galvoria.client.util.ui.dialogs.IDialogAction;

public final class NoOpDialogListener implements DialogInterface.OnClickListener, IDialogAction {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }

    @Override
    public final void onClick() {
    }
}
