/*
 * Routes one asynchronous result to the screen or provider that asked for it, so a single
 * ResultCallback class serves eight call sites. Each constructor fixes kind from the static types
 * of its two arguments, storing the receiver in target and the captured value in payload. onResult
 * switches on kind, casts target, payload and the incoming result back to the types that
 * constructor took, and calls into the receiver. Kinds 0 to 6 act on scan, task and inventory
 * activities, and kind 7 falls to the default branch, which hands a phone number back through the
 * provider's main-thread executor.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;

import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.inventory.InventoryEditingResult;

import evlaria.content.ResultCallback;
import evlaria.controllers.scan.WaypointScanResult;
import evlaria.driver.model.result.InventoryScanResult;
import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;
import evlaria.providers.CustomerPhoneProvider;

import java.util.Collection;

import runnables.CallbackRunnable;

public final class ActivityResultDispatcher implements ResultCallback {
    /**
     * Selects the branch in onResult; only the constructors set it, to values 0 through 7.
     */
    public final int kind;
    /**
     * The object whose methods the branch calls; its runtime type must match the one this kind's
     * constructor took, or the cast in onResult throws ClassCastException.
     */
    public final Object target;
    /**
     * Value captured when the callback was created, such as the scan data, task, inventory or
     * callback the result refers to.
     */
    public final Object payload;

    @Override
    public final void onResult(Object obj) {
        switch (kind) {
            case 0: {
                ScanActivity scanActivity = (ScanActivity) target;
                ScanData scanData = (ScanData) payload;
                WaypointScanResult result = (WaypointScanResult) obj;
                // Non-success results are dropped without logging; on success the scan is marked
                // as succeeded before the dialog is shown with no inventory passed.
                if (result instanceof WaypointScanResult.Success) {
                    scanActivity.scanSucceeded = true;
                    ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_success,
                            "general scan result - scanData=" + scanData + ", result=" + result);
                    scanActivity.showScanSuccessDialog(scanData.getScanString(), null);
                }
                return;
            }
            case 1: {
                ScanActivity scanActivity = (ScanActivity) target;
                String scanString = (String) payload;
                InventoryScanResult result = (InventoryScanResult) obj;
                if (result instanceof InventoryScanResult.Success) {
                    Inventory inventory = ((InventoryScanResult.Success) result).getInventory();
                    // The local broadcast with action "inventory added" goes out before the dialog
                    // helper decides whether a dialog is needed.
                    scanActivity.getApp().sendLocalAppBroadcast(new Intent("inventory added"));
                    scanActivity.showScanSuccessDialogIfNeeded(scanString, inventory);
                }
                return;
            }
            case 2: {
                TaskListActivity taskListActivity = (TaskListActivity) target;
                Task task = (Task) payload;
                // The result is only tested with instanceof, never cast, so any other result type
                // is ignored instead of throwing.
                if (obj instanceof AppTaskStartResult.Success) {
                    taskListActivity.onTaskStarted(task);
                }
                return;
            }
            case 3: {
                TaskOverlayActivity taskOverlayActivity = (TaskOverlayActivity) target;
                Task task = (Task) payload;
                AppTaskStartResult result = (AppTaskStartResult) obj;
                if (result instanceof AppTaskStartResult.Success) {
                    taskOverlayActivity.onTaskStarted(task);
                } else {
                    ActionMonitor.getInstance().onError("task_start_priority_dialog",
                            "task could not be started after positive button click on priority dialog, taskId="
                                    + task.getId());
                }
                return;
            }
            case 4: {
                UpdateInventoryActivity updateInventoryActivity = (UpdateInventoryActivity) target;
                Inventory inventory = (Inventory) payload;
                Collection collection = (Collection) obj;
                // Selection is cleared only when the returned collection is empty and this
                // inventory is still the selected one, so a late result for another inventory
                // leaves the current selection alone.
                if (collection.isEmpty() && updateInventoryActivity.isSelectedInventory(inventory.getId())) {
                    updateInventoryActivity.clearInventoryItemSelection();
                }
                return;
            }
            case 5: {
                UpdateInventoryActivity updateInventoryActivity = (UpdateInventoryActivity) target;
                String message = (String) payload;
                InventoryEditingResult result = (InventoryEditingResult) obj;
                BringgLog.info("UpdateInventoryActivity", message + result);
                // Every result is logged first as the message followed by the result; only result
                // code 4 leads to dismissing, and that is deferred through doWhenOnShift.
                if (4 == result.getResultCode()) {
                    updateInventoryActivity.doWhenOnShift(new DismissTaskAction(updateInventoryActivity, message));
                }
                return;
            }
            case 6: {
                UpdateInventoryActivity updateInventoryActivity = (UpdateInventoryActivity) target;
                InventoryItem inventoryItem = (InventoryItem) payload;
                Collection collection = (Collection) obj;
                // With an empty collection the presenter accepts all quantity for the item
                // directly; otherwise the collection is shown as mandatory actions for the item's
                // task, waypoint and item ids.
                if (collection.isEmpty()) {
                    updateInventoryActivity.presenter.onAcceptAllQuantityClicked(inventoryItem);
                } else {
                    updateInventoryActivity.showMandatoryActionsDialog(inventoryItem.getTaskId(),
                            inventoryItem.getWayPointId(), inventoryItem.getId(), collection, null);
                }
                return;
            }
            // Reached by kind 7; the phone number is wrapped with the caller's callback in a
            // CallbackRunnable and posted to the provider's main-thread executor, so it runs on
            // that thread and not on the one delivering this result.
            default: {
                CustomerPhoneProvider customerPhoneProvider = (CustomerPhoneProvider) target;
                ResultCallback resultCallback = (ResultCallback) payload;
                String phoneNumber = (String) obj;
                customerPhoneProvider.sdkExecutors.mainThread()
                        .execute(new CallbackRunnable(customerPhoneProvider, resultCallback, phoneNumber, 1));
                return;
            }
        }
    }

    public ActivityResultDispatcher(ScanActivity scanActivity, ScanData scanData) {
        this.kind = 0;
        this.target = scanActivity;
        this.payload = scanData;
    }

    public ActivityResultDispatcher(ScanActivity scanActivity, String scanString) {
        this.kind = 1;
        this.target = scanActivity;
        this.payload = scanString;
    }

    public ActivityResultDispatcher(TaskListActivity taskListActivity, Task task) {
        this.kind = 2;
        this.target = taskListActivity;
        this.payload = task;
    }

    public ActivityResultDispatcher(TaskOverlayActivity taskOverlayActivity, Task task) {
        this.kind = 3;
        this.target = taskOverlayActivity;
        this.payload = task;
    }

    /**
     * The three UpdateInventoryActivity overloads differ only in the second argument's type, which
     * picks kind 5, 4 or 6.
     */
    public ActivityResultDispatcher(UpdateInventoryActivity updateInventoryActivity, String message) {
        this.kind = 5;
        this.target = updateInventoryActivity;
        this.payload = message;
    }

    public ActivityResultDispatcher(UpdateInventoryActivity updateInventoryActivity, Inventory inventory) {
        this.kind = 4;
        this.target = updateInventoryActivity;
        this.payload = inventory;
    }

    public ActivityResultDispatcher(CustomerPhoneProvider customerPhoneProvider, ResultCallback resultCallback) {
        this.kind = 7;
        this.target = customerPhoneProvider;
        this.payload = resultCallback;
    }

    public ActivityResultDispatcher(UpdateInventoryActivity updateInventoryActivity, InventoryItem inventoryItem) {
        this.kind = 6;
        this.target = updateInventoryActivity;
        this.payload = inventoryItem;
    }
}
