/*
 * One dismiss listener for two owners. The constructor used sets kind, and onDismiss casts target
 * back to that type to clear its dialog field: permissionDialog for the permissions manager or
 * storageFullDialog for the task list activity.
 */
package app.callbacks2;

import android.content.DialogInterface;

import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.ui.activities.TaskListActivity;

public final class DialogDismissReset implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public DialogDismissReset(PermissionsManager manager) {
        kind = 0;
        target = manager;
    }

    public DialogDismissReset(TaskListActivity activity) {
        kind = 1;
        target = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                ((PermissionsManager) target).permissionDialog = null;
                break;
            case 1:
                ((TaskListActivity) target).storageFullDialog = null;
                break;
        }
    }
}
