/*
 * An Android screen for reviewing and editing the inventory of one task, either at a single
 * waypoint or, for a cluster task, across the tasks it groups. onCreate loads the local task,
 * records cluster and pickup mode, attaches or reuses the inventory list fragment, builds the
 * presenter and registers a local broadcast receiver that refreshes the list when tasks change.
 * Clicks, quantity edits, scans and menu items go either to the presenter or through
 * doWhenOnShift. Inventory actions start through an action handler and are remembered in
 * pendingAction. Their completion comes back through onActionComplete, onFormSubmitted or
 * onActivityResult, and each of these funnels into handleActionDone, which applies the pending
 * action or refreshes the list.
 */
package com.galvoria.client.ui.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.actions.inventory.ActionsExecutorImpl;
import com.galvoria.client.controllers.actions.inventory.InventoryActionHandlerProvider;
import com.galvoria.client.controllers.actions.inventory.InventoryActionsHandler;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.models.InventoryContext;
import com.galvoria.client.models.InventoryRejectionRequest;
import com.galvoria.client.models.PendingInventoryAction;
import com.galvoria.client.ui.actions.OnActionDoneCallback;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterItem;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterPackageItem;
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage;
import com.galvoria.client.ui.barcode.ScannerFragment;
import com.galvoria.client.ui.dialogs.InventoryActionsDialog;
import com.galvoria.client.ui.dialogs.InventoryQtyChangeSelectionDialog;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.ui.fragments.InventoryListFragment;
import com.galvoria.client.ui.fragments.ScannedDialogWithViewButtonInterface;
import com.galvoria.client.ui.fragments.UserInteractionDialog;
import com.galvoria.client.ui.inventory.UpdateInventoryContract;
import com.galvoria.client.ui.inventory.UpdateInventoryPresenter;
import com.galvoria.client.ui.inventory.actions.InventoryActionsContract;
import com.galvoria.client.ui.inventory.actions.InventoryActionsView;
import com.galvoria.client.ui.inventory.actions.InventoryActionsViewListener;
import com.galvoria.client.ui.inventory.details.InventoryDetailsFragment;
import com.galvoria.client.ui.inventory.replace.EvveRioViewModel;
import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.ui.inventory.scan.ScanUtil;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.WayPointActionHandler;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.BringgSDKClient;
import evlaria.actions.ActionData;
import evlaria.content.ResultCallback;
import evlaria.content.inventory.InventoryReplacer;
import evlaria.controllers.ScanManager;
import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.configuration.InventoryActionItem;
import evlaria.models.configuration.TaskAction;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.callbacks2.ActivityResultCallback2;
import app.callbacks2.AutoStartResultCallback;
import app.callbacks2.LiveDataObserver;

/**
 * Implements the list fragment's listener, the presenter's view contract, the action executor's
 * callback, the scan dialog's view button and the inventory actions view listener, so each of
 * these collaborators calls back into this one activity.
 */
