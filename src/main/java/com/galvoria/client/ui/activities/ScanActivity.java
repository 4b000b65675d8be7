/*
 * Runs the scan screens: it takes the task and waypoint ids from the launching intent, passes each
 * accepted scan string to executeScan with a ScanCallback, and turns each outcome into a result
 * dialog, a fast-scan message with sound, an ownership flow, an unload prompt or an inventory
 * creation. Subclasses change the routing by overriding boolean hooks such as
 * isInventoryMatchRequired, isOwnershipAllowed, isCluster and shouldAddMissingDetails, each of
 * which returns false here. Three fields hold shared state: scanSucceeded picks the result code on
 * back, interactiveDialogShown and the live fragments decide whether handleScan accepts a new
 * scan, and scannedDialog holds the current result dialog until cancel or dismiss clears it.
 */
package com.galvoria.client.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.CrashLogger;
import com.galvoria.client.ui.barcode.ScannerFragment;
import com.galvoria.client.ui.dialogs.AddTaskDialog;
import com.galvoria.client.ui.dialogs.MissingDetailsDialog;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.ui.fragments.QuestionDialog;
import com.galvoria.client.ui.inventory.ScanResourceMapper;
import com.galvoria.client.ui.inventory.scan.ScanMediaPlayer;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.ui.inventory.scan.ScanUtil;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.ScannedDialog;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks2.ScanResultCallback;
import app.callbacks2.ScreenUpdateObserver;
import app.ui.listeners.GalleryAndPreferenceClickListener;

import evlaria.actions.ActionData;
import evlaria.controllers.scan.ScanCallback;
import evlaria.driver.model.result.InventoryScanResult;
import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.InventoryActionItem;
import evlaria.models.configuration.ScanConfiguration;
import evlaria.models.configuration.TakeOwnershipConfiguration;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.util.Utils;
import evlaria.util.event.EventObserver;
import evlaria.util.ext.StringExtensions;

import java.util.Collection;
import java.util.Iterator;

/**
 * Abstract base for scan screens; it implements DialogInterface only so that cancel and dismiss
 * can clear the scannedDialog reference, and neither method closes a window itself.
 */
public abstract class ScanActivity extends CustomBarActivity implements DialogInterface {

    public static final String TAG = "ScanActivity";

    /**
     * Sentinel that getTaskPriority returns when the task id is absent from the active-task
     * ordering; showScanInfoDialog(String, Task) then shows the generic failure instead of the
     * other-task message.
     */
    public static final int TASK_PRIORITY_NOT_FOUND = -1;

    /**
     * Extra key that createResultIntent copies from the launching intent into the result, read as
     * a boolean defaulting to false.
     */
    public static final String EXTRA_PARAM_UPDATE_INVENTORY = "update_inventory";

    /**
     * Read from the "taskId" extra, defaulting to 0; 0 means the scan has no task context
     * (isScanInTaskContext), and the value is also passed to attachScan and createInventoryItem
     * and used for local task lookups.
     */
    public long task_id;

    /**
     * Read from the "way point id" extra, defaulting to 0; it selects the waypoint in getWayPoint
     * and is passed with task_id to the scan supervisor calls.
     */
    public long way_point_id;

    /**
     * Must be assigned before showScannedDialog runs, because that method calls isAdded on it
     * directly; onScannedDialogDismissed sets it back to null.
     */
    public ScannedDialog scannedDialog;

    /**
     * Set when the add-task, missing-details, unload or take-ownership dialog opens, and while
     * true handleScan drops every scan; this class clears it only in the take-ownership approve
     * and reject paths.
     */
    public boolean interactiveDialogShown = false;

    /**
     * Never reset in this class; once any path sets it, onBackPressed reports RESULT_OK, and
     * confirmTakingOwnershipForScan sets it before ownership is actually taken.
     */
    public boolean scanSucceeded;

