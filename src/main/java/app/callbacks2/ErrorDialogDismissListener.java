/*
 * Clears the error manager's dialog field once its dialog is dismissed, so the field no longer
 * refers to a closed dialog.
 */
package app.callbacks2;

import android.content.DialogInterface;

import com.galvoria.client.controllers.ErrorManager;

public final class ErrorDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ErrorManager errorManager;

    public ErrorDialogDismissListener(ErrorManager errorManager) {
        this.errorManager = errorManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
       errorManager.dialog = null;
    }
}
