/*
 * Runs a scan screen: each scanned string goes to the SDK scan supervisor for a task lookup, and
 * the overrides below pick the next step. A task match leads to taking ownership, a
 * missing-details alert for its last waypoint, or an info dialog, while an unmatched scan leads to
 * ownership, the regex path, or a failure dialog. After ownership succeeds, a waypoint that lacks
 * details is held in a field, and its alert opens only when the current dialog is dismissed.
 * Tapping the view button returns the task and waypoint ids to the caller and closes the screen.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.scan.MultiActionClickListener;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.barcode.ScannerFragment;
import com.galvoria.client.ui.fragments.ScannedDialogWithViewButtonInterface;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.ui.inventory.scan.ScanUtil;

import evlaria.controllers.ScanManager;
import evlaria.controllers.scan.InventoryScanOptions;
import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.models.InventoryItem;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

public class DrawerScanActivity extends ScanActivity implements ScannedDialogWithViewButtonInterface {

    public static final String TAG = "DrawerScanActivity";
    /**
     * Set by checkIfMissingDetailsAlertShouldBeDisplayed and read and cleared in dismiss, so the
     * alert opens once, after the current dialog closes.
     */
    public Waypoint pendingMissingDetailsWaypoint;

    /**
     * Returns a new empty Intent each time; onScanSuccessDialogViewButtonClicked fills it as the
     * activity result.
     */
    public Intent generateIntent() {
        return new Intent();
    }

    @Override
    public void handleScan(@NonNull String scanString, boolean isManual, long timestamp) {
        // The callback gets this activity plus the scan string, manual flag and timestamp, so the
        // handlers it reaches can rebuild the scan details.
        getApp().getSdkInstance().getScanSupervisor().findTaskByInventoryScanString(scanString,
                new DrawerScanResultCallback(this, scanString, isManual, timestamp));
    }

    @Override
    public boolean isRegexRequired() {
        // Regex matching is required exactly when the config requires barcode validation.
        return getConfig().isBarcodeValidationRequired();
    }

    /**
     * A null task only logs an error and leaves any already pending waypoint as it is.
     */
    public void checkIfMissingDetailsAlertShouldBeDisplayed(Task task) {
        if (task != null) {
            Waypoint wayPoint = task.getLastWayPoint();
            // Stores the waypoint only when waypoint editing is allowed and the waypoint reports
            // missing details.
            if (shouldAddMissingDetails(wayPoint)) {
                pendingMissingDetailsWaypoint = wayPoint;
            }
        } else {
            actionMonitor.onError(TAG, "task ownership returned null task");
        }
    }

    public boolean allowEditWayPoint() {
        return getConfig().allowEditWayPoint();
    }

    @Override
    public boolean isOwnershipAllowed() {
        return getTakeOwnershipConfig().isAllowDriverToTakeOwnership();
    }

    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.container;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_scan);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment may be absent from the layout, so the selector is enabled only when it is
        // found.
        ScannerFragment scannerFragment = (ScannerFragment) getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        if (scannerFragment != null) {
            scannerFragment.setInputTypeSelectorEnabled(true); // enabling input type selector
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The done item logs a menu event and then leaves the screen the same way the back button
        // does.
        if (item.getItemId() == R.id.action_done) {
            reportMenuEvent("drawer scan done");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTakeOwnershipSucceeded(@NonNull Task task, @NonNull String scanString) {
        super.onTakeOwnershipSucceeded(task, scanString);
        // The base handling runs first; the alert itself is deferred until dismiss.
        checkIfMissingDetailsAlertShouldBeDisplayed(task);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (pendingMissingDetailsWaypoint != null) {
            // Shows the alert for the held waypoint with the edit-waypoint request code.
            displayAddMissingDetailsAlert(pendingMissingDetailsWaypoint, Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT);
            // Cleared right after display so a later dismiss does not open the alert again.
            pendingMissingDetailsWaypoint = null;
        }
    }

    @Override
    public boolean shouldAddMissingDetails(Waypoint wayPoint) {
        // The config check comes before the null check, so a null waypoint logs an error only when
        // editing is allowed.
        if (!allowEditWayPoint()) {
            return false;
        }

        if (wayPoint == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to add missing task details, last wayPoint is null");
            return false;
        }
        return wayPoint.hasMissingDetails();
    }

    @Override
    public void onItemScannedWithMatchingTask(@NonNull ScanData scanData, @NonNull Task foundTask) {
        // Ownership wins over missing details: it needs both the config flag and a task status
        // that permits it. If ownership is blocked but the last waypoint lacks details, the alert
        // opens; otherwise the info dialog does.
        if (isOwnershipAllowed() && foundTask.statusAllowedToTakeOwnership()) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithMatchingTask() confirmTakingOwnershipForScan, scanData=" + scanData);
            confirmTakingOwnershipForScan(scanData, false);
        } else if (shouldAddMissingDetails(foundTask.getLastWayPoint())) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithMatchingTask() displayAddMissingDetailsAlert, scanData=" + scanData);
            displayAddMissingDetailsAlert(foundTask.getLastWayPoint(), Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT);
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithMatchingTask() showScanInfoDialog, scanData=" + scanData);
            showScanInfoDialog(scanData.getScanString(), foundTask);
        }
    }

    @Override
    public void onItemScannedWithoutTask(@NonNull String scanString, boolean isManual, @Nullable String barcodeType, long timestamp) {
        // Without a matching task, ownership is tried whenever the config allows it, with no
        // status check. For example, with ownership disabled and a scan that fails the regex
        // check, the failure dialog is shown.
        if (isOwnershipAllowed()) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithoutTask() confirmTakingOwnershipForScan, scanString = " + scanString + ", isManual = " + isManual);
            confirmTakingOwnershipForScan(new ScanData(scanString, isManual, barcodeType, timestamp), false);
        } else if (isRegexRequiredAndScanStringMatched(scanString)) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithoutTask() regexRequiredAndScanStringMatched, scanString = " + scanString + ", isManual = " + isManual);
            regexRequiredAndScanStringMatched(new ScanData(scanString, isManual, barcodeType, timestamp), false);
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "onItemScannedWithoutTask() showScanFailedDialog, scanString = " + scanString + ", isManual = " + isManual);
            showScanFailedDialog(scanString);
        }
    }

    @Override
    public void onTakeOwnershipFailed(@NonNull String scanString, TakeOwnershipResult.ErrorCode errorCode) {
        // Falls back to creating a task when ownership of new orders is allowed and the error is
        // INVENTORY_NOT_FOUND, or when canCreateFromCancelledOrder accepts the error code; any
        // other failure goes to the base handling.
        if ((getTakeOwnershipConfig().isAllowOwnershipOfNewOrders()
                && TakeOwnershipResult.ErrorCode.INVENTORY_NOT_FOUND.equals(errorCode))
                || canCreateFromCancelledOrder(errorCode)) {
            // Try to create a task from the scanned string instead.
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.DrawerScanActivity, "createTaskFromScan(), scanString = " + scanString);
            getApp().getTaskActions().createTaskFromScan(scanString, new LoggingCreateTaskCallback(this));
        } else {
            super.onTakeOwnershipFailed(scanString, errorCode);
        }
    }

    @Override
    public void showScanInfoDialog(@NonNull String scanString, @NonNull Task task) {
        // The priority is looked up with the most recently used task sorting type;
        // TASK_PRIORITY_NOT_FOUND leads to the failure dialog.
        int priority = getTaskPriority(task.getId(), getApp().getLastTaskSortingType());
        if (priority == TASK_PRIORITY_NOT_FOUND) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "showScanInfoDialog: taskPriority = " + task.getPriority());
            showScanFailedDialog(scanString);
        } else {
            // Searches only the task's top-level inventories, using options built from the scan
            // config.
            final InventoryItem scannedInventoryItem = ScanManager.findScannedInventory(new InventoryScanOptions(getScanConfig()), scanString, task.getAllTopLevelInventories());
            if (scannedInventoryItem != null) {
                // Example: with priority 3, 10 active tasks and an item titled "Box", the message
                // is formatted with item_index 3, total_items 10 and item_name "Box".
                String itemIndex = BringgResources.INSTANCE.getStringFormat(R.string.rds_priority_message).with("item_index", priority)
                        .with("total_items", getContentManager().getNumOfActiveTasks()).with("item_name", scannedInventoryItem.getTitle()).format();
                showScanMessage(itemIndex, scanString, ScanResultType.TYPE_NO_MESSAGE, scannedInventoryItem, ScanUtil.getViewItemButtonText(scannedInventoryItem.getId()),
                        new MultiActionClickListener(this, scannedInventoryItem));
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_success, "From side menu: " + scanString + "; Priority: " + priority);
            } else {
                // In this branch no dialog is shown; the failure is only logged.
                Log.e(TAG, "couldn't find an inventory item that was previously found");
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "couldn't find an inventory item that was previously found: scanString = " + scanString + " taskId = " + task.getId());
            }
        }
    }

    @Override
    public void onScanSuccessDialogViewButtonClicked(long taskId, long wayPointId, long inventoryTempId) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_view_order,
                "taskId = " + taskId + " waypointId = " + wayPointId + " inventoryId = " + inventoryTempId);
        Intent result = generateIntent();
        // Only the task id and waypoint id go into the result; the inventory id is logged but not
        // returned.
        result.putExtra("taskId", taskId);
        result.putExtra("way point id", wayPointId);
        // The caller can tell this result from others by RESULT_CODE_OPEN_TASK and read the two
        // extras.
        setResult(Consts.ResultCodes.RESULT_CODE_OPEN_TASK, result);
        finish();
    }

    @Override
    public boolean isCluster() {
        // This screen always reports that it is not a cluster.
        return false;
    }
}
