/*
 * Shows a dialog asking the user to grant access to a named resource, but only when the activity
 * can report its foreground state and is allowed to show dialogs; otherwise it records an error
 * with the activity's class name. The created dialog is stored in the manager's permissionDialog
 * field. Its OK and cancel handlers are built from the same permissions, and a dismiss listener
 * receives the manager. Each shown dialog is also recorded as a user action that lists the
 * permissions.
 */
package app.callbacks2;

import android.app.Activity;

import app.tasks.EmailLoginCredentialsCallback;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.ForegroundAwareContext;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import java.util.Arrays;

public final class PermissionDialogRunnable implements Runnable {
    public final PermissionsManager permissionsManager;
    public final Activity activity;
    /**
     * String resource id naming what the app needs access to; its text fills the
     * resource_the_app_needs placeholder.
     */
    public final int resourceId;
    public final String[] permissions;
    public final PermissionsManager.OnPermissionDialogCancelListener cancelListener;

    public PermissionDialogRunnable(
            PermissionsManager permissionsManager, Activity activity,
            int resourceId, String[] permissions,
            PermissionsManager.OnPermissionDialogCancelListener cancelListener) {
        this.permissionsManager = permissionsManager;
        this.activity = activity;
        this.resourceId = resourceId;
        this.permissions = permissions;
        this.cancelListener = cancelListener;
    }

    @Override
    public void run() {
        // Activities that are not a ForegroundAwareContext cannot be checked for foreground state,
        // so no dialog is attempted.
        if (!(activity instanceof ForegroundAwareContext)) {
            ActionMonitor.getInstance()
                    .onError("Permission dialog failed, not a ForegroundAwareContext activity",
                    activity.getClass().getSimpleName());
        } else if (!DialogUtil.isAllowedToShowDialog((ForegroundAwareContext) activity)) {
            ActionMonitor.getInstance()
                    .onError("Permission dialog failed, activity is not in foreground",
                    activity.getClass().getSimpleName());
        } else {
            // The assignment and the listener call form one expression: the dialog returned by
            // createDialogOkCancel is kept in permissionDialog and then given a DialogDismissReset
            // dismiss listener. The OK handler receives the activity and the cancel handler
            // receives cancelListener, both with the same permissions array.
            BringgResources resources = BringgResources.INSTANCE;
            (permissionsManager.permissionDialog = DialogUtil.createDialogOkCancel(activity,
                    resources.getStringFormat(R.string.need_to_grant_access)
                    .with("resource_the_app_needs", resources.getString(resourceId)).format(),
                    new EmailLoginCredentialsCallback(permissionsManager, activity, permissions),
                    new EmailLoginCredentialsCallback(permissionsManager, cancelListener, permissions), true))
                    .setOnDismissListener(new DialogDismissReset(permissionsManager));
            // Arrays.toString puts the requested permissions into the log text in bracketed form,
            // so two permissions a and b appear as [a, b].
            ActionMonitor.getInstance()
                    .onAction(ActionMonitor.UserAction.permission_dialog_shown,
                    "showing permission request dialog for permissions " + Arrays.toString(permissions));
        }
    }
}
