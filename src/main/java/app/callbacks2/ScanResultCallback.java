/*
 * Adapts six result flows to one ResultCallback: a task start for StateManager, TaskActivity or
 * TaskOverlayActivity, a floating-inventory scan in ScanActivity, an inventory unload scan, and a
 * note with a photo. Each constructor packs its objects into the untyped target, payload and
 * callback fields and fixes mode; onResult casts them back, so the meaning of each field changes
 * with mode and the result passed in must match. The task-start modes update their screen or state
 * and pass the result on to the wrapped ResultCallback, except while TaskActivity waits for a
 * transportation choice.
 */
package app.callbacks2;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.ScanActivity;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskOverlayActivity;
import com.galvoria.client.ui.activities.UnloadInventoryInteractionCallback;
import com.galvoria.client.ui.activities.StartTaskOnNextCallback;
import com.galvoria.client.ui.activities.FloatingInventoryScanObserver;
import com.galvoria.client.ui.floating_inventory.FloatingInventorySelectionFragment;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.ui.interfaces.PendingActionCallback;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.util.ext.FloatingInventoryExtensions;

import evlaria.content.ResultCallback;
import evlaria.driver.model.result.FloatingInventoryScanResult;
import evlaria.driver.model.result.InventoryScanResult;
import evlaria.driver.model.result.NoteResult;
import evlaria.driver.model.result.TaskStartResult;
import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;

public final class ScanResultCallback implements ResultCallback {
    /**
     * The main handler for the mode: a StateManager, an activity, an interaction callback or, in
     * mode 5, the intent to broadcast.
     */
    public final Object target;
    /**
     * Second constructor argument: the task, search query, scan data or application context,
     * depending on mode.
     */
    public final Object payload;
    /**
     * Despite its name, this holds a callback only in modes 0, 3, 4 and 5; in modes 1 and 2 it
     * carries the ScanData or the Inventory.
     */
    public final Object callback;
    // selects which kind of target handles the result
    public final int mode;

    /**
     * Mode 1 expects a FloatingInventoryScanResult.
     */
    public ScanResultCallback(
            ScanActivity activity, String query, ScanData scanData) {
        this.target = activity;
        this.payload = query;
        this.callback = scanData;
        this.mode = 1;
    }

    /**
     * Mode 2 expects an InventoryScanResult; the ScanActivity comes from the interaction
     * callback's activity field.
     */
    public ScanResultCallback(
            UnloadInventoryInteractionCallback interactionCallback,
            ScanData scanData, Inventory inventory) {
        this.target = interactionCallback;
        this.payload = scanData;
        this.callback = inventory;
        this.mode = 2;
    }

    /**
     * Mode 3 expects an AppTaskStartResult for a task started from TaskActivity.
     */
    public ScanResultCallback(
            TaskActivity taskActivity, Task task, ResultCallback callback) {
        this.target = taskActivity;
        this.payload = task;
        this.callback = callback;
        this.mode = 3;
    }

    /**
     * Mode 4 expects an AppTaskStartResult for a task started from the overlay.
     */
    public ScanResultCallback(
            TaskOverlayActivity taskOverlayActivity, Task task, ResultCallback callback) {
        this.target = taskOverlayActivity;
        this.payload = task;
        this.callback = callback;
        this.mode = 4;
    }

    /**
     * Mode 0 expects an AppTaskStartResult for a task started through StateManager.
     */
    public ScanResultCallback(
        StateManager stateManager, Task task, ResultCallback callback) {
        this.target = stateManager;
        this.payload = task;
        this.callback = callback;
        this.mode = 0;
    }

    /**
     * Mode 5 expects a NoteResult; either the intent or the callback may be null, and a null one
     * is skipped.
     */
    public ScanResultCallback(Intent localBroadcastIntent, Context applicationContext,
            PendingActionCallback callback) {
        this.target = localBroadcastIntent;
        this.payload = applicationContext;
        this.callback = callback;
        this.mode = 5;
    }

