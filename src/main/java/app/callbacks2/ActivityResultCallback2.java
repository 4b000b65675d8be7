/*
 * Routes one asynchronous result to one of three handlers, chosen when the callback is built: a
 * token-refresh stage for StateManager, an inventory editing result for a cluster checkout in
 * TaskActivity, or a scan-dialog dismissal flag for UpdateInventoryActivity. Each constructor
 * stores its handler in the untyped target field and fixes mode. onResult casts both target and
 * params back according to mode, so the caller must pass the result type that matches the
 * constructor it used.
 */
package app.callbacks2;

import android.content.Intent;

import com.galvoria.client.R;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.ui.activities.ActivityResultDispatcher;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult;

import evlaria.account.TokensRefreshStage;
import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.InventoryActionItem;

import java.util.List;

public final class ActivityResultCallback2 implements ResultCallback {
    /**
     * Holds the handler given to the constructor; its real type is fixed by mode and recovered by
     * a cast in onResult.
     */
    public final Object target;

    // selects which kind of target handles the result
    public final int mode;

    /**
     * Mode 0 expects a TokensRefreshStage as the result.
     */
    public ActivityResultCallback2(StateManager stateManager) {
        this.target = stateManager;
        this.mode = 0;
    }

    /**
     * Mode 1 expects an InventoryEditingResult; the callback's activity field supplies the
     * TaskActivity that shows the dialogs.
     */
    public ActivityResultCallback2(TaskActivity.ClusterCheckoutCallback callback) {
        this.target = callback;
        this.mode = 1;
    }

    /**
     * Mode 2 expects a Boolean telling whether the scan dialog was dismissed.
     */
    public ActivityResultCallback2(UpdateInventoryActivity activity) {
        this.target = activity;
        this.mode = 2;
    }

    @Override
    public void onResult(Object params) {
        switch (mode) {
            case 0: {
                StateManager stateManager = (StateManager) target;
                TokensRefreshStage stage = (TokensRefreshStage) params;
                BringgLog.info("StateManager", "refresh tokens step=" + stage);
                // Only logout and login success lead to an action; every other stage is just
                // logged above.
                switch (stage) {
                    case CURRENT_USER_LOGOUT:
                        stateManager.onLoggedOut();
                        break;
                    case LOGIN_SUCCESS:
                        // The task list is started from stateManager.app rather than from an
                        // activity, and Android needs FLAG_ACTIVITY_NEW_TASK when such a context
                        // is not an Activity.
                        stateManager.app.startActivity(
                                new Intent(stateManager.app, TaskListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    default:
                        break;
                }
                break;
            }
            case 1: {
                TaskActivity.ClusterCheckoutCallback checkoutCallback = (TaskActivity.ClusterCheckoutCallback) target;
                InventoryEditingResult result = (InventoryEditingResult) params;
                // On success the checkout is only logged; the failure path chooses between showing
                // mandatory actions and reporting a non-fatal.
                if (result.success()) {
                    BringgLog.info("TaskActivity", "checking out cluster, finish pickup result=" + result);
                } else {
                    BringgLog.error("TaskActivity", "cluster checkout error, result=" + result);
                    List<InventoryActionItem> remainingActions = result.getRemainingActions();
                    // A non-empty list of remaining actions is shown in a dialog whose callback
                    // comes from createPendingActionCallbackForCheckoutAction for the activity's
                    // currentWayPointId.
                    if (!remainingActions.isEmpty()) {
                        BringgLog.info("TaskActivity",
                                "cluster checkout showing mandatory actions for finish pickup result=" + result);
                        TaskActivity activity = checkoutCallback.activity;
                        activity.showActionsDialog(R.string.error_mandatory_actions_not_taken_dialog,
                                remainingActions, false,
                                activity.createPendingActionCallbackForCheckoutAction(null,
                                activity.currentWayPointId, true));
                        // The inventory editor's own error dialog is dismissed after the actions
                        // dialog is shown, so only the actions dialog stays on screen.
                        TaskActivity outerActivity = checkoutCallback.activity;
                        outerActivity.inventoryEditor.dismissErrorDialog(outerActivity.getSupportFragmentManager());
                    } else {
                        // An empty list leaves nothing to show, so the failure is only reported as
                        // a non-fatal, with a fresh Throwable that carries the stack trace.
                        BringgLog.nonFatal("TaskActivity",
                                "not handled error checking out cluster, finish pickup result=" + result,
                                new Throwable());
                    }
                }
                break;
            }
            case 2: {
                UpdateInventoryActivity activity = (UpdateInventoryActivity) target;
                Boolean dismissed = (Boolean) params;
                // Editing is finished only when the dialog was dismissed and the activity is not
                // already finishing; a false flag or a finishing activity is ignored.
                if (dismissed && !activity.isActivityFinishing()) {
                    activity.presenter.onDoneEditing(activity,
                            new ActivityResultDispatcher(activity,
                            "finish inventory editing on scan dialog dismissed, result="));
                }
                break;
            }
        }
    }
}
