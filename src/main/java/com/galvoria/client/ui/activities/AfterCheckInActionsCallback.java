/*
 * Handles two kinds of results for a task activity, chosen by which constructor built the
 * callback: actionType 0 receives the result of finishing inventory editing during a cluster
 * checkout, and actionType 1 receives the actions to offer after check-in. For a failed checkout
 * the method tries these steps in order: a retry once on shift, inventory editing for a partial
 * collection, inventory editing when only scan or edit actions remain, a mandatory-actions dialog,
 * and finally a non-fatal log.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.R;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult;

import evlaria.content.ResultCallback;
import evlaria.logging.BringgLog;
import evlaria.models.InventoryActionConstants;
import evlaria.models.configuration.InventoryActionItem;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class AfterCheckInActionsCallback implements ResultCallback {
    // 0: cluster checkout result, 1: actions after check-in
    public final int actionType;
    public final TaskActivity activity;
    public final Task task;
    public final Waypoint waypoint;

    /**
     * Argument order alone picks the mode: (activity, task, waypoint) gives actionType 0, and the
     * overload below, with waypoint before task, gives 1.
     */
    public AfterCheckInActionsCallback(TaskActivity taskActivity, Task task, Waypoint waypoint) {
        this.actionType = 0;
        this.activity = taskActivity;
        this.task = task;
        this.waypoint = waypoint;
    }

    public AfterCheckInActionsCallback(TaskActivity taskActivity, Waypoint waypoint, Task task) {
        this.actionType = 1;
        this.activity = taskActivity;
        this.waypoint = waypoint;
        this.task = task;
    }

    @Override // evlaria.content.ResultCallback
    public final void onResult(Object obj) {
        if (actionType != 0) {
            // In check-in mode the result is a collection of TaskActionItem, and an empty
            // collection shows nothing.
            Collection actions = (Collection) obj;
            if (!actions.isEmpty()) {
                // A single action that may start without a prompt runs directly once on shift; a
                // single action that needs a prompt, or two or more actions, falls through to the
                // dialog.
                if (actions.size() == 1) {
                    TaskActionItem taskActionItem = (TaskActionItem) actions.iterator().next();
                    if (taskActionItem.getTaskAction().canStartWithoutPrompt()) {
                        activity.runActionWhenOnShift(waypoint, false, new TaskActionCallback2(activity, taskActionItem), new ArrayList<>(actions), taskActionItem, task, false);
                        return;
                    }
                }
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.show_task_actions_checkin_prompt_dialog, "showing action prompt dialog with " + actions.size() + " actions");
                activity.showActionsDialog(R.string.prompt_driver_after_checkin, actions, false, new TaskActionCallback3(activity));
            }
        } else {
            InventoryEditingResult result = (InventoryEditingResult) obj;
            // A successful checkout is only logged.
            if (result.success()) {
                BringgLog.info("TaskActivity", "checking out cluster, finish pickup result=" + result);
                return;
            }
            BringgLog.error("TaskActivity", "cluster checkout error, result=" + result);
            // FAILED_USER_IS_OFF_SHIFT retries the checkout on shift with ClusterCheckoutAction
            // kind 1, which calls checkOutCluster directly.
            if (result.getResultCode() == InventoryActionConstants.FAILED_USER_IS_OFF_SHIFT) {
                activity.doWhenOnShift(new ClusterCheckoutAction(activity, task, waypoint, 1));
                return;
            }
            // A partially collected package at the waypoint sends the user back to inventory
            // editing before the remaining-action checks, after the error dialog is dismissed.
            Map partialPackageMap = result.getPartialPackage();
            if (!partialPackageMap.isEmpty()) {
                BringgLog.error("TaskActivity", "cluster checkout error, partial waypoint items collected, partialPackageMap=" + partialPackageMap);
                activity.inventoryEditor.dismissErrorDialog(activity.getSupportFragmentManager());
                activity.editInventoryAtWayPoint(task, waypoint);
                return;
            }
            List<InventoryActionItem> remainingMandatoryActions = result.getRemainingActions();
            // Stays true whenever unapproved inventory exists, whatever actions remain.
            boolean showEditInventory = true;
            if (result.getUnApprovedInventory().isEmpty()) {
                // edit inventory only when every remaining action is a scan or an inventory edit
                boolean onlyInventoryActions = !remainingMandatoryActions.isEmpty();
                for (InventoryActionItem item : remainingMandatoryActions) {
                    // For example, [TAKE_SCAN, EDIT_INVENTORY] keeps the flag true, while
                    // [TAKE_SCAN, TAKE_SIGNATURE] turns it false at the second item and leads to
                    // the mandatory-actions dialog.
                    if (TaskAction.TAKE_SCAN != item.getTaskAction() && TaskAction.EDIT_INVENTORY != item.getTaskAction()) {
                        onlyInventoryActions = false;
                        break;
                    }
                }
                showEditInventory = onlyInventoryActions;
            }
            if (showEditInventory) {
                BringgLog.info("TaskActivity", "cluster checkout showing edit inventory for finish pickup result=" + result);
                activity.inventoryEditor.dismissErrorDialog(activity.getSupportFragmentManager());
                activity.editInventoryAtWayPoint(task, waypoint);
                return;
            }
            if (!remainingMandatoryActions.isEmpty()) {
                BringgLog.info("TaskActivity", "cluster checkout showing mandatory actions for finish pickup result=" + result);
                // The dialog's callback comes from the activity for its current waypoint id, and
                // the error dialog is dismissed only after this dialog is shown.
                activity.showActionsDialog(R.string.error_mandatory_actions_not_taken_dialog, remainingMandatoryActions, false, activity.createPendingActionCallbackForCheckoutAction(null, activity.currentWayPointId, true));
                activity.inventoryEditor.dismissErrorDialog(activity.getSupportFragmentManager());
                return;
            }
            // Reached only when there is no unapproved inventory and no remaining action; the new
            // Throwable gives the log a stack trace.
            BringgLog.nonFatal("TaskActivity", "not handled error checking out cluster, finish pickup result=" + result, new Throwable());
        }
    }
}
