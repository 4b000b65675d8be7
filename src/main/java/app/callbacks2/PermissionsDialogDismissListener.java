/*
 * Clears the permissions manager's overlayDialog field once that dialog is dismissed.
 * DialogDismissReset handles the separate permissionDialog field.
 */
package app.callbacks2;

import android.content.DialogInterface;

import com.galvoria.client.controllers.PermissionsManager;

public final class PermissionsDialogDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionsManager permissionsManager;

    public PermissionsDialogDismissListener(PermissionsManager permissionsManager) {
        this.permissionsManager = permissionsManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.permissionsManager.overlayDialog = null;
    }
}