public class UpdateInventoryActivity extends ScanActivity
        implements InventoryListFragment.InventoryFragmentInteractionListener,
        CustomSwipeRefreshLayout.CustomSwipeRefreshLayoutCallback, UpdateInventoryContract.View,
        ActionsExecutorImpl.Callback, ScannedDialogWithViewButtonInterface,
        InventoryActionsViewListener {

    public static final int MIN_INVENTORY_LIST_SIZE_ON_CLUSTER_MODE = 2;

    /**
     * Copied from the task in onCreate and read through isCluster; it decides the title, the UI
     * state, the scannable set and several back and close rules.
     */
    public boolean clusterMode;
    /**
     * Copied from task.isPickUp() in onCreate; isDropOffCluster is true only when this is false
     * and clusterMode is true.
     */
    public boolean pickupMode;
    /**
     * May stay null for a cluster task, because onCreate finishes on a missing waypoint only when
     * the task is not a cluster.
     */
    public Waypoint waypoint;

    /**
     * Found by tag in onCreate so a re-created activity reuses the fragment the FragmentManager
     * restored rather than adding a second copy.
     */
    public InventoryListFragment inventoryFragment;

    /**
     * Kept so onDestroy can unregister the same instance that initReceivers registered under four
     * filters.
     */
    public BroadcastReceiver taskUpdateReceiver;
    /**
     * Created and attached in onCreate; most view callbacks below dereference it without a null
     * check, so they rely on onCreate having reached that point.
     */
    public UpdateInventoryPresenter presenter;
    /**
     * Created lazily on the first getInventoryActionsPresenter call and then reused, with a new
     * view attached and re-initialized each time.
     */
    public InventoryActionsContract.Presenter inventoryActionsPresenter;
    /**
     * Set by startInventoryAction before the handler runs. It is cleared by applyPendingAction, by
     * the pending-reject result and by a canceled generic result. handleActionDone applies it only
     * when its task inventory id matches the item whose action finished.
     */
    @Nullable public PendingInventoryAction pendingAction;
    /**
     * The most recent error dialog from showInventoryErrorDialog; it is dismissed before a new one
     * replaces it and again in onDestroy.
     */
    public Dialog dialog;
    /**
     * Obtained through ViewModelProvider scoped to this activity, so the same instance survives
     * re-creation on a configuration change.
     */
    public EvveRioViewModel evveRioViewModel;

    /**
     * Resolves the inventory item an action refers to through the presenter; applyPendingAction
     * treats a null result as a reason to refresh the whole list.
     */
    @Nullable
    private InventoryItem findInventoryItem(@NonNull ActionData actionData) {
        return presenter.getInventoryItem(actionData);
    }

    /**
     * Guards the fragment calls below: the fragment must exist and be added, otherwise the caller
     * does nothing or returns its fallback value.
     */
    @VisibleForTesting
    public boolean isFragmentAvailable(@Nullable InventoryListFragment fragment) {
        return fragment != null && fragment.isAdded();
    }

    /**
     * Handles the update of an item after one of its actions was done, applying the pending action if it belongs to the item.
     */
    public final void handleActionDone(@Nullable InventoryItem actionItem) {
        // With no item there is no single row to update, so the error is logged and every
        // inventory fragment is refreshed instead.
        if (actionItem == null) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity", "onActionDone: inventoryItem is null");
            updateInventoryFragments();
            return;
        }

        // Both values are read up front because the rest of the method only needs the id and the
        // rejection state of the finished item.
        long actionInventoryId = actionItem.getId();
        boolean isActionItemFullyRejected = actionItem.isFullyRejected();

        // Pending action id 42 with finished item 42 applies the pending action and returns; id 42
        // with item 17 logs the mismatch and falls through to the normal update, leaving the
        // pending action in place.
        if (pendingAction != null) {
            boolean shouldApplyPendingAction = false;
            if (pendingAction != null) {

                long pendingActionInventoryItemId = pendingAction.getActionData().getTaskInventoryId();
                if (pendingActionInventoryItemId != actionInventoryId) {
                    ActionMonitor.getInstance().onError("UpdateInventoryActivity",
                            "pending action doesn't match inventory id, actionInventoryId=" + pendingActionInventoryItemId
                                    + ", inventoryId=" + actionInventoryId);
                } else {
                    shouldApplyPendingAction = true;
                }
            }

            if (shouldApplyPendingAction) {
                // The return skips the update below, since applyPendingAction already refreshes
                // the list or the row itself.
                applyPendingAction(pendingAction);
                return;
            }
        }

        // A fully rejected item rebuilds the whole list, while any other item only has its own row
        // updated, which may also open its remaining mandatory actions.
        if (isActionItemFullyRejected) {
            updateInventoryFragments();
        } else {
            onItemUpdated(actionItem);
        }
    }

    /**
     * Wraps the chosen action in ActionData with a random UUID and an empty list, and stores it as
     * pendingAction before the handler runs so the completion paths can match the result. A fresh
     * handler is built for each call. scanData may be null; applyPendingAction then accepts all
     * quantity instead of replaying a scan.
     */
    public final void startInventoryAction(@Nullable ScanData scanData, @NonNull InventoryActionItem actionItem) {
        ActionData actionData = new ActionData(actionItem, UUID.randomUUID().toString(), new ArrayList<>());
        pendingAction = new PendingInventoryAction(actionData, scanData);
        InventoryActionsHandler handler = createAndGetInventoryActionsHandler();
        handler.handle(actionData);
    }

    @Override
    public void applyPendingAction(@NonNull PendingInventoryAction pendingAction) {
        // Cleared first because the item update below can start a new mandatory action, which sets
        // pendingAction again, and that new value must not be wiped afterwards.
        this.pendingAction = null;

        ScanData scanData = pendingAction.getScanData();
        ActionData actionData = pendingAction.getActionData();

        // the pending action was done, we should now mark it as normal question
        getSdk().getWaypointNoteActions().markDoneQuestion(actionData);

        InventoryItem inventoryItem = findInventoryItem(actionData);

        // A missing item or a reject-inventory action refreshes the whole list, since rejection
        // can change more than one row.
        boolean isRejectInventoryAction = TaskAction.REJECT_INVENTORY == actionData.getActionItem().getTaskAction();
        if (inventoryItem == null || isRejectInventoryAction) {
            updateInventoryFragments();
        } else if (scanData == null) {
            onAcceptAllQuantityClicked(inventoryItem);

            onItemUpdated(inventoryItem);
        } else {
            // The scan that triggered the mandatory action is replayed with its stored string,
            // manual flag, name and action id, so the scan now takes effect after the action is
            // done.
            applyScan(scanData.getScanString(),
                    scanData.isManual(),
                    scanData.getScanName(),
                    scanData.getActionId());

            onItemUpdated(inventoryItem);
        }
    }

    /**
     * Builds the adapter rows for a package through the presenter; rejectedItem and showRejected
     * are passed on unchanged.
     */
    @NonNull
    @Override
    public List<InventoriesAdapterItem> buildInventories(@Nullable InventoriesPackage inventoriesPackage, @Nullable InventoryItem rejectedItem,
                                                         boolean showRejected) {
        return presenter.buildInventories(inventoriesPackage, rejectedItem, showRejected);
    }

    @Override public void cancel() {
        super.cancel();
    }

    /**
     * Clears the selection only while the fragment is added.
     */
    @Override public void clearInventoryItemSelection() {
        if (isFragmentAvailable(inventoryFragment)) inventoryFragment.clearSelection();
    }

    @Override public void closeActivity() {
        finish();
    }

    /**
     * Finishes only a non-cluster screen with no waypoint; a cluster screen stays open even
     * without a waypoint.
     */
    @Override public void closeActivityIfNeeded() {
        if (!isCluster() && getWayPoint() == null) {
            finish();
        }
    }

    @NonNull
    public InventoryActionsHandler createAndGetInventoryActionsHandler() {
        InventoryActionsHandler handler = new InventoryActionsHandler();
        ActionsExecutorImpl actionsExecutor = new ActionsExecutorImpl(this, getInventoryItemActionsProvider(), getNoteActions(), this);
        handler.initialize(new InventoryActionHandlerProvider(actionsExecutor, handler));
        return handler;
    }

    @Override
    public void displayReturnItemsDialog(@NonNull InventoryRejectionRequest inventoryRejectionRequest) {
        // The request code records whether a pending action caused this screen: with no pending
        // action it is REQUEST_CODE_RETURN_ITEMS, otherwise PENDING_REJECT_INVENTORY_ACTION, and
        // onActivityResult picks its branch from that code. When not in the foreground nothing is
        // started and the call is only logged.
        if (isInForeground()) {
            startActivityForResult(
                    new Intent(this, ReturnItemsActivity.class).putExtra(
                            "InventoryRejectionRequest", inventoryRejectionRequest
                    ), pendingAction == null ? Consts.RequestCodes.REQUEST_CODE_RETURN_ITEMS : ActionsExecutorImpl.PENDING_REJECT_INVENTORY_ACTION
            );
        } else {
            ActionMonitor.getInstance().onError("ReturnItemsReasonsFragment was not displayed ", "task activity is not in foreground");
        }
    }

    /**
     * Reaches the platform back behaviour directly, bypassing this class's onBackPressed checks;
     * updateInventoryFragments and onBackPressed use it to leave the screen.
     */
    @Override
    public void doSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Null becomes an empty filter and any other term is lowercased, so "BoX" filters as "box".
     * While the activity is in the background getInventoryFragment returns null and the filter is
     * only logged as failed.
     */
    public void filterInventoryByTerm(String term) {
        InventoryListFragment fragment = getInventoryFragment();
        if (fragment != null) {
            fragment.filter(null == term ? "" : term.toLowerCase());
        } else {
            Log.e("UpdateInventoryActivity", "failed to obtain inventory list fragment");
        }
    }

    @Override public void finishInventoryEditingWithDialog() {
        // The error dialog only appears while on shift. Its button finishes the editing.
        doWhenOnShift(new ShiftRunnable(this, 1));
    }

    /**
     * The error dialog's button finishes the activity, whichever button index is pressed.
     */
    @Override public void finishWithDialog() {
        showInventoryErrorDialog(R.string.inventory_list_update, (dialog, which) -> finish());
    }

    @NonNull
    @Override
    public List<InventoriesPackage> generateListWithPackages(@NonNull List<InventoryItem> inventoryItems) {
        return presenter.generateListWithPackages(inventoryItems);
    }

    /**
     * Returns -1 when the fragment is not added, the same value a caller gets for a missing
     * position.
     */
    public int getAdapterPosition(long inventoryId) {
        return isFragmentAvailable(inventoryFragment) ? inventoryFragment.getInventoryItemAdapterPosition(inventoryId) : -1;
    }

    @NonNull
    @Override
    public List<InventoryItem> getDisplayedInventoryItems() {
        InventoryListFragment inventoryFragment = getInventoryFragment();
        return inventoryFragment != null ? inventoryFragment.getInventoryItems() : Collections.emptyList();
    }

    @NonNull
    @Override
    public Collection<InventoriesAdapterInventoryItem> getFilteredInventories(@Nullable CharSequence queryText) {
        // The fragment's visible item may be a package, an item, or a Long id. A package filters
        // its own items, an item filters itself, a Long is first resolved to its item, and any
        // other value, null included, filters with a null item.
        Object currentlyVisibleItem = inventoryFragment == null ? null : inventoryFragment.getCurrentVisibleItem();
        if (currentlyVisibleItem instanceof InventoriesPackage) {
            return presenter.getFilteredItems((InventoriesPackage) currentlyVisibleItem, queryText);
        } else {
            InventoryItem filterableItem = null;
            Object visibleItem = inventoryFragment == null ? null : inventoryFragment.getCurrentVisibleItem();
            if (visibleItem instanceof InventoryItem) {
                filterableItem = (InventoryItem) visibleItem;
            } else if (visibleItem instanceof Long) {
                filterableItem = getInventory(task_id, way_point_id, (Long) visibleItem);
            }

            return presenter.getFilteredItems(filterableItem, queryText);
        }
    }

    /**
     * Looks the item up by inventory id within the given waypoint. A missing task finishes the
     * activity and returns null, so every caller must handle null as well as a missing item.
     */
    @Nullable public InventoryItem getInventory(long taskId, long wayPointId, long inventoryId) {
        Task task = getLocalTask(taskId );
        if (task == null) {
            finish(); // error while getting relevant task
            return null;
        }

        return task.getInventoryById(inventoryId, wayPointId);
    }

    @NonNull
    @Override
    public InventoryActionsContract.Presenter getInventoryActionsPresenter(@NonNull InventoryActionsView actionsView, @NonNull InventoryItem inventoryItem, boolean isScannedActionAllowed) {
        // The presenter provider is asked only once; later calls reuse that presenter with the new
        // view.
        if (inventoryActionsPresenter == null) {
            inventoryActionsPresenter = (InventoryActionsContract.Presenter) getApp().getPresenterProvider().of(actionsView);
        }

        // Same wiring as createAndGetInventoryActionsHandler: the handler is created first so its
        // provider can refer to it, and the executor is handed to the presenter below.
        InventoryActionsHandler inventoryActionsHandler = new InventoryActionsHandler();
        ActionsExecutorImpl actionsExecutor = new ActionsExecutorImpl(this, getInventoryItemActionsProvider(), getNoteActions(), this);
        inventoryActionsHandler.initialize(new InventoryActionHandlerProvider(actionsExecutor, inventoryActionsHandler));

        // The view is attached before initialize, so the presenter already has its view when it is
        // set up for this item and executor.
        inventoryActionsPresenter.attachView(actionsView);
        inventoryActionsPresenter.initialize(inventoryItem, isScannedActionAllowed, actionsExecutor, this);
        return inventoryActionsPresenter;
    }

    /**
     * Returns null while the activity is in the background, so callers that use it skip list
     * updates until it is in the foreground again.
     */
    @Nullable public InventoryListFragment getInventoryFragment() {
        if (!isInForeground()) {
            return null;
        }

        return inventoryFragment;
    }

    /**
     * Fills the priority message with the item's index, the count of active tasks from the content
     * manager and the item title.
     */
    public String getPriorityMessageInCluster(int index, @NonNull Inventory inventory) {
        return BringgResources.INSTANCE.getStringFormat(R.string.rds_priority_message)
                .with("item_index", index)
                .with("total_items", getContentManager().getNumOfActiveTasks())
                .with("item_name", inventory.getTitle())
                .format();
    }

    @Override
    public void getRemainingMandatoryActions(@NonNull Inventory item,
                                             @NonNull ResultCallback<? super Collection<? extends InventoryActionItem>> callback) {
        // The raw ResultCallback cast lets the wildcard callback be handed to the provider's
        // method.
        getInventoryItemActionsProvider().getRemainingMandatoryInventoryActions(item, (ResultCallback) callback);
    }

    @NonNull
    @Override
    public String getScanSuccessMessage(@Nullable Inventory inventory, @NonNull String scanString, @NonNull String defaultMessage) {
        // With no inventory the message is just the scanned string; otherwise the scan string is
        // passed on as the fallback for the priority lookup.
        return inventory == null ? scanString : getScanSuccessMessageByPriority(inventory, scanString);
    }

    public String getScanSuccessMessageByPriority(@NonNull Inventory inventory, String defaultMessage) {
        // index is the task's position under the last sort type. In a cluster with index 2 the
        // priority message is shown; with index -1 and title "Box A" the result is "Box A"; with
        // an empty title the fallback string is returned.
        int index = getTaskPriority(inventory.getTaskId(), getApp().getLastTaskSortingType());

        if (index > -1 && isCluster()) {
            return getPriorityMessageInCluster(index, inventory);
        } else if (!TextUtils.isEmpty(inventory.getTitle())) {
            return inventory.getTitle();
        }

        return defaultMessage;
    }

    /**
     * Runs only while on shift; the runnable gets this activity and the value 0, where
     * finishInventoryEditingWithDialog passes 1.
     */
    @Override
    public void getTasksFromRemote() {
        doWhenOnShift(new ShiftRunnable(this, 0));
    }

    @NonNull
    @Override
    public Map<Long, Integer> getTasksWithOrderIndices() {
        return presenter.getTasksWithOrderIndices();
    }

    /**
     * Looked up on each call rather than cached; the keyboard helpers below use it as their view.
     */
    @Override public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Nullable
    public InventoryListFragment getVisibleInventoryListFragment() {
        // Stricter than getInventoryFragment: the fragment must actually be visible, which the
        // scan dialog's view button requires before it scrolls the list.
        return (inventoryFragment != null && inventoryFragment.isVisible()) ? inventoryFragment : null;
    }

    @Override public Waypoint getWayPoint() {
        return waypoint;
    }

    /**
     * A cluster checks the whole task inventory, and any other task checks the flattened inventory
     * of this waypoint. A missing task or waypoint counts as not scannable, which makes onResume
     * remove the scanner.
     */
    @Override public boolean hasScannableItems() {
        Task task = getLocalTask(task_id);
        if (task == null) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity", "hasScannableItems: task is null");
            return false;
        }

        if (task.isCluster()) {
            return ScanManager.isScannable(task.getInventory());
        } else {
            Waypoint waypoint = task.getWayPointById(way_point_id);
            if (waypoint == null) {
                BringgLog.error("UpdateInventoryActivity", "waypoint " + way_point_id + " not found on task=" + task);
                return false;
            }
            return ScanManager.isScannable(waypoint.getFlattenedInventoryList());
        }
    }

    /** init broadcast receiver, this listen to when tasks get updated if that happens update
     * all sub fragments */

    public void initReceivers() {
        taskUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // Any broadcast received here stops the refresh spinner, even one that does not
                // lead to an update.
                showProgress(false);

                String action = intent.getAction();

                // An intent without an action cannot match any filter and is ignored.
                if (TextUtils.isEmpty(action)) return;
                boolean shouldUpdate = false;
                // These three list-level events always refresh, whatever task they concern.
                if ("task list updated".equals(action) || "task added".equals(action) || "inventory added".equals(action)) {
                    shouldUpdate = true;
                } else if ("task updated".equals(intent.getAction())) {
                    // the current task was updated, or in cluster mode one of the tasks it contains
                    long updatedTaskId = intent.getLongExtra("taskId", 0L);
                    // A change to this task refreshes directly; for a cluster, a change to any
                    // task it contains also refreshes.
                    if (updatedTaskId == task_id) {
                        shouldUpdate = true;
                    } else if (isCluster()) {
                        Task task = getLocalTask(task_id);
                        if (task == null) {
                            ActionMonitor.getInstance().onError("UpdateInventoryActivity",
                                    "isCurrentTaskUpdated: task is null, task_id=" + task_id);
                        } else {
                            shouldUpdate = task.isClusterContainsTask(updatedTaskId);
                        }
                    }
                }

                if (shouldUpdate) {
                    // The presenter reloads the data, with this activity passed as its context.
                    presenter.onTaskListUpdatedFromRemote(UpdateInventoryActivity.this);
                }
            }
        };

        // One receiver is registered under four separate filters; the single unregisterReceiver
        // call in onDestroy removes all four registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, new IntentFilter("task list updated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, new IntentFilter("task added"));
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, new IntentFilter("inventory added"));
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, new IntentFilter("task updated"));
    }

    @Override
    public boolean isCluster() {
        return clusterMode;
    }

    /**
     * True only for a cluster screen that is not in pickup mode.
     */
    @Override public boolean isDropOffCluster() {
        return isCluster() && !isPickup();
    }

    public boolean isPickup() {
        return pickupMode;
    }

    public boolean isPickupTaskContainsTaskId(long taskId,
                                              @NonNull Collection<InventoryItem> inventories) {
        return presenter.isPickupTaskContainsTaskId(taskId, inventories);
    }

    /**
     * False whenever the fragment is not added, so callers treat the item as unselected.
     */
    @Override
    public boolean isSelectedInventory(long inventoryItemId) {
        return isFragmentAvailable(inventoryFragment) && inventoryFragment.isSelectedInventory(inventoryItemId);
    }

    @Override
    public void notifyListUpdate() {
        updateInventoryFragments();
    }

    @Override public void onAcceptAllQuantityClicked(@NonNull InventoryItem inventoryItem) {
        // Shift-gated like the other edits; the accept path passes 1 where
        // onRejectAllQuantityClicked passes 0.
        doWhenOnShift(new AcceptRejectQuantityRunnable(this, inventoryItem, 1));
    }

    /**
     * Entry point for the executor's completion; it resolves the item and shares handleActionDone
     * with the form and activity-result paths.
     */
    @Override public void onActionComplete(@NonNull ActionData actionData) {
        InventoryItem actionItem = presenter.getInventoryItem(actionData);

        handleActionDone(actionItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the return-items screen started without a pending action: RESULT_OK applies
        // the rejection, the cancel-task code is handed back to this screen's caller before
        // finishing, and any other code cancels the rejection.
        if (Consts.RequestCodes.REQUEST_CODE_RETURN_ITEMS == requestCode) {
            if (resultCode == RESULT_OK) {
                presenter.onInventoryRejectionApplied();
            } else if (resultCode == Consts.ResultCodes.RESULT_CODE_DISPLAY_CANCEL_TASK_DIALOG) {
                setResult(resultCode);
                finish();
            } else {
                presenter.onInventoryRejectionCanceled();
            }
        } else if (pendingAction != null && ActionsExecutorImpl.PENDING_REJECT_INVENTORY_ACTION == requestCode) {
            if (resultCode == RESULT_OK) {
                presenter.onInventoryPendingRejectionApplied(pendingAction);
            } else if (resultCode == RESULT_CANCELED) {
                presenter.onInventoryPendingRejectionCanceled();
                pendingAction = null;
            }
            // The pending action is dropped once the pending rejection returns, whatever the
            // result code.
            pendingAction = null;
        } else {
            // A canceled screen with a pending action re-renders that item's row from memory
            // storage, so any optimistic change shown is replaced by stored data, and the pending
            // action is discarded.
            if (resultCode == RESULT_CANCELED && pendingAction != null) {
                InventoryListFragment inventoryListFragment = this.inventoryFragment;
                long pendingActionInventoryItemId = pendingAction.getActionData().getTaskInventoryId();
                InventoryItem pendingInventoryItem = getSdk().getInventoryMemoryStorage().getInventoryById(pendingActionInventoryItemId);
                if (inventoryListFragment != null && pendingInventoryItem != null) {
                    inventoryListFragment.onItemUpdated(pendingInventoryItem);
                }
                pendingAction = null;
            }

            ActionData actionData = null;
            // The action data is taken from the result intent's "action data" extra, then from the
            // way point handler's pending data, and last from the pending action, when one is
            // still set.
            if (data != null && data.hasExtra("action data"))  {
                actionData = data.getParcelableExtra("action data");
            } else {
                actionData = WayPointActionHandler.getPendingActionData();
            }

            if (actionData == null && pendingAction != null) {
                actionData = pendingAction.getActionData();
            }

            if (actionData != null) {
                // actionData is reassigned above, so the anonymous callback needs this separate
                // final copy to capture it.
                ActionData finalActionData = actionData;
                // The way point handler interprets the result, and the callback resolves the
                // action's item and finishes through handleActionDone.
                WayPointActionHandler.onActionResult(this, requestCode, resultCode, data,
                        getNoteActions(), new OnActionDoneCallback(actionData) {
                            @Override public void onActionDone() {
                                InventoryItem actionItem = presenter.getInventoryItem(finalActionData);

                                handleActionDone(actionItem);

                            }
                        });
            }
        }
    }

    @Override public void onBackPressed() {
        InventoryListFragment detailsFragment = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // The first fragment that is neither the inventory list nor the scanner pops the back
        // stack and ends the back press, so an overlay such as the item details closes first.
        for (Fragment fragment : fragments) {
            if (fragment instanceof InventoryListFragment) {
                detailsFragment = (InventoryListFragment) fragment;
            } else if (!(fragment instanceof ScannerFragment)) { // the scanner fragment does not block going back
                getSupportFragmentManager().popBackStack();
                return;
            }
        }

        // With no inventory list fragment there is nothing to check, and the platform back
        // behaviour runs.
        if (detailsFragment == null) {
            doSuperOnBackPressed();
            return;
        }

        // When the list itself consumes back, its visible item may have changed, so the title and
        // subtitle are rebuilt.
        if (detailsFragment.handleOnBackPressed()) {
            setActivityTitle();
            return;
        }

        // A cluster shown as a task leaves at once, without asking the presenter.
        boolean isCluster = isCluster() && getConfig().shouldDisplayClusterAsTask();

        if (isCluster) {
            doSuperOnBackPressed();
            return;
        }

        // The presenter decides whether the driver may leave: success or result code 4 goes back.
        boolean scanEnabled = detailsFragment.anyItemHasPositiveQuantity();

        // scanEnabled is true as soon as any displayed item has a positive quantity; the
        // presenter's answer is delivered to AutoStartResultCallback rather than handled here.
        presenter.isBackPressAllowed(this, scanEnabled, new AutoStartResultCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the local task the screen cannot show anything. When no activity is on top, the
        // task list is started so the app still has a screen, and then this one finishes.
        Task task = getLocalTask(task_id);
        if (null == task) {
            Log.e("UpdateInventoryActivity", "task is null, id: " + task_id);
            if (null == getApp().getUiController().getTopActivity()) {
                startTaskListActivity();
            }
            finish();
            return;
        }

        waypoint = task.getWayPointById(way_point_id);
        // A missing waypoint closes the screen only for a non-cluster task, since a cluster task
        // is shown without one.
        if (null == waypoint && !task.isCluster()) {
            finish();
            return;
        }

        boolean cluster = task.isCluster();

        // Both modes must be set before setActivityTitle, which reads them.
        this.clusterMode = task.isCluster();
        this.pickupMode = task.isPickUp();

        setActivityTitle();

        inventoryFragment = (InventoryListFragment) getSupportFragmentManager().findFragmentByTag(
                InventoryListFragment.class.getSimpleName()
        );

        // A new fragment is created only when the FragmentManager did not restore one with this
        // tag.
        if (inventoryFragment == null) {
            inventoryFragment = InventoryListFragment.newInstance(task_id, way_point_id);
        }

        // The add is skipped for a restored fragment that is already attached, which would
        // otherwise be added twice.
        if (!inventoryFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.inventory_list_container, inventoryFragment, InventoryListFragment.class.getSimpleName()).commit();
        }

        BringgSDKClient sdkClient = getApp().getSDKClientInstance();

        // The presenter gets its providers and storage from the SDK client; attachView comes
        // before init, and the saved state is passed so init can restore from it.
        presenter = new UpdateInventoryPresenter(getContentManager(), getConfig(),
                sdkClient.getInventoryItemActionsProvider(), sdkClient.getInventoryMemoryStorage(),
                sdkClient.getInventoryActions(), sdkClient.getClusterActions());
        presenter.attachView(this);
        presenter.init(task_id, way_point_id, task.isCluster(), task.isPickUp(), savedInstanceState);

        evveRioViewModel = new ViewModelProvider(this).get(EvveRioViewModel.class);

        // Registered after the presenter exists, because onReceive calls it.
        initReceivers();

        // A canceled task, or a canceled task of this cluster, closes the screen with a toast.
        getSdk().getTaskRemovedEventHandler().getCanceledTasks().observe(this, new LiveDataObserver(this));
    }

    @Override public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The menu is inflated after the base class builds its own items, and true is returned so
        // the menu is shown.
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.edit_inventory_menu, menu);

        // add the reject inventory item when the waypoint allows rejection
        Task task = getLocalTask(task_id);
        if (task == null) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity",
                    "failed to displayRejectInventoryMenuItemIfNeeded, task is null, id=" + task_id);
        } else {
            Waypoint waypoint = task.getWayPointById(way_point_id);
            if (waypoint == null) {
                ActionMonitor.getInstance().onError("UpdateInventoryActivity",
                        "failed to displayRejectInventoryMenuItemIfNeeded, waypoint is null, id=" + way_point_id);
            } else if (waypoint.isInventoryItemsRejectionAllowed()) {
                // Ordered at menu.size() + 1 so it sorts last, and never shown as an action
                // button.
                menu.add(0, R.id.action_item_return_items, menu.size() + 1,
                        BringgResources.INSTANCE.getString(R.string.reject_inventory_title))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        // findItem covers whichever item carries this id, so its title is set from the same string
        // resource in either case.
        MenuItem returnItemsItem = menu.findItem(R.id.action_item_return_items);
        if (returnItemsItem != null) {
            returnItemsItem.setTitle(BringgResources.INSTANCE.getString(R.string.reject_inventory_title));
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, and only if initReceivers ran,
        // which it does not when onCreate finished early.
        if (taskUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskUpdateReceiver);
        }
        // An error dialog still showing is dismissed so its window does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (presenter != null) {
            presenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public void onFormSubmitted(@NonNull FormFragment formFragment) {
        // The form fragment is removed before the lookup, so it goes away even when the inventory
        // is not found.
        removeFragment(formFragment);

        long taskId = formFragment.getTaskId();
        long waypointId = formFragment.getWaypointId();
        long inventoryId = formFragment.getTaskInventoryId();

        // The ids come from the form, not from this screen's task_id and way_point_id, so a form
        // for a task inside a cluster resolves correctly.
        InventoryItem inventory = getInventory(taskId, waypointId, inventoryId);

        if (null == inventory) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity", "got form result but inventory not found, taskId="
                    + taskId + ", waypointId=" + waypointId + ", inventoryId=" + inventoryId);
            return;
        }

        handleActionDone(inventory);
    }

    @Override
    public void onInventoryItemClick(long inventoryItemId) {
        // Items are looked up within this screen's own task and waypoint; a miss is logged and the
        // click is dropped.
        InventoryItem item = getInventory(task_id, way_point_id, inventoryItemId);
        if (null == item) {
            BringgLog.error("UpdateInventoryActivity", "error showing inventory editing layout - inventory not found locally, taskId="
                    + task_id + ", waypointId=" + way_point_id + ", inventoryId=" + inventoryItemId);
        } else {
            presenter.onInventoryItemClick(item);
        }
    }

    @Override public void onInventoryItemQuantityEditingCanceled(long inventoryItemId) {
        presenter.onInventoryItemQuantityEditingCanceled();
    }

    @Override public void onInventoryItemQuantityEditingDone(@NonNull InventoryItem inventoryItem, int newQuantity) {
        // Submitting a new quantity runs only while on shift.
        doWhenOnShift(() -> presenter.onInventoryItemQuantityEditingSubmitted(inventoryItem, newQuantity));
    }

    @Override public void onItemImageClick(long inventoryItemId) {
        // The details fragment is added over the main container with a back stack entry, which
        // onBackPressed pops before any list handling.
        InventoryContext inventoryContext = new InventoryContext(task_id, way_point_id, inventoryItemId);
        getSupportFragmentManager().beginTransaction().
                addToBackStack(null).
                add(getMainContainerViewId(), InventoryDetailsFragment.newInstance(inventoryContext),
                        InventoryDetailsFragment.class.getSimpleName()).commit();
    }

    @Override public void onItemScanned(@NonNull Inventory inventory, @NonNull String input, boolean manual) {

        // Only the scanned row is updated, using its own getCOCType value; nothing happens while
        // the activity is in the background.
        InventoryListFragment inventoryFragment = getInventoryFragment();
        if (null != inventoryFragment) {
            inventoryFragment.updateScannedItem(inventory, inventory.getCOCType());
        }
    }

    @Override public void onItemUpdated(@Nullable Inventory inventoryItem) {
        // A null item falls back to refreshing the whole list, matching handleActionDone.
        if (inventoryItem == null) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity", "onItemUpdated: inventoryItem is null");
            updateInventoryFragments();
            return;
        }

        if (isFragmentAvailable(inventoryFragment)) {
            inventoryFragment.onItemUpdated(inventoryItem);

            // Once a selected item becomes fully applied and is not fully rejected, its remaining
            // mandatory actions are fetched. A non-empty result opens them with no scan data, so a
            // single action starts at once.
            if (!inventoryItem.isFullyRejected() && inventoryItem.isFullyApplied() && isSelectedInventory(inventoryItem.getId())) {
                getRemainingMandatoryActions(inventoryItem, (actions) -> {
                    if (actions != null && !actions.isEmpty()) {
                        showMandatoryActionsDialog(task_id, way_point_id, inventoryItem.getId(), actions, null);
                    }
                });
            }
        }
    }

    @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_inventory_v:
                reportMenuEvent("inventory editing done");

                // Only a diagnostic: it logs the fragment state when the list is unavailable and
                // does not stop the handling below.
                if (getInventoryFragment() == null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment fragmentWithId = fragmentManager.findFragmentById(R.id.inventory_list_container);
                    InventoryListFragment fragment =
                            fragmentWithId instanceof InventoryListFragment ? (InventoryListFragment) fragmentWithId : null;
                    ActionMonitor.getInstance().onError("UpdateInventoryActivity", "menuItem clicked when fragment is null, searched fragment="
                            + fragment + ", isInForeground" + isInForeground()
                            + ", isFinishing=" + isFinishing() + ", attachedFragmentCount=" + fragmentManager.getFragments().size());
                }

                // Done-editing runs when there is no fragment, or unless the fragment both
                // navigates to its parent when all items are applied and still has remaining
                // items; for example true and true skips it, while true and false runs it.
                if (null == inventoryFragment || !(inventoryFragment.navigateToParentWhenAllItemsApplied() && inventoryFragment.hasRemainingItems())) {
                    doWhenOnShift(new InventoryDoneEditingAction(this));
                }
                return true;
            // Opens the return-items screen for this task and waypoint; the request code then
            // depends on whether an action is pending.
            case R.id.action_item_return_items:
                reportMenuEvent("return items");
                displayReturnItemsDialog(
                        new InventoryRejectionRequest(task_id, way_point_id)
                );
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list is filtered on every keystroke and on submit alike, and both report the query as
     * handled.
     */
    @Override public boolean onQueryTextChange(String s) {
        filterInventoryByTerm(s);
        return true;
    }

    @Override public boolean onQueryTextSubmit(String s) {
        filterInventoryByTerm(s);
        return true;
    }

    @Override
    public void onRejectAllQuantityClicked(@NonNull InventoryItem inventoryItem) {
        doWhenOnShift(new AcceptRejectQuantityRunnable(this, inventoryItem, 0));
    }

    @Override
    public void onResume() {
        super.onResume();

        // With nothing scannable the scanner is removed; commitNowAllowingStateLoss applies the
        // change at once and does not throw if state was already saved.
        ScannerFragment scannerFragment = (ScannerFragment) getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        if (null != scannerFragment && !hasScannableItems()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(scannerFragment)
                    .remove(scannerFragment)
                    .commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onScanSuccessDialogViewButtonClicked(long taskId, long waypointId, long inventoryId) {
        // Each check returns quietly: a finishing activity, a hidden list, no waypoint or an
        // unknown item all leave the screen unchanged.
        if (isActivityFinishing()) return;

        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_view_inventory,
                "taskId = " + taskId + " waypointId = " + waypointId + " inventoryId = " + inventoryId);

        InventoryListFragment fragment = getVisibleInventoryListFragment();
        if (fragment == null) return;

        Waypoint waypoint = getWayPoint();
        if (waypoint == null) return;

        InventoryItem fullInventory = waypoint.getInventoryById(inventoryId);
        if (fullInventory == null) return;

        // The list first scrolls to and clicks the item, and then its details are opened on top.
        fragment.clickAndScrollItem(fullInventory);

        onItemImageClick(inventoryId);
    }

    @Override
    public void onScannedDialogDismissed() {
        super.onScannedDialogDismissed();

        // After the scan dialog closes, the presenter checks whether editing can finish and
        // reports to ActivityResultCallback2.
        presenter.canFinishInventoryEditing(new ActivityResultCallback2(this));
    }

    @Override
    public void onShiftStarted() {
        super.onShiftStarted();

        // When a shift starts, the presenter's done-editing step runs with a callback that ignores
        // its result.
        presenter.onDoneEditing(this, result -> { });
    }

    @Override
    public void onShowSubItemsSelected(long inventoryItemId) {
        // The list switches to the item's sub items, then the subtitle is rebuilt from the new
        // visible item.
        inventoryFragment.setInventoryId(inventoryItemId);
        setActivityTitle();
    }

    @Override
    public void openInventoriesPackage(@NonNull InventoriesAdapterPackageItem inventoriesAdapterPackage) {
        // Fully rejected items are removed, the rest sorted by the presenter and converted back to
        // items before the package is shown.
        inventoriesAdapterPackage.setInventory(
                InventoriesAdapterInventoryItem.getInventoryItemsByAdapterItems(
                        presenter.sortInventoryList(removeFullyRejectedInventories(inventoriesAdapterPackage.getInventoryItems()))
                )
        );

        inventoryFragment.setInventoryPackage(inventoriesAdapterPackage);
        setActivityTitle();
    }

    @NonNull
    public List<InventoriesAdapterInventoryItem> removeFullyRejectedInventories(@NonNull Collection<? extends InventoryItem> inventories) {
        return presenter.removeFullyRejectedInventories(inventories);
    }

    @Override
    public void removeInventoryByTaskId(long taskId) {
        InventoryListFragment fragment = getInventoryFragment();
        if (null == fragment) {
            Log.e("UpdateInventoryActivity", "removeInventoryByTaskId: fragment is null");
            return;
        }

        fragment.removeInventoryByTaskId(taskId);
    }

    @Override
    public void setActivityResult(int resultCode) {
        // The launching intent is returned as the result data together with the code.
        setResult(resultCode, getIntent());
    }

    public void setActivityTitle() {
        // Nothing happens before the action bar exists.
        if (actionBar == null) return;

        String title;
        if (isCluster()) {
            title = (isPickup() ? BringgResources.INSTANCE.getString(R.string.inventory_collect_label) :
                    BringgResources.INSTANCE.getString(R.string.inventory_deliver_label));
            // The label is shown in sentence case, so "dELIVER items" becomes "Deliver items";
            // this needs a non-empty label, since substring(0, 1) takes one character.
            title = title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(BringgResources.INSTANCE.getString(R.string.update_inventory_screen_title));
        }

        // The subtitle follows the visible item: none for null, the formatted name for a package,
        // the title for an item, the looked-up title for a Long id, and any other type leaves the
        // subtitle as it was.
        Object currentlyVisibleItem = inventoryFragment == null ? null : inventoryFragment.getCurrentVisibleItem();
        if (null == currentlyVisibleItem) {
            actionBar.setSubtitle(null);
        } else if (currentlyVisibleItem instanceof InventoriesPackage) {
            actionBar.setSubtitle(
                    BringgResources.INSTANCE.getStringFormat(R.string.inventory_package_name)
                            .with("package_name", ((InventoriesPackage) currentlyVisibleItem).getTitle())
                            .format()
            );
        } else if (currentlyVisibleItem instanceof InventoryItem) {
            actionBar.setSubtitle(((InventoryItem) currentlyVisibleItem).getTitle());
        } else {
            if (currentlyVisibleItem instanceof Long) {
                InventoryItem inventoryItem = getInventory(task_id, way_point_id, (Long) currentlyVisibleItem);
                if (inventoryItem == null) {
                    actionBar.setSubtitle(null);
                } else {
                    actionBar.setSubtitle(inventoryItem.getTitle());
                }
            }
        }
    }

    @Override public void setContentView() { setContentView(R.layout.activity_update_inventory); }

    @Override
    public void setQuantityEditingEnabled(long inventoryItemId, boolean enabled) {
        // Toggles the row's quantity editor only while the fragment is added.
        if (isFragmentAvailable(inventoryFragment)) inventoryFragment.setEditingEnabled(inventoryItemId, enabled);
    }

    @Override
    public void setSelectedInventoryId(long inventoryId) {
        if (isFragmentAvailable(inventoryFragment)) {
            inventoryFragment.setSelectedInventoryId(inventoryId);
        }
    }

    @Override
    public boolean shouldHideRejectedItemsFromInventoryList() {
        // Read from the feature flags on every call, so a configuration change applies the next
        // time the list is built.
        return getConfig().getFeatureFlags().shouldHideRejectedInventoryItemsFromList();
    }

    public void showInventoryErrorDialog(@StringRes int errorMessageId, @Nullable DialogInterface.OnClickListener onClickListener) {
        // The dialog is shown only in the foreground and not while finishing; otherwise the
        // request is only logged.
        if (isInForeground() && !isFinishing()) {
            // A dialog already showing is dismissed first, so at most one error dialog from this
            // method is open at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (onClickListener != null) {
                dialog = DialogUtil.showAlert(this, 0,
                        errorMessageId, onClickListener);
            } else {
                dialog = DialogUtil.showAlert(this, 0, errorMessageId);
            }

            dialog.show();
        } else {
            actionMonitor.onError("UpdateInventoryActivity", "failed to display inventory error dialog");
        }
    }

    @Override
    public void showMandatoryActionsDialog(long taskId, long waypointId, long inventoryId, @NonNull Collection<? extends InventoryActionItem> actionItems, @Nullable ScanData scanData) {
        // A single action starts at once with no choice dialog; otherwise the user picks from the
        // dialog.
        if (actionItems.size() == 1) {
            startInventoryAction(scanData, actionItems.iterator().next());
            return;
        }

        // new Handler() binds to the calling thread's Looper, so the choice is delivered on that
        // thread. A result with no action is logged and starts nothing.
        ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override public void onReceiveResult(int resultCode, Bundle resultData) {
                InventoryActionItem actionItem = InventoryActionsDialog.getAction(resultData);
                if (actionItem == null) {
                    ActionMonitor.getInstance().onError("UpdateInventoryActivity", "got result from actions dialog with null action");
                } else {
                    startInventoryAction(scanData, actionItem);
                }
            }
        };

        InventoryActionsDialog.newInstance(taskId, waypointId, inventoryId, actionItems, resultReceiver)
                .show(getSupportFragmentManager(), InventoryActionsDialog.class.getSimpleName());
    }

    public void showMustApproveDialog() {
        // Built and shown locally with a single OK button that only dismisses; it is not kept in
        // the dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_pickup_must_edit_inventory))
                .setNeutralButton(getString(android.R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                });

        Dialog dialog = builder.create();
        if (!isFinishing() && isInForeground()) {
            dialog.show();
        }
    }

    @Override
    public void showOverrideSubItemsSelection(@NonNull ResultCallback<? super Boolean> callback) {
        // The keyboard is hidden before the choice dialog appears.
        Utils.hideKeyboard(getToolBar());

        ResultReceiver onSubItemsDialogClosed = new ResultReceiver(new Handler()) {
            @Override public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // The callback gets three outcomes: true or false read from the "result" key on
                // RESULT_OK, where Bundle.getBoolean gives false for a missing key, and null for
                // any other close.
                if (resultCode == RESULT_OK && resultData != null) {
                    Boolean result = resultData.getBoolean("result");
                    callback.onResult(result);
                } else {
                    callback.onResult(null);
                }
            }
        };

        UserInteractionDialog dialog = InventoryQtyChangeSelectionDialog.newInstance(onSubItemsDialogClosed);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    @Override public void showProgress(boolean show) {
        // The refresh indicator is skipped while the activity is in the background.
        InventoryListFragment fragment = getInventoryFragment();
        if (fragment != null) {
            fragment.setRefreshing(show);
        }
    }

    @Override
    public void showQuantityEditMode(long inventoryItemId) {
        // Quantity editing turns on only while on shift.
        doWhenOnShift(() -> setQuantityEditingEnabled(inventoryItemId, true));
    }

    @Override
    public void showReplacementItemsDialog(@NonNull InventoryReplacer replacementItem) {
        Utils.hideKeyboard(getToolBar());
        // The keyboard is hidden first, then the replacement flow runs only while on shift.
        doWhenOnShift(new DismissTaskAction(this, replacementItem));
    }

    @Override
    public void showScanSuccessDialog(@NonNull String scanString, @Nullable Inventory inventory) {
        // Without an inventory the id is 0 for the button text and the button does nothing,
        // because its handler acts only when inventory is set.
        String defaultString = inventory == null ? scanString : inventory.getTitle();
        String message = getScanSuccessMessage(inventory, scanString, defaultString);
        long inventoryId = inventory == null ? 0 : inventory.getId();
        showScanMessage(message, scanString, ScanResultType.TYPE_SUCCESS,
                inventory,
                ScanUtil.getViewItemButtonText(inventoryId),
                view -> {
                    if (inventory != null) {
                        onScanSuccessDialogViewButtonClicked(task_id, way_point_id, inventory.getId());
                    }
                });
    }

    public void updateInventoryFragments() {
        // A vanished task closes the screen, since there is nothing left to show.
        if (getLocalTask(task_id) == null) {
            ActionMonitor.getInstance().onError("UpdateInventoryActivity", "updateInventoryFragments: task is null");
            finish();
            return;
        }

        if (inventoryFragment != null) {
            inventoryFragment.refreshInventoryData();

            // If the visible list is now empty, the screen steps back through the platform
            // behaviour, skipping the checks in onBackPressed.
            if (inventoryFragment.isVisible() && inventoryFragment.getInventoryItems().isEmpty()) {
                doSuperOnBackPressed();
            }
        }
    }

    @Override
    public void updateInventoryItemView(long inventoryItemId) {
        if (isFragmentAvailable(inventoryFragment)) inventoryFragment.updateInventoryItemView(inventoryItemId);
    }

    @Override public void updateUiState() {
        // Cluster screens report the pickup state and all others the edit state, whatever
        // pickupMode holds.
        getApp().getUiController().uiState = isCluster()
                ? UIState.update_inventory_pickup : UIState.update_inventory_edit;
    }

    @Override
    public void showInventoryErrorDialog(@StringRes int errorMessageId) {
        // Shows the error with no listener, so its button only closes the dialog.
        showInventoryErrorDialog(errorMessageId, null);
    }

    @Override
    public boolean enableSearch() {
        return true;
    }

    @IdRes
    @Override
    public int getMainContainerViewId() {
        // The container that onItemImageClick adds the details fragment to.
        return R.id.container;
    }

    @Override
    public int getMainContentViewResourceId() {
        return android.R.id.content;
    }

    @Override
    public boolean isInventoryMatchRequired() {
        // Fixed answers that mark this as the update-inventory screen and require inventory
        // matching on it.
        return true;
    }

    @Override
    public boolean isUpdateInventoryScreen() {
        return true;
    }
}