    @Override
    public void onResult(Object params) {
        switch (mode) {
            case 0: {
                StateManager stateManager = (StateManager) target;
                Task task = (Task) payload;
                ResultCallback resultCallback = (ResultCallback) callback;
                AppTaskStartResult result = (AppTaskStartResult) params;
                // StateManager records the start only on Success, but the wrapped callback
                // receives every result unchanged.
                if (result instanceof AppTaskStartResult.Success) {
                    stateManager.onTaskStarted(task);
                }
                resultCallback.onResult(result);
                break;
            }
            case 1: {
                ScanActivity activity = (ScanActivity) target;
                String query = (String) payload;
                ScanData scanData = (ScanData) callback;
                FloatingInventoryScanResult result = (FloatingInventoryScanResult) params;
                // A single assigned item gets a success message naming it, several matches open a
                // selection list, and any other result falls back to the ordinary inventory match
                // for the same scan data.
                if (result instanceof FloatingInventoryScanResult.ItemAssigned) {
                    activity.showScanMessage(FloatingInventoryExtensions.getFormattedText(
                            ((FloatingInventoryScanResult.ItemAssigned) result).getItem(),
                            R.string.floating_inventory_scan_add_success_message), query,
                            ScanResultType.TYPE_SUCCESS);
                } else if (result instanceof FloatingInventoryScanResult.MultipleItemsFound) {
                    // The candidate items are copied into a new list for the fragment, and its
                    // item result is observed with the activity as owner.
                    FloatingInventorySelectionFragment fragment = new FloatingInventorySelectionFragment();
                    Collection items = ((FloatingInventoryScanResult.MultipleItemsFound) result).getItems();
                    fragment.setItems(new ArrayList<>(items));
                    fragment.getOnItemResult().observe(activity,
                            new FloatingInventoryScanObserver(activity, fragment, query));
                    // The fragment is added over the main container and put on the back stack, so
                    // back removes it; commitAllowingStateLoss lets the commit proceed even after
                    // the activity state has been saved.
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(activity.getMainContainerViewId(), fragment, "item_selection")
                            .addToBackStack("item_selection_fragment").commitAllowingStateLoss();
                } else {
                    activity.scanWithInventoryMatch(scanData);
                }
                break;
            }
            case 2: {
                UnloadInventoryInteractionCallback interactionCallback = (UnloadInventoryInteractionCallback) target;
                ScanData scanData = (ScanData) payload;
                Inventory inventory = (Inventory) callback;
                InventoryScanResult result = (InventoryScanResult) params;
                // On success the inventory taken from the result, not the one passed in, is
                // reported to the activity with the original scan string and manual flag; on
                // failure only the passed inventory's scan string is logged.
                if (result instanceof InventoryScanResult.Success) {
                    BringgLog.info("ScanActivity", "inventory item unload, result=" + result);
                    Inventory unloadedInventory = ((InventoryScanResult.Success) result).getInventory();
                    ScanActivity activity = interactionCallback.activity;
                    activity.onItemScanned(unloadedInventory, scanData.getScanString(), scanData.isManual());
                } else {
                    BringgLog.error("ScanActivity",
                            "unloading inventory item failed, result=" + result + ", item="
                            + inventory.getScanString());
                }
                break;
            }
            case 3: {
                TaskActivity taskActivity = (TaskActivity) target;
                Task task = (Task) payload;
                ResultCallback resultCallback = (ResultCallback) callback;
                AppTaskStartResult result = (AppTaskStartResult) params;
                // A Success still reaches the caller as a TASK_NOT_FOUND error when the activity's
                // onTaskStarted returns false.
                if (result instanceof AppTaskStartResult.Success) {
                    if (taskActivity.onTaskStarted(task)) {
                        resultCallback.onResult(result);
                    } else {
                        resultCallback.onResult(
                                new AppTaskStartResult.Error(TaskStartResult.ErrorCode.TASK_NOT_FOUND));
                    }
                } else if (result instanceof AppTaskStartResult.DisplayActionsRequired) {
                    // DisplayActionsRequired and RequiredActions lead to the same start-task
                    // actions screen, built from the task, its actions and the data store.
                    AppTaskStartResult.DisplayActionsRequired required =
                            (AppTaskStartResult.DisplayActionsRequired) result;
                    taskActivity.showStartTaskActions(task, required.getActions(), required.getDataStore());
                } else if (result instanceof AppTaskStartResult.RequiredActions) {
                    AppTaskStartResult.RequiredActions actions = (AppTaskStartResult.RequiredActions) result;
                    taskActivity.showStartTaskActions(task, actions.getActions(), actions.getDataStore());
                } else if (result instanceof AppTaskStartResult.SelectTransportation) {
                    WaypointPagerFragment wayPointPagerFragment = taskActivity.getWayPointPagerFragment();
                    if (wayPointPagerFragment != null) {
                        // The transportation choice is handed a StartTaskOnNextCallback that
                        // carries the task and the wrapped callback.
                        wayPointPagerFragment.showChooseActivityTypeView(task.getId(), task.getCurrentWayPointId(),
                                new StartTaskOnNextCallback(taskActivity, task, resultCallback));
                    }
                } else {
                    // Every other result type goes to the activity's general start-result
                    // handling.
                    taskActivity.handleTaskStartResult(task, result);
                }
                // This forwards the original result on the remaining branches. Success has already
                // answered the callback, and SelectTransportation hands it on until the user has
                // chosen.
                if (!(result instanceof AppTaskStartResult.Success)
                        && !(result instanceof AppTaskStartResult.SelectTransportation)) {
                    resultCallback.onResult(result);
                }
                break;
            }
            case 4: {
                TaskOverlayActivity taskOverlayActivity = (TaskOverlayActivity) target;
                Task task = (Task) payload;
                ResultCallback resultCallback = (ResultCallback) callback;
                AppTaskStartResult result = (AppTaskStartResult) params;
                // The overlay handles only non-success results itself; the wrapped callback
                // receives the result in both branches.
                if (!(result instanceof AppTaskStartResult.Success)) {
                    taskOverlayActivity.handleTaskStartResult(task, result);
                    resultCallback.onResult(result);
                } else {
                    resultCallback.onResult(result);
                }
                break;
            }
            case 5: {
                Intent localBroadcastIntent = (Intent) target;
                Context context = (Context) payload;
                PendingActionCallback actionCallback = (PendingActionCallback) callback;
                NoteResult result = (NoteResult) params;
                // Every note result is logged as a photo comment action before the success check.
                ActionMonitor.getInstance()
                        .onAction(ActionMonitor.UserAction.comment_photo, "add photo action result=" + result);
                // A failed note triggers neither the broadcast nor the done callback.
                if (result.getSuccess()) {
                    if (localBroadcastIntent != null) {
                        // LocalBroadcastManager delivers the intent only to receivers registered
                        // inside this app process.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localBroadcastIntent);
                    }
                    if (actionCallback != null) {
                        actionCallback.onActionDone();
                    }
                }
                break;
            }
        }
    }
}
