/*
 * Combines five unrelated callbacks in one class: a Remote Config continuation that decides
 * whether a newly fetched config must be stored, the settings and cancel buttons of a permission
 * dialog, an email login fetcher, and a login result forwarder. The constructor overload fixes
 * kind (5 to 9) and fills three Object fields, which each interface method casts back to the types
 * that constructor took. Only onClick checks kind. The other methods assume the caller uses only
 * the interface that matches the constructor.
 */
package app.tasks;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.account.LoginCallback;
import evlaria.account.LoginResponse;
import evlaria.account.LoginResponseFetcher;
import evlaria.account.LoginResultCallback;
import evlaria.account.UserAccount;

import transport.BackgroundRestrictedCancelListener;

import java.util.Arrays;
import java.util.Set;

/**
 * Each instance carries one behaviour chosen by kind, set only by the constructor, with its inputs
 * held in target, firstInput and secondInput. Each interface method reads those fields as the types
 * its constructor stored, so calling a method that does not belong to an instance's kind fails with a
 * ClassCastException. Kinds 0 to 4 were transport-runtime's own DefaultScheduler and SQLiteEventStore
 * lambdas (R8 members a(), b(..), d, e(..), f and SQLiteEventStore.b_2, in no served jar); the library
 * runs its own.
 */
public final class EmailLoginCredentialsCallback implements Continuation, IDialogAction, LoginResponseFetcher, LoginResultCallback {
    /**
     * Fixed at construction: 5 for then, 6 and 7 for onClick, 8 for login, 9 for onLoginResult.
     */
    public final int kind;
    public final Object firstInput, secondInput, target;

    /**
     * Used by kind 8. The email and password come from firstInput and secondInput, stored when the
     * object was built; only merchantUuid is taken from the parameters.
     */
    public @Override LoginResponse login(String credentials, final String validation, final String merchantUuid) {
        // The credentials and validation arguments are ignored.
        return ((UserAccount) target).apiManager.loginWithEmail(((String) firstInput), ((String) secondInput), merchantUuid);
    }

    /**
     * Both branches clear permissionDialog first, so the manager stops referring to a dialog that
     * this click has closed.
     */
    public @Override void onClick() {
        PermissionsManager permissionsManager = (PermissionsManager) target;
        switch (kind) {
            case 6: {
                Activity activity = (Activity) firstInput;
                String[] permissions = (String[]) secondInput;
                permissionsManager.permissionDialog = null;
                permissionsManager.redirectToSettingsScreen(activity);
                // The permissions just requested are removed from the denied set, and the set is
                // written back under "denied permissions". If the set is null, nothing is saved,
                // but the action is still logged.
                Set<String> deniedPermissions = permissionsManager.getDeniedPermissions();
                if (deniedPermissions != null) {
                    for (String permission : permissions) {
                        deniedPermissions.remove(permission);
                    }
                    permissionsManager.app.getSharedPreferencesWrapper().edit().putStringSet("denied permissions", deniedPermissions).apply();
                }
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.permission_dialog_ok, "showing system settings screen for permissions request, permissions=" + Arrays.toString(permissions));
                break;
            }
            // Reached by kind 7. firstInput may be null, in which case only the dialog reference
            // is cleared and the cancel is logged.
            default: {
                String[] permissions = (String[]) secondInput;
                PermissionsManager.OnPermissionDialogCancelListener onPermissionDialogCancelListener = (PermissionsManager.OnPermissionDialogCancelListener) firstInput;
                permissionsManager.permissionDialog = null;
                if (onPermissionDialogCancelListener != null) {
                    onPermissionDialogCancelListener.cancelClicked();
                }
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.permission_dialog_canceled, "user canceled permission request dialog for permissions=" + Arrays.toString(permissions));
                break;
            }
        }
    }

    public @Override void onLoginResult(LoginResponse loginResponse) {
        ((UserAccount) target).handleLoginResponse(((String) firstInput), loginResponse, (LoginCallback) secondInput);
    }

    /**
     * firstInput is the freshly fetched config task and secondInput is the stored one. The task
     * argument is not read.
     */
    public @Override Object then(Task task) {
        FirebaseRemoteConfig firebaseRemoteConfig = (FirebaseRemoteConfig) target;
        Task newTask = (Task) firstInput;
        Task storedTask = (Task) secondInput;
        // A failed fetch or a null result resolves to FALSE without touching storage.
        if (newTask.isSuccessful() && newTask.getResult() != null) {
            ConfigContainer newContainer = (ConfigContainer) newTask.getResult();
            if (storedTask.isSuccessful()) {
                ConfigContainer storedContainer = (ConfigContainer) storedTask.getResult();
                // Returns FALSE only when a stored container exists with the same fetch time. For
                // example, 1000 against 1000 gives FALSE, while a stored 900 against a new 1000
                // falls through and stores. A failed stored task skips this check.
                if (!(storedContainer == null || !newContainer.getFetchTime().equals(storedContainer.getFetchTime()))) {
                    return Tasks.forResult(Boolean.FALSE);
                }
            }
            // The new container is handed to the config's own members, with a
            // BackgroundRestrictedCancelListener as the continuation.
            return firebaseRemoteConfig.e.put(newContainer).continueWith(firebaseRemoteConfig.c, new BackgroundRestrictedCancelListener(firebaseRemoteConfig));
        }
        return Tasks.forResult(Boolean.FALSE);
    }

    public EmailLoginCredentialsCallback(FirebaseRemoteConfig target, Task firstInput, Task secondInput) {
        this.kind = 5;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    public EmailLoginCredentialsCallback(PermissionsManager target, Activity firstInput, String[] secondInput) {
        this.kind = 6;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    public EmailLoginCredentialsCallback(PermissionsManager target, PermissionsManager.OnPermissionDialogCancelListener firstInput, String[] secondInput) {
        this.kind = 7;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    /**
     * Overloads are told apart by the third parameter's type: a LoginCallback gives kind 9, and a
     * String gives kind 8.
     */
    public EmailLoginCredentialsCallback(UserAccount target, String firstInput, LoginCallback secondInput) {
        this.kind = 9;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }

    /**
     * firstInput and secondInput become the email and password that login passes on.
     */
    public EmailLoginCredentialsCallback(UserAccount target, String firstInput, String secondInput) {
        this.kind = 8;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
    }
}