    /**
     * Created only when fast-scan mode is on at onCreate, so it stays null otherwise and
     * showScanMessage checks it before playing sounds.
     */
    @Nullable
    public ScanMediaPlayer scanMediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent srcIntent = getIntent();
        // A missing extra gives 0, which later reads as having no task context.
        task_id = srcIntent.getLongExtra("taskId", 0);
        way_point_id = srcIntent.getLongExtra("way point id", 0);
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.ScanActivity, "task_id = " + task_id + ", way_point_id = " + way_point_id);
        getToolBar().setNavigationOnClickListener(new GalleryAndPreferenceClickListener(this));
        if (actionBar != null) {
            actionBar.setTitle(BringgResources.INSTANCE.getString(R.string.scan_header));
        }
        // The view model is scoped to this activity, so any fragment that asks with the activity
        // as owner shares the same scan data stream.
        ScannerFragment.ScannerViewModel scannerViewModel = new ViewModelProvider(this).get(ScannerFragment.ScannerViewModel.class);
        scannerViewModel.getScanData().observe(this, new ScreenUpdateObserver(this));
        // Fast-scan mode is read once here; toggling it later does not create or drop the player,
        // and the player is given the activity lifecycle.
        if (getScanConfig().isFastScanModeEnabled()) {
            this.scanMediaPlayer = new ScanMediaPlayer(this, getLifecycle(), getApp().getSharedPreferencesWrapper());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hook; returning false sends scanWithInventoryMatch straight to
     * scanWhenInventoryMatchIsNotRequired.
     */
    public boolean isInventoryMatchRequired() {
        return false;
    }

    /**
     * Hook; when true, onScanWithMatchingItem shows the all-items-scanned text once
     * hasRemainingInventoriesToScan returns false.
     */
    public boolean isUpdateInventoryScreen() {
        return false;
    }

    /**
     * A null waypoint or null drop-off option counts as not a drop-off; the subclass cluster hook
     * can still make the result true.
     */
    @VisibleForTesting
    boolean isDropOff() {
        Waypoint wayPoint = getWayPoint();
        boolean isDropoff = wayPoint != null && wayPoint.getPickupDropOffOption() != null && wayPoint.getPickupDropOffOption() == Waypoint.DROP_OFF_TYPE;
        return isDropoff || isDropOffCluster();
    }

    /**
     * True whenever task_id is nonzero, meaning the screen was launched for a task.
     */
    @VisibleForTesting
    public boolean isScanInTaskContext() {
        return task_id != 0;
    }

    @VisibleForTesting
    public boolean isDropOffCluster() {
        return false;
    }

    public boolean isCluster() {
        return false;
    }

    /**
     * Barcode validation applies only outside drop-offs and only when the configuration requires
     * it; each call looks up the local task again through isDropOff.
     */
    public boolean isRegexRequired() {
        return !isDropOff() && getConfig().isBarcodeValidationRequired();
    }

    /**
     * Hook; false here means onScanWithMatchingItem never opens the missing-details dialog in the
     * base class.
     */
    public boolean shouldAddMissingDetails(Waypoint waypoint) {
        return false;
    }

    /**
     * Hook gating ownership in both onItemScannedWithMatchingTask and scanWithInventoryMatch.
     */
    public boolean isOwnershipAllowed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super runs so the caller receives it; when the activity is not
        // in the foreground the result is recorded but the back press is not forwarded.
        setResult(scanSucceeded ? RESULT_OK : RESULT_CANCELED, createResultIntent());
        if (isInForeground()) {
            super.onBackPressed();
        }
    }

    /**
     * Echoes the launching intent's extras into the result; a missing bundle is replaced by an
     * empty one, so every field falls back to its default (0, false or null) and the gap is
     * logged.
     */
    @NonNull
    public Intent createResultIntent() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras == null) {
            intentExtras = new Bundle();
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.ScanActivity, "getIntentForResult() bundle = null");
        }

        Intent result = new Intent();
        // Null when the launching intent carried no "action data".
        ActionData data = intentExtras.getParcelable("action data");

        result
            .putExtra("taskId", intentExtras.getLong("taskId"))
            .putExtra("way point id", intentExtras.getLong("way point id"))
            .putExtra("action data", data)
            .putExtra("isMandatory", intentExtras.getBoolean("isMandatory"))
            .putExtra(EXTRA_PARAM_UPDATE_INVENTORY, intentExtras.getBoolean(EXTRA_PARAM_UPDATE_INVENTORY))
            .putExtra("question_results", intentExtras.getParcelableArrayList("question_results"));
        return result;
    }

    public ScanConfiguration getScanConfig() {
        return getConfig().getScanConfig();
    }

    public TakeOwnershipConfiguration getTakeOwnershipConfig() {
        return getConfig().getTakeOwnershipConfig();
    }

    /**
     * Exactly one message is chosen, in order: the missing-details alert, then the all-scanned
     * text on update-inventory screens, then the item message; the broadcast is sent after
     * whichever branch ran.
     */
    public void onScanWithMatchingItem(@NonNull Inventory inventory, @NonNull String scanString, boolean scanCode) {
        Waypoint waypoint = getLastWayPoint(inventory);
        if (shouldAddMissingDetails(waypoint)) {
            displayAddMissingDetailsAlert(waypoint, Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT);
        } else if(isUpdateInventoryScreen() && !hasRemainingInventoriesToScan()){
            showScanSuccessDialogIfNeeded(BringgResources.INSTANCE.getString(R.string.order_inventory_all_items_scanned), null);
        } else {
            showScanSuccessDialogIfNeeded(scanString, inventory);
        }
        onItemScanned(inventory, scanString, scanCode);
    }

    /**
     * Used when no local item matched; floating inventory handles the scan only outside drop-offs
     * when it is enabled, and its result goes to ScanResultCallback, otherwise the local matching
     * rules apply.
     */
    public void onItemScannedWithoutTask(@NonNull String scanString, boolean scanCode, @Nullable String currentNetworkOperatorCode, long taskId) {
        ScanData scanData = new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId);
        if (!isDropOff() && getConfig().getFloatingInventoryConfig().getEnabled()) {
            getSdk().getFloatingInventoryActions().handleScan(scanData, new ScanResultCallback(this, scanString,
                scanData));
        } else {
            scanWithInventoryMatch(scanData);
        }
    }

    /**
     * Ownership is offered only when the subclass allows it and the task's status permits it,
     * passing isFloatingInventory false; otherwise the user is told which other task owns the
     * item.
     */
    public void onItemScannedWithMatchingTask(@NonNull ScanData scanData, @NonNull Task existingTask) {
        if (isOwnershipAllowed() && existingTask.statusAllowedToTakeOwnership()) {
            confirmTakingOwnershipForScan(scanData, false);
        } else {
            showScanInfoDialog(scanData.getScanString(), existingTask);
        }
    }

    /**
     * Returns false when the task is not stored locally, which callers read as nothing left to
     * scan.
     */
    public boolean hasRemainingInventoriesToScan() {
        Task task = getLocalTask(task_id);
        if (task == null) {
            return false;
        }
        return task.hasRemainingInventoriesToScan(way_point_id);
    }

    /**
     * Receivers of the local "inventory_updated" broadcast get the task, waypoint and inventory
     * ids of the scanned item, not this screen's task_id.
     */
    public void onItemScanned(@NonNull Inventory inventory, @NonNull String scanString, boolean scanCode) {
        Intent scanIntent = new Intent("inventory_updated").
            putExtra("taskId", inventory.getTaskId()).
            putExtra("way point id", inventory.getWayPointId()).
            putExtra("task_inventory_id", inventory.getId());

        LocalBroadcastManager.getInstance(this).sendBroadcast(scanIntent);
    }

    /**
     * Hook for the INVALID_SCAN_NAME error; the base does nothing, so that error gives no
     * on-screen feedback unless a subclass overrides it.
     */
    public void onScanWithMatchingItemWithAddingName(@NonNull final ScanData scanData) {
        //empty by default
    }

    /**
     * Marks an interactive dialog as open so scans are ignored, and routes the user's choice with
     * the waypoint and request code to MissingDetailsActionHandler.
     */
    public void displayAddMissingDetailsAlert(final Waypoint waypoint, final int requestCode) {
        interactiveDialogShown = true;
        MissingDetailsDialog dialog = new MissingDetailsDialog();
        dialog.getAction().observe(this, new EventObserver<>(new MissingDetailsActionHandler(this, waypoint, requestCode)));
        dialog.show(getSupportFragmentManager(), "MissingDetailsDialog");
    }

    /**
     * Builds a callback that captures the scan arguments; each branch that needs a ScanData
     * rebuilds it from those captured values before routing the outcome.
     */
    public void applyScan(@NonNull final String scanString, final boolean scanCode, @Nullable String currentNetworkOperatorCode, long taskId) {
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onRemainingMandatoryActions(@NonNull Inventory foundItem, @NonNull Collection<? extends InventoryActionItem> pendingActions) {
                // The base shows a failure carrying the mandatory-actions text and ignores the ids
                // and pending actions.
                showMandatoryActionsDialog(foundItem.getTaskId(), foundItem.getWayPointId(), foundItem.getId(), pendingActions, new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId));
            }

            @Override
            public void onItemAlreadyScanned(@NonNull Inventory inventory) {
                Configuration configuration = getConfigProvider().getConfiguration();
                // Unload is offered only when all three hold: the item is pending, the
                // configuration allows unloading, and scan codes are unique.
                boolean unloadAllowed = (inventory.isPending() &&
                    configuration.allowToUnload() &&
                    configuration.isScanCodeUnique());
                ActionMonitor.getInstance().onAction(
                    ActionMonitor.UserAction.scan_info,
                    "item is fully scanned, unloadAllowed=" + unloadAllowed + ", scanString=" + scanString + "; Reason: Item Already Scanned, item=" + inventory);
                // The unload dialog blocks scans and shows the item title with its task priority,
                // which may be -1 when the task is not in the ordering.
                if (unloadAllowed) {
                    interactiveDialogShown = true;
                    DialogUtil.createUnloadDialog(ScanActivity.this,
                        inventory.getTitle(),
                        getTaskPriority(inventory.getTaskId(), getApp().getLastTaskSortingType()),
                        new UnloadInventoryInteractionCallback(ScanActivity.this, inventory, new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId)));
                } else {
                    // The inventory is non-null here, so getScanSuccessMessage returns the title,
                    // shown with the already-scanned type.
                    String scanSuccessMessage = getScanSuccessMessage(inventory, scanString, inventory.getTitle());
                    showScanMessage(scanSuccessMessage, scanString, ScanResultType.TYPE_ALREADY_SCANNED);
                }
            }

            @Override
            public void onInventoryBelongsToDifferentTask(@NonNull Task existingTask) {
                onItemScannedWithMatchingTask(new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId), existingTask);
            }

            @Override
            public void onError(@NonNull InventoryScanResult.ErrorCode errorCode) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "error: " + errorCode);
                // Only three error codes change the UI; any other code is only logged.
                if (InventoryScanResult.ErrorCode.INVALID_SCAN_NAME == errorCode) {
                    onScanWithMatchingItemWithAddingName(new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId));
                } else if (InventoryScanResult.ErrorCode.ITEM_NOT_FOUND == errorCode) {
                    // An item not found locally falls back to the task-less path: floating
                    // inventory or the inventory-match rules.
                    onItemScannedWithoutTask(scanString, scanCode, currentNetworkOperatorCode, taskId);
                } else if (InventoryScanResult.ErrorCode.TASK_NOT_ACCEPTED == errorCode) {
                    showScanFailedBecauseOfFailureOnAcceptingTask(scanString);
                }
            }

            @Override
            public void onQueryLengthTooShort(int requiredLengthOfQuery) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "invalid input: " + scanString);
                // showNotEnoughDigitsError replaces a length of zero or less with the configured
                // minimum.
                showNotEnoughDigitsError(requiredLengthOfQuery);
            }

            @Override
            public void onScanSuccess(@NonNull Inventory inventory) {
                // Set before the UI branches so a later back press reports success.
                scanSucceeded = true;
                ActionMonitor.getInstance().onAction(
                    ActionMonitor.UserAction.scan_success,
                    "scanString=" + scanString + ", matched with inventory=" + inventory);
                onScanWithMatchingItem(inventory, scanString, scanCode);
            }

            @Override
            public void onWrongItemScanned(@Nullable Inventory foundItem) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_info, scanString + "; Reason: Wrong Item Scanned, foundItem=" + foundItem);
                // With no found item only a generic failure can be shown; otherwise the wrong
                // item's title is shown.
                if (foundItem == null) {
                    showScanFailedDialog(scanString);
                } else {
                    showScanMessage(foundItem.getTitle(), scanString, ScanResultType.TYPE_WRONG_ITEM);
                }
            }
        };
        executeScan(new ScanData(scanString, scanCode, currentNetworkOperatorCode, taskId), scanCallback);
    }

    /**
     * Blocks scans while the dialog is open and passes the scan string to ScanDialogResultHandler
     * for the user's choice.
     */
    public void displayAddTaskAlert(String scanString) {
        interactiveDialogShown = true;
        AddTaskDialog dialog = new AddTaskDialog();

        dialog.getAction()
            .observe(this,
                new EventObserver<>(new ScanDialogResultHandler(this, scanString, 0)));
        dialog.show(getSupportFragmentManager(), "AddTaskDialog");
    }

    /**
     * Looks the task id up in the content manager's ordering for the given sort type; for example,
     * with ordering {42→3}, task 42 gives 3 and task 7 gives -1.
     */
    public int getTaskPriority(long taskId, @NonNull final SortType lastSortingType) {
        Integer taskPriority = getContentManager().getOrderOfActiveTasks(lastSortingType).get(taskId);
        return taskPriority == null ? TASK_PRIORITY_NOT_FOUND : taskPriority;
    }

    public void confirmTakingOwnershipForScan(@NonNull ScanData scanData, boolean isFloatingInventory) {
        // Set before ownership is requested or approved, so back reports success even if the user
        // rejects or the request fails.
        scanSucceeded = true;
        if (getTakeOwnershipConfig().isTakeOwnershipWithApproval()) {
            takeOwnershipWithDialogForApproval(scanData, isFloatingInventory);
        } else {
            addScanWithOwnership(scanData, isFloatingInventory);
        }
    }

    /**
     * The result stream is observed with this activity as owner, and TakeOwnershipResultObserver
     * receives the scan string, the data and the floating flag.
     */
    public final void addScanWithOwnership(@NonNull ScanData scanData, boolean isFloatingInventory) {
        final String scanString = scanData.getScanString();
        getApp().getSdkInstance()
            .getScanSupervisor()
            .takeOwnershipAndAddScan(scanData)
            .observe(this, new TakeOwnershipResultObserver(this, scanString, scanData, isFloatingInventory));
    }

    public void onTakeOwnershipSucceeded(@NonNull Task task, String scanString) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_ownership_success, scanString);
        // The inventory is passed as null, so the success message is the scan string itself.
        showScanSuccessDialog(scanString, null);
    }

    public void onTakeOwnershipFailed(@NonNull String scanString, TakeOwnershipResult.ErrorCode scanError) {
        new StringBuilder().append("onTakeOwnershipFailed() called with: scanString = [").append(scanString)
            .append("], scanError = [").append(scanError).append("]");
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_ownership_failed, "scanString = [" + scanString + "], scanError = [" + scanError + "]");
        // With an error code the mapped message is shown; a null code, which
        // regexRequiredAndScanStringMatched passes, falls back to the scan string.
        showScanFailedDialog(scanString, scanError != null ?
            ScanResourceMapper.INSTANCE.getTakeOwnershipOnScanErrorMessage(scanError) : scanString);
    }

    public boolean canCreateFromCancelledOrder(TakeOwnershipResult.ErrorCode scanError) {
        // Calling equals on the constant keeps a null scanError safe; the result is true only for
        // TASK_CANCELLED with the matching configuration flag.
        return TakeOwnershipResult.ErrorCode.TASK_CANCELLED.equals(scanError) &&
            getTakeOwnershipConfig().isTakeOwnershipAllowCreatingFromCancelledOrder();

    }

    public void showScanInfoDialog(String scanString, @NonNull Task task, int priority) {
        // The other-task template is filled with the external id, the queue priority and the
        // extended address, and shown with the info result type.
        String resString = BringgResources.INSTANCE.getStringFormat(R.string.error_item_of_other).
            with("external_task_id", task.getExternalId()).
            with("priority", priority).
            with("order_address", task.getExtendedAddress()).format();
        showScanMessage(resString, scanString, ScanResultType.TYPE_INFO);
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_info, (scanString + "; Other task: " + task.getId()));
    }

    /**
     * The first matching rule wins: no match required goes to regex or attach, ownership allowed
     * goes to take ownership, a regex match goes to task or inventory creation, and anything else
     * fails.
     */
    public final void scanWithInventoryMatch(@NonNull ScanData scanData) {
        if (!isInventoryMatchRequired()) {
            scanWhenInventoryMatchIsNotRequired(scanData);
        } else if (isOwnershipAllowed()) {
            confirmTakingOwnershipForScan(scanData, true);
        } else if (isRegexRequiredAndScanStringMatched(scanData.getScanString())) {
            regexRequiredAndScanStringMatched(scanData, true);
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, scanData + "; Reason: Item not found");
            showScanFailedDialog(scanData.getScanString());
        }
    }

    /**
     * Task generation takes precedence; without it, inventory is created only when allowed,
     * otherwise the ownership-failure path shows the scan string.
     */
    public void regexRequiredAndScanStringMatched(@NonNull ScanData scanData, boolean allowTaskAndOwnershipAdding) {
        if (requiredToGenerateTask()) {
            displayAddTaskAlert(scanData.getScanString());
        } else if (allowTaskAndOwnershipAdding) {
            scanMatchedToRegexWithCheckIfNeededScanName(scanData);
        } else {
            onTakeOwnershipFailed(scanData.getScanString(), null);
        }
    }

    @VisibleForTesting
    public boolean requiredToGenerateTask() {
        // For example, with dynamic tasks on and task_id 0 this returns true, and the add-task
        // dialog opens instead of creating inventory.
        return getConfig().supportDynamicTasks() &&
            (!isScanInTaskContext() || isCluster());
    }

    public boolean isRegexRequiredAndScanStringMatched(String scanString) {
        // Short-circuits, so the validator is not consulted when the regex is not required.
        return isRegexRequired() && isScanStringMatchedToRegex(scanString);
    }

    @VisibleForTesting
    public boolean isScanStringMatchedToRegex(String scanString) {
        return getConfig().getBarcodeValidator().isValid(scanString);
    }

    @VisibleForTesting
    public void scanMatchedToRegexWithCheckIfNeededScanName(@NonNull ScanData scanData) {
        // Marked successful before the inventory item is created; the creation result is handed to
        // ActivityResultDispatcher with the scan string.
        scanSucceeded = true;
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_success, "regex is valid, scanData=" + scanData);
        final String scanString = scanData.getScanString();
        getApp()
            .getSdkInstance()
            .getScanSupervisor()
            .createInventoryItem(task_id, way_point_id, scanData, new ActivityResultDispatcher(this, scanString));
    }

    /**
     * Any result that is not an Error counts as success, but only Success carries an inventory;
     * other kinds pass null, so the message is the scan string.
     */
    public void onScanResult(@NonNull ScanData scanData, @NonNull InventoryScanResult result) {
        BringgLog.info(TAG, "general scan result - scanData=" + scanData + ", result=" + result);
        if (result instanceof InventoryScanResult.Error) {
            showScanFailedDialog(scanData.getScanString());
        } else {
            scanSucceeded = true;
            Inventory inventory;
            if (result instanceof InventoryScanResult.Success) {
                inventory = ((InventoryScanResult.Success) result).getInventory();
            } else {
                inventory = null;
            }
            showScanSuccessDialog(scanData.getScanString(), inventory);
        }
    }

    public void executeScan(@NonNull ScanData scanData, @NonNull ScanCallback callback) {
        // Every scan runs through doWhenOnShift wrapped in ClusterCheckoutAction, which receives
        // both the data and the callback.
        doWhenOnShift(new ClusterCheckoutAction(this, scanData, callback));
    }

    public void showMandatoryActionsDialog(long taskId, long wayPointId, long inventoryId, Collection<? extends InventoryActionItem> pendingActions,
                                              @Nullable ScanData scanData) {
        // A null scanData gives an empty scan string, and showScanMessage then shows the
        // mandatory-actions text.
        showScanFailedDialog(scanData == null ? "" : scanData.getScanString(), BringgResources.INSTANCE.getString(R.string.must_finish_pickup_mandatory_actions));
    }

    /**
     * Approval adds the scan with ownership and then clears the blocking flag; rejection only logs
     * and clears the flag.
     */
    public void takeOwnershipWithDialogForApproval(@NonNull ScanData scanData, boolean isFloatingInventory) {
        interactiveDialogShown = true;
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_ownership_approval, scanData.toString());
        DialogUtil.createTakeOwnershipDialog(ScanActivity.this, new DialogUtil.IUserInteractionCallback() {
            @Override
            public void onApproved() {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_ownership_approval_approve);
                addScanWithOwnership(scanData, isFloatingInventory);
                interactiveDialogShown = false;
            }

            @Override
            public void onRejected() {
                takeOwnershipWithDialogForApprovalRejected();
            }
        });
    }

    public void takeOwnershipWithDialogForApprovalRejected() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.take_ownership_approval_skip);
        interactiveDialogShown = false;
    }

    public long getWayPointId() {
        return way_point_id;
    }

    /**
     * The scan string serves as both message and scan string, with the failed-to-accept-task type.
     */
    public void showScanFailedBecauseOfFailureOnAcceptingTask(String scanString) {
        scannedDialog = ScannedDialog.newInstance(scanString, scanString, ScanResultType.TYPE_FAILED_TO_ACCEPT_TASK);
        showScannedDialog();
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, scanString + "; failed to accept task");
    }

    /**
     * Null when the task is not stored locally or has no waypoint with way_point_id.
     */
    @Nullable
    public Waypoint getWayPoint() {
        Task task = getLocalTask(task_id);
        if (task != null) {
            return task.getWayPointById(getWayPointId());
        }
        return null;
    }

    /**
     * Uses the inventory's own task, not task_id, and returns that task's last waypoint; a missing
     * task is logged as an error and yields null.
     */
    @VisibleForTesting
    public Waypoint getLastWayPoint(@NonNull Inventory inventory) {
        Task task = getLocalTask(inventory.getTaskId());
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to add missing task details, task is null");
            return null;
        } else {
            return task.getLastWayPoint();
        }
    }

    public void showNotEnoughDigitsError(int requiredLengthOfQuery) {
        // For example, a reported length of 0 with a configured minimum of 6 produces a message
        // asking for 6 characters.
        if (requiredLengthOfQuery <= 0) {
            requiredLengthOfQuery = getScanConfig().getMinRequiredScanCodeLength();
        }
        ToastUtil.showToast(this,
            BringgResources.INSTANCE.getStringFormat(R.string.enough_digits_error_message).
                with("minimum_length_of_scan_code", requiredLengthOfQuery).format(),
            Toast.LENGTH_LONG);
    }

    /**
     * Without regex validation the scan is attached directly to task_id and way_point_id, and the
     * result goes to ActivityResultDispatcher.
     */
    public void scanWhenInventoryMatchIsNotRequired(@NonNull ScanData scanData) {
        if (isRegexRequired()) {
            scanWhenRegexIsRequired(scanData);
        } else {
            getApp().getSdkInstance().getScanSupervisor().attachScan(task_id, way_point_id, scanData, new ActivityResultDispatcher(this, scanData));
        }
    }

    public void scanWhenRegexIsRequired(@NonNull ScanData scanData) {
        // A passing scan creates an inventory item; a failing one is logged and shown as failed.
        if (isScanStringMatchedToRegex(scanData.getScanString())) {
            scanMatchedToRegexWithCheckIfNeededScanName(scanData);
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, scanData + "; regex is allowed, but match not found");
            showScanFailedDialog(scanData.getScanString());
        }
    }

    /**
     * Both cancel and dismiss only drop the reference, so a later showScanMessage can build a new
     * dialog.
     */
    @Override
    public void cancel() {
        onScannedDialogDismissed();
    }

    @Override
    public void dismiss() {
        onScannedDialogDismissed();
    }

    public void showScanInfoDialog(String scanString, @NonNull Task task) {
        // For example, a task missing from the current ordering gives -1 and a plain failure; the
        // log records the task's own priority field, not the ordering value.
        int priority = getTaskPriority(task.getId(), getApp().getLastTaskSortingType());
        if (priority == ScanActivity.TASK_PRIORITY_NOT_FOUND) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_failed, "showScanInfoDialog: taskPriority = " + task.getPriority());
            showScanFailedDialog(scanString);
        } else {
            showScanInfoDialog(scanString, task, priority);
        }
    }

    public void showScanMessage(@NonNull String message, @NonNull String scanString, @NonNull ScanResultType type) {
        showScanMessage(message, scanString, type, null, null, null);
    }

    public void showScanMessage(@NonNull String message, @NonNull String scanString, @NonNull ScanResultType resultType,
                                   @Nullable Inventory inventory,
                                   @Nullable CharSequence secondaryText,
                                   @Nullable View.OnClickListener secondaryInfoCallback) {
        // A null or empty message falls back to the scan string.
        String msg = StringExtensions.isNullOrEmpty(message) ? scanString : message;
        // Informative types always use the dialog; other types use the in-layout message when
        // fast-scan is on, and nothing is shown if the main container view is not found.
        if (!resultType.isInformative() && getScanConfig().isFastScanModeEnabled()) {
            ViewGroup scanContainer = findViewById(getMainContainerViewId());
            if (scanContainer != null) {
                ScanUtil.showFastScanMessage(scanContainer, msg, resultType, secondaryText, secondaryInfoCallback);
                if (scanMediaPlayer != null) {
                    // Success, unload and no-message types play the success sound; every other
                    // type plays the failure sound.
                    if (resultType == ScanResultType.TYPE_SUCCESS ||
                        resultType == ScanResultType.TYPE_UNLOAD ||
                        resultType == ScanResultType.TYPE_NO_MESSAGE) {
                        scanMediaPlayer.playSuccessSound();
                    } else {
                        scanMediaPlayer.playFailureSound();
                    }
                }
                // No dialog is involved here, so dismiss only clears any earlier scannedDialog
                // reference.
                dismiss();
            }
        } else {
            scannedDialog = ScanUtil.getScanMessageDialog(msg, scanString, resultType, inventory, secondaryText, secondaryInfoCallback);
            showScannedDialog();
        }
    }

    public void showScanSuccessDialog(@NonNull String scanString, @Nullable Inventory inventory) {
        String scanSuccessMessage = getScanSuccessMessage(inventory, scanString, inventory == null ? scanString : inventory.getTitle());
        showScanMessage(scanSuccessMessage, scanString, ScanResultType.TYPE_SUCCESS);
    }

    @NonNull
    public String getScanSuccessMessage(@Nullable Inventory inventory, @NonNull String scanString, @NonNull String itemTitle) {
        // Hook: the item title when an inventory is known, otherwise the raw scan string.
        return inventory != null ? itemTitle : scanString;
    }

    public void showScanFailedDialog(@NonNull String scanString) {
        showScanFailedDialog(scanString, scanString);
    }

    public void showScanFailedDialog(@NonNull String scanString, @NonNull String failureMessage) {
        showScanMessage(failureMessage, scanString, ScanResultType.TYPE_FAILED);
    }

    public void showScanSuccessDialogIfNeeded(String scanString, @Nullable Inventory inventory) {
        if (inventory != null) {
            Task task = getLocalTask(inventory.getTaskId());
            // An item whose task is stored locally but not accepted gets no success message at
            // all.
            if (task == null || task.isAccepted()) { //either task is null or accepted so show dialog
                showScanSuccessDialog(scanString, inventory);
            }
        } else { //no inventory - show anyway
            showScanSuccessDialog(scanString, null);
        }
    }

    public void onScannedDialogDismissed() {
        scannedDialog = null;
    }

    @VisibleForTesting
    public void handleScan(final String scanString, final boolean isBarcode, long taskOwnerId) {
        // Scans that arrive while the screen is not in the foreground are logged and dropped.
        if (!isInForeground()) {
            ActionMonitor.getInstance().onError(TAG, "activity is destroying, ignoring scan");
            return;
        }
        boolean isDialogShown = interactiveDialogShown;
        if (!isDialogShown) {
            // a scanned dialog, a showing question dialog or a form blocks the scan
            Iterator<Fragment> fragments = getSupportFragmentManager().getFragments().iterator();
            while (fragments.hasNext()) {
                Fragment fragment = fragments.next();
                // Fragments that are not added are skipped, so removed dialogs never block a scan.
                if (!fragment.isAdded()) {
                    continue;
                }
                if (fragment instanceof ScannedDialog) {
                    isDialogShown = true;
                    break;
                }
                if (fragment instanceof QuestionDialog) {
                    QuestionDialog questionDialog = (QuestionDialog) fragment;
                    // A QuestionDialog blocks only while its window is showing, whereas any added
                    // ScannedDialog or FormFragment blocks.
                    if (questionDialog.getDialog() != null && questionDialog.getDialog().isShowing()) {
                        isDialogShown = true;
                        break;
                    }
                }
                if (fragment instanceof FormFragment) {
                    isDialogShown = true;
                    break;
                }
            }
        }
        if (!isDialogShown) {
            // Scans entering here carry no network operator code.
            applyScan(scanString, isBarcode, null, taskOwnerId);
        }
    }

    public void showScannedDialog() {
        // Showing is skipped when not in the foreground, while finishing, or when the dialog is
        // already added, so repeated calls do not stack dialogs.
        if (inForeground && !isFinishing() && !scannedDialog.isAdded()) {
            try {
                scannedDialog.show(getSupportFragmentManager(), ScannedDialog.TAG);
            } catch (Throwable error) {
                boolean dialogShown = scannedDialog.isShown();
                CrashLogger.INSTANCE.log("error showing scanned dialog scannedDialog.shown=" + dialogShown);
                CrashLogger.INSTANCE.log(error);
                ActionMonitor.getInstance().onError(TAG, "error showing scanned dialog scannedDialog.shown=" + dialogShown + ", error=" + Utils.stackTraceToString(error));
            }
        }
    }

    @Override
    public Toolbar getToolBar() {
        // The toolbar is looked up on each call and is null when the layout has no R.id.toolbar;
        // onCreate uses it without a null check.
        return findViewById(R.id.toolbar);
    }
}
