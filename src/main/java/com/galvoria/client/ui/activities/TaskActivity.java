/*
 * Runs the screen for one task and one of its waypoints. It keeps currentTaskId and
 * currentWayPointId, shows them in a waypoint pager fragment, and sends check-in, check-out,
 * action prompts and cancel flows to the state manager, the task actions provider and helper
 * objects that receive this activity. Local broadcasts registered in onCreate and removed in
 * onDestroy push task changes, auto check-in and check-out, and note and inventory events to the
 * visible waypoint fragment. While the screen is in the background, refreshes are recorded in
 * pendingRefresh or inventoryListStale and replayed in onResume. An action chosen from a dialog
 * reports back through the PendingActionCallback held in pendingActionCallback, which is mirrored
 * into the visible waypoint fragment; activity results reach that callback through
 * WayPointActionHandler.
 */
package com.galvoria.client.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.CustomerPhoneActionsExecutor;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.TaskActionHandler;
import com.galvoria.client.controllers.UIController;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.models.InventoryRejectionRequest;
import com.galvoria.client.ui.Views.ChooseActivityTypeView;
import com.galvoria.client.ui.actions.ActionsDialogFragment;
import com.galvoria.client.ui.actions.AllowedActionHelper;
import com.galvoria.client.ui.actions.OnActionDoneCallback;
import com.galvoria.client.ui.actions.PhotoActionSelectionDialog;
import com.galvoria.client.ui.actions.TakeSignatureActivity;
import com.galvoria.client.ui.actions.TaskActionsPresenter;
import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel;
import com.galvoria.client.ui.actions.viewmodels.TaskActionSelectionViewModel;
import com.galvoria.client.ui.adapters.inventory.InventoriesAdapterInventoryItem;
import com.galvoria.client.ui.asyncTasks.ShareLocationTask;
import com.galvoria.client.ui.dialogs.AutoNavigationDialog;
import com.galvoria.client.ui.dialogs.CheckinLocationVerificationDialog;
import com.galvoria.client.ui.form.FormArguments;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.ui.fragments.BaseMapFragment;
import com.galvoria.client.ui.fragments.TaskActionsFragment;
import com.galvoria.client.ui.fragments.TaskBrowserFragment;
import com.galvoria.client.ui.fragments.WayPointFragment;
import com.galvoria.client.ui.fragments.WayPointMapFragment;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.ui.interfaces.PendingActionCallback;
import com.galvoria.client.ui.interfaces.PendingActionCompositeCallback;
import com.galvoria.client.ui.inventory.InventoryEditor;
import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity;
import com.galvoria.client.util.NavigationUtil;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.WayPointActionHandler;
import com.galvoria.client.util.ui.dialogs.AppDialogListener;
import com.galvoria.client.util.ui.dialogs.AutoCheckinDialog;
import com.galvoria.client.util.ui.dialogs.AutoCheckoutDialog;
import com.galvoria.client.util.ui.dialogs.CountdownDialog;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.dialogs.OnMyWayDialog;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks.ActionHolder2;
import app.callbacks.CallbackAdapter;
import app.callbacks.FutureWayPointProgressListener;
import app.ui.handlers.ShiftActionRunner;
import listeners.ActivityTypeSelectedListener;
import app.callbacks2.ActivityResultCallback2;
import app.callbacks2.ScanResultCallback;
import callbacks.ActionResultCallback;

import evlaria.actions.ActionData;
import evlaria.content.ResultCallback;
import evlaria.content.actions.TaskActionsDisplayDataStore;
import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;
import evlaria.models.Coordinates;
import evlaria.models.InventoryItem;
import evlaria.models.QuestionResult;
import evlaria.models.configuration.AutoNavigationMode;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.InventoryActionItem;
import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.tasks.ArriveWaypointResult;
import evlaria.util.ActionType;
import evlaria.util.LocationUtil;
import evlaria.util.Utils;
import evlaria.util.event.EventObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements many fragment, map and dialog listener interfaces so the hosted fragments and dialogs
 * can call back into the activity. The DialogInterface methods and the map pin callback have empty
 * bodies, so those calls have no effect on this screen.
 */
public class TaskActivity extends TaskOverlayActivity
        implements WayPointFragment.WayPointFragmentInteractionListener, AppDialogListener,
        BaseMapFragment.MapInteractionCallback,
        WayPointMapFragment.WayPointPagerInteractionListener, DialogInterface, LastLocationProvider,
        TaskBrowserFragment.DynamicTaskActionFragmentInteractionListener, InventoryEditor.Callback,
        TaskActionsPresenter {

    /**
     * Tag passed to ActionMonitor and BringgLog for errors and events reported from this screen.
     */
    private static final String TAG = "TaskActivity";

    /**
     * Broadcast actions handled by taskUpdateReceiver. Their extras carry "taskId" and "way point
     * id" as longs, and the receiver reads 0 when an extra is missing.
     */
    public static final String ACTION_AUTO_CHECKED_IN = "action checked-in";
    public static final String ACTION_AUTO_CHECKED_OUT = "action checked-out";
    public static final String ACTION_AUTO_CHECKED_OUT_ACTIONS = "action check-out actions required";
    /**
     * Used both as a fragment tag and as a shared-preferences boolean key. onDestroy writes true
     * when a fragment with this tag is present. onBackPressed and onResume write false.
     */
    public static final String ACTIVE_WAY_POINT_FRAGMENT_TAG = "active way point";

    public static final int REQUEST_CODE_EDIT_INVENTORY = 4320;

    /**
     * Holds the most recent alert or yes/no dialog opened here (missing coordinates, progress at a
     * non-current waypoint). onDestroy dismisses it so it does not outlive the window.
     */
    public Dialog currentDialog;
    /**
     * Set by the note-added broadcast when the screen is not in the foreground. onResume refreshes
     * the visible waypoint fragment if inForeground is already set, and the flag always ends
     * cleared.
     */
    public boolean pendingRefresh;
    /**
     * Marks the waypoint's inventory view for a refresh. onResume calls refreshVisibleWayPoint and
     * then clears the flag, so a change made while backgrounded is shown once the screen is
     * visible again.
     */
    public boolean inventoryListStale;

    /**
     * Boolean intent extra. When it is true in onCreate or onNewIntent, showWayPointOnResume is
     * set; in onNewIntent the top back-stack entry is also popped.
     */
    public static final String KEY_SHOW_WAY_POINT = "show_waypoint";
    /**
     * Intent action that makes onNewIntent switch to the task and waypoint ids carried in the new
     * intent.
     */
    public static final String ACTION_UPDATE_CURRENT_TASK = "update_current_task";
    public static final String ACTION_INVENTORY_UPDATED = "inventory_updated";
    public TaskActionHandler taskActionHandler;
    /**
     * Shared by every actions dialog this screen opens. Each time a dialog is shown, its
     * selected-action event is re-observed after older observers are removed, so only the newest
     * handler receives a choice.
     */
    public TaskActionSelectionViewModel taskActionSelectionViewModel;
    /**
     * Null until initCancelTaskViewModel runs. That method builds it through ViewModelProvider, so
     * later calls get the same instance for this activity.
     */
    public CancelTaskViewModel cancelTaskViewModel;

    @Override
    public void onPinSelected(int pos, int type) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void dismiss() {

    }

    /**
     * Set from the show-waypoint extra or by onResume when the active fragment's waypoint is done.
     * onResume resets it together with the shared-preference flag of the same purpose.
     */
    public boolean showWayPointOnResume;
    /**
     * Id of the task shown on this screen. It is 0 until setCurrentTaskId assigns one, and it is
     * compared with the "taskId" extra of every broadcast that names a task.
     */
    public long currentTaskId;
    /**
     * Id of the selected waypoint. setCurrentTaskId picks it, falling back to the task's current
     * and then last waypoint, or 0 when there is none. onWayPointSelected overwrites it whenever
     * the pager changes page.
     */
    public long currentWayPointId;
    /**
     * Rebuilt by setCurrentTaskId on every task or waypoint switch with the task id, pick-up flag
     * and waypoint id. It stays null until the first switch.
     */
    public InventoryEditor inventoryEditor;
    /**
     * Callback of the action in progress. It is invoked by onFormSubmitted, by the permission
     * result for request code 888, by a back press from the browser fragment and through
     * WayPointActionHandler. clearPendingCallback and showActionsDialog reset it.
     */
    public PendingActionCallback pendingActionCallback;
    /**
     * On-my-way dialog created in onTaskStarted. While it is non-null, updateWayPointFragments
     * does not start auto navigation. onDestroy dismisses it with state loss allowed and drops the
     * reference.
     */
    public CountdownDialog countdownDialog;

    /**
     * At most one listener is registered at a time. showStartTaskActions removes the previous one
     * before adding a new one, and onDestroy removes the last one.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener;
    /**
     * Set when an activity result asks for the cancel dialog. onResume clears it and opens the
     * dialog, because displayCancelTaskDialog only logs while the screen is not in the foreground.
     */
    public boolean cancelTaskPending;

    /**
     * onNotifyButtonClick starts a share request only while this is null, so repeated clicks on
     * the on-my-way dialog do not send a second request. onDestroy cancels the running task.
     */
    public ShareLocationTask shareLocationTask = null;

    /**
     * A single shared result callback, passed to every manual checkIn made by doCheckInCheckout.
     */
    @NonNull
    public final ResultCallback<ArriveWaypointResult> arriveWayPointCallback = ArriveResultLogger.instance;

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_container_action_bar);
    }

    /**
     * Container view in which the waypoint pager, forms and browser fragments are placed.
     */
    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.container;
    }

    /**
     * Starts the next task in the route and closes this screen when asked to choose the next order.
     */
    @NonNull
    public final BroadcastReceiver nextOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if ("choose next order".equals(intent.getAction())) {
                // Acts only when the screen was opened without a taskId extra. Before finishing it
                // puts the next task's id into getIntent() and returns that intent as the result,
                // so any later broadcast sees the extra and is ignored.
                if (!getIntent().hasExtra("taskId")) {
                    Task nextTaskInRoute = getContentManager().getNextTaskInRoute();
                    // When the route has no next task, nothing happens and the screen stays open.
                    if(nextTaskInRoute != null) {
                        nextTaskInRoute.start();
                        TaskActivity.this.setResult(TaskListActivity.RESULT_CODE_CHOOSE_NEXT_TASK, getIntent().putExtra("taskId", nextTaskInRoute.getId()));
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Handles the local broadcasts registered in onCreate. Most branches compare the broadcast's
     * taskId extra with currentTaskId and ignore other tasks; "task viewed" compares only the
     * waypoint id, and the task-list branch acts only when the current task is a cluster.
     */
    @NonNull
    public final BroadcastReceiver taskUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            // A note added to this task refreshes the visible fragment now, or marks
            // pendingRefresh while backgrounded. The return skips the action checks below. A note
            // for another task falls through, where no other branch matches that action.
            if ("com.galvoria.client.ACTION_NOTE_ADDED".equals(intent.getAction())) {
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId == currentTaskId) {
                    if(inForeground) {
                        WayPointFragment fragment = getVisibleWayPointFragment();
                        if (fragment != null) fragment.refresh();
                    } else {
                        pendingRefresh = true;
                    }
                    return;
                }
            }
            if ("task updated".equals(intent.getAction())) {
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId == currentTaskId) {
                    onTaskUpdated();
                }
            } else if(ACTION_AUTO_CHECKED_IN.equals(intent.getAction())) {
                long taskId = intent.getLongExtra("taskId", 0);
                long wayPointId = intent.getLongExtra("way point id", 0);
                // An auto check-in is applied only when both the task and the waypoint match what
                // is shown. A mismatch is reported to the action monitor instead of changing the
                // UI.
                if (taskId == currentTaskId && wayPointId == currentWayPointId) {
                    Waypoint wayPoint = getWayPoint();
                    if(wayPoint != null) {
                        onWayPointArrived(wayPoint);
                    }
                } else {
                    actionMonitor.onError(ACTION_AUTO_CHECKED_IN,
                            "got auto check-in broadcast but activity is showing different content - local: taskId=" +
                                    currentTaskId + ", waypointId=" + currentWayPointId +
                                    " broadcast: taskId=" + taskId + ", waypointId=" + wayPointId);
                }
            } else if(ACTION_AUTO_CHECKED_OUT.equals(intent.getAction())){
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId == currentTaskId) {
                    long wayPointId = intent.getLongExtra("way point id", 0);
                    // An auto check-out only advances the pager, and only when the screen is in
                    // the foreground and the checked-out waypoint is the one on screen. Otherwise
                    // the UI is left as it is.
                    if (isInForeground() && isWayPointFragmentVisible(wayPointId)) {
                        WaypointPagerFragment wayPointPagerFragment = getWayPointPagerFragment();
                        if (wayPointPagerFragment != null) {
                            wayPointPagerFragment.onWayPointDone();
                        }
                    }
                }
            }
            else if (ACTION_AUTO_CHECKED_OUT_ACTIONS.equals(intent.getAction())){
                long taskId = intent.getLongExtra("taskId", 0);
                if (taskId == currentTaskId) {
                    // The server listed actions still required for check-out. They are shown as a
                    // non-mandatory dialog whose callback checks out the waypoint from the
                    // broadcast once an action is done. An empty or missing list does nothing.
                    List<ActionData> actionDataList = intent.getParcelableArrayListExtra("required_actions");
                    if(actionDataList != null && !actionDataList.isEmpty()) {
                        long wayPointId = intent.getLongExtra("way point id", 0);
                        Waypoint wayPoint = getWayPoint(wayPointId);
                        if(wayPoint == null) {
                            ActionMonitor.getInstance().onError(TAG, "onWayPointDone error - activity " +
                                    "can't find the done waypoint locally, waypointId=" + wayPointId +
                                    ", activity currentTaskId=" + getCurrentTaskId());
                            return;
                        }
                        List<TaskActionItem> actions = new ArrayList<>(actionDataList.size());
                        for (ActionData actionData : actionDataList) {
                            actions.add(actionData.getActionItem());
                        }
                        showActionsDialog(R.string.error_mandatory_actions_not_taken_dialog, actions, false,
                                createPendingActionCallbackForCheckoutAction(null, wayPointId, true));
                    }
                }
            }
            else if (ACTION_INVENTORY_UPDATED.equals(intent.getAction())) {
                // The inventory of the current task changed. refreshVisibleWayPoint updates the
                // fragment now or marks inventoryListStale for onResume.
                if (intent.getLongExtra("taskId", 0) == currentTaskId) {
                    refreshVisibleWayPoint();
                }
            }
            else if ("task viewed".equals(intent.getAction())) {
                long wayPointId = intent.getLongExtra("way point id", 0);
                WayPointFragment visibleWayPointFragment = getVisibleWayPointFragment();
                // Only the fragment showing the viewed waypoint updates its viewed state; the
                // broadcast's taskId is not read here.
                if (visibleWayPointFragment != null && visibleWayPointFragment.getWayPointId() == wayPointId) {
                    visibleWayPointFragment.updateTaskViewed();
                }
            }
            else if("task list updated".equals(intent.getAction()) || "task added".equals(intent.getAction())
                    || "inventory added".equals(intent.getAction())) {
                // These list-level changes matter here only for cluster tasks. The visible
                // fragment is refreshed and the inventory editor reloads the cluster's items
                // through this activity.
                Task task = getLocalTask(currentTaskId);
                if(task != null && task.isCluster()) {
                    WayPointFragment waypointFragment = getVisibleWayPointFragment();
                    if(waypointFragment != null) {
                        waypointFragment.refresh();
                    }
                    inventoryEditor.onTaskListUpdatedFromRemote(TaskActivity.this);
                }
            }
        }
    };

    /**
     * Static form of clearPendingCallback for helper objects that hold a TaskActivity. It clears
     * both the activity field and the copy kept by the visible waypoint fragment.
     */
    public static void resetPendingCallback(TaskActivity activity, PendingActionCallback callback) {
        activity.pendingActionCallback = null;
        WayPointFragment visibleWayPointFragment = activity.getVisibleWayPointFragment();
        if (visibleWayPointFragment != null) {
            visibleWayPointFragment.setPendingActionCallback(null);
        }
    }

    /**
     * Lets helper objects leave the screen through the platform back handling directly. Going
     * through onBackPressed here would run the pause prompt again.
     */
    public static void goBack(TaskActivity activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * Pauses the task through the state manager before leaving, so the pause is recorded before
     * the activity's normal back handling runs.
     */
    public static void pauseAndGoBack(TaskActivity activity, Task task) {
        activity.getStateManager().pauseTask(task);
        activity.callSuperOnBackPressed();
    }

    /**
     * Actions started from this screen (handleTaskActionItem, editInventoryAtWayPoint,
     * showStartTaskActions, handleActionClicked) pass through here. All arguments are packed into
     * a WayPointShiftAction, which is handed to doWhenOnShift together with this activity.
     */
    public final void runActionWhenOnShift(@NonNull final Waypoint wayPoint, final boolean setDoneOnFinish,
                                      @NonNull final PendingActionCallback callback, @NonNull final List<TaskActionItem> allActions,
                                      @NonNull final TaskActionItem taskAction, @NonNull final Task task, final boolean progressOnDone) {
        doWhenOnShift(new WayPointShiftAction(this, allActions, taskAction, task, wayPoint,
                        setDoneOnFinish, callback, progressOnDone));
    }

    /**
     * Ignored while backgrounded. Arriving before the waypoint's time window shows a notice whose
     * OK listener gets the waypoint; otherwise the check-in UI and the prompt actions run right
     * away.
     */
    public void onWayPointArrived(@NonNull Waypoint wayPoint) {
        if (!isInForeground()) return;

        if (wayPoint.isEarlyToTimeWindow()) {
            actionMonitor.onAction(ActionMonitor.UserAction.arrive_before_time_window_start);
            DialogUtil.showAlert(this, R.string.notice,
                    R.string.arrived_too_early_dialog_msg, R.string.ok, new ArriveBeforeWindowClickListener(this, wayPoint));
        } else {
            checkInWayPoint(wayPoint);
        }
    }

    public final void initCancelTaskViewModel(){
        // ViewModelProvider returns the existing instance for this activity when there is one, so
        // the factory and its dependencies are used only the first time.
        cancelTaskViewModel = new ViewModelProvider(this, new CancelTaskViewModel.Factory(getSdk(), getApp().getTaskProvider(), getTaskActions(), getSdk().getWaypointNoteActions(), getStateManager())).get(CancelTaskViewModel.class);
    }

    public boolean canAutoNavigate(@Nullable Waypoint wayPoint) {
        // True only when the waypoint has valid coordinates and the configured automatic
        // navigation mode is anything but DISABLED. The user's own preference is applied later, in
        // autoNavigateToWayPoint.
        return wayPoint.hasValidCoordinates()
                && AutoNavigationMode.DISABLED != getApp().getConfig().getAutomaticNavigationMode();
    }

    /**
     * Routes one chosen action. UNKNOWN actions and a missing local task are reported and dropped.
     * Inventory actions get a new ActionData with a random UUID and no question results and start
     * scan, photo or inventory update directly, without storing the callback. Every other action
     * stores the callback in the activity and the fragment, then runs once on shift with
     * progressOnDone true.
     */
    public final void handleTaskActionItem(@NonNull TaskActionItem taskActionItem, @NonNull List<TaskActionItem> allTaskActionItems,
                                      boolean setDoneOnFinish, @Nullable PendingActionCallback callback) {
        TaskAction taskAction = taskActionItem.getTaskAction();
        if (TaskAction.UNKNOWN == taskAction) {
            ActionMonitor.getInstance().onError(ActionMonitor.UserAction.action_not_taken_clicked.name(), "task action is null, taskActionItem=" + taskActionItem);
            return;
        }

        Task localTask = getLocalTask(currentTaskId);
        if(localTask == null) {
            ActionMonitor.getInstance().onError(TAG, "local task is null, taskActionItem=" + taskActionItem);
            return;
        }
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.action_not_taken_clicked, "taskActionItem=" + taskActionItem + ", wayPointId = " + currentWayPointId);
        if (taskActionItem instanceof InventoryActionItem) {
            ActionData actionData = new ActionData((InventoryActionItem) taskActionItem, UUID.randomUUID().toString(), new ArrayList<QuestionResult>());
            if (TaskAction.TAKE_SCAN == taskAction) {
                startScanActivity(actionData, true);
            } else if (TaskAction.TAKE_PICTURE == taskAction) {
                takePicture(actionData);
            } else {
                startUpdateInventoryActivity(actionData);
            }
        } else {
            pendingActionCallback = callback;
            WayPointFragment visibleWayPointFragment = getVisibleWayPointFragment();
            if (visibleWayPointFragment != null) {
                visibleWayPointFragment.setPendingActionCallback(callback);
            }
            Waypoint wayPoint = getWayPoint();
            if(wayPoint == null) {
                ActionMonitor.getInstance().onError(TAG, "waypoint is null, task_id = " + localTask.getId() +
                        " way_point_id = " + currentWayPointId + ", taskActionItem=" + taskActionItem);
                return;
            }
            runActionWhenOnShift(wayPoint, setDoneOnFinish, callback, allTaskActionItems, taskActionItem, localTask, true);
        }
    }

    /**
     * In the foreground, refreshes the fragment only when both a pager and a visible waypoint
     * fragment exist. In the background, marks inventoryListStale so onResume repeats the refresh.
     */
    public void refreshVisibleWayPoint() {
        if(inForeground) {
            if (getWayPointPagerFragment() != null) {
                if(getVisibleWayPointFragment() != null) {
                    getVisibleWayPointFragment().refresh();
                }
            }
        } else {
            inventoryListStale = true;
        }
    }

    /**
     * Records the actions as shown for every task id in the task's cluster area and for the task
     * itself, then starts the task by id with 0 as the second argument.
     */
    public final void onActionsFinished(@NonNull Task task, @NonNull Collection<ActionData> actionsData, @NonNull TaskActionsDisplayDataStore taskActionsDisplayDataStore) {
        ClusterArea area = task.getClusterArea();
        if(area != null) {
            long[] taskIds = area.getTaskIds();
            for (long taskId : taskIds) {
                taskActionsDisplayDataStore.onActionsShown(taskId, actionsData);
            }
        }
        taskActionsDisplayDataStore.onActionsShown(task.getId(), actionsData);
        startTaskById(task.getId(), 0);
    }

    /**
     * Handles the result of a cancel task request on the UI level.
     * @param result The result of the cancel request.
     */
    public final void handleCancelTaskResult(CancelTaskViewModel.CancelTaskResult result){
        // A successful cancel closes the screen. An empty reason configuration or a user cancel
        // only pops the cancel dialog and clears the pending callback.
        if(result instanceof CancelTaskViewModel.CancelTaskResult.Success){
            finish();
        }
        else if(result instanceof CancelTaskViewModel.CancelTaskResult.EmptyReasonConfiguration){
            dismissCancelDialog();
        }
        else if(result instanceof CancelTaskViewModel.CancelTaskResult.Canceled){
            dismissCancelDialog();
        }
        else if(result instanceof CancelTaskViewModel.CancelTaskResult.RequiredActions){
            CancelTaskViewModel.CancelTaskResult.RequiredActions resultData = (CancelTaskViewModel.CancelTaskResult.RequiredActions)result;
            taskActionSelectionViewModel.setActions(resultData.getRequiredActions());
            ActionsDialogFragment.showDialog(getSupportFragmentManager(), BringgResources.INSTANCE.getString(R.string.cancel_task_alert_actions_title));
            // Older observers are removed first so only this cancel result's DialogActionHandler
            // receives the next choice; without that, a handler from an earlier dialog would also
            // run.
            taskActionSelectionViewModel.getSelectedAction().removeObservers(this);
            taskActionSelectionViewModel.getSelectedAction().observe(this, new EventObserver<>(new DialogActionHandler(this, resultData)));

        }
        else if(result instanceof CancelTaskViewModel.CancelTaskResult.Error){
            BringgLog.error(TAG, "error canceling task, error=" + result);
            CancelTaskViewModel.CancelTaskResult.Error errorResult = (CancelTaskViewModel.CancelTaskResult.Error)result;

            // Only NOT_LOGGED_IN and TASK_NOT_FOUND close the screen. Every other error is logged
            // above and leaves the screen open.
            switch (errorResult.getError()) {
                case NOT_LOGGED_IN:
                case TASK_NOT_FOUND:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Updates the UI first. A visible fragment for the same waypoint switches to its check-in
     * layout, a visible fragment for another waypoint only logs the mismatch, and with no visible
     * fragment the pager footer is refreshed. It then asks the actions provider for the
     * after-check-in prompt, whose result goes to AfterCheckInActionsCallback.
     */
    public final void checkInWayPoint(@NonNull Waypoint wayPoint) {
        final long wayPointId = wayPoint.getId();
        WaypointPagerFragment pagerFragment = getWayPointPagerFragment();
        WayPointFragment visibleWayPointFragment = getVisibleWayPointFragment();
        if (visibleWayPointFragment != null && visibleWayPointFragment.isVisible()) {
            long visibleWayPointId = visibleWayPointFragment.getWayPointId();
            if (visibleWayPointId == wayPointId) {
                visibleWayPointFragment.setCheckInLayout();
            }
            else {
                actionMonitor.onError("setWayPointArrivedUIState", "current fragment is showing waypointId="
                        + visibleWayPointId + ", update is for wayPointId=" + wayPointId);
            }
        } else if (pagerFragment != null && pagerFragment.isVisible()) {
            pagerFragment.refreshFooter();
        }

        Task task = getContentManager().getTaskById(wayPoint.getTaskId());
        if(task == null) {
            ActionMonitor.getInstance().onError(TAG, "error showing check-in actions prompt, waypoint " +
                    "task not found locally, waypointId=" + wayPoint.getId() + ", taskId=" + wayPoint.getTaskId());
            return;
        }
        getTaskActionsProvider().getActionsForAfterCheckInPrompt(
                wayPoint, task, new AfterCheckInActionsCallback(this, wayPoint, task));
    }

    public final void editInventoryAtWayPoint(@NonNull Task task, @NonNull Waypoint wayPoint) {
        // Builds an EDIT_INVENTORY action item on the spot with id -12345L and runs it on shift
        // with an empty action list, setDoneOnFinish false, a fresh composite callback and
        // progressOnDone false.
        TaskActionItem actionItem = new TaskActionItem(-12345L, TaskAction.EDIT_INVENTORY);
        runActionWhenOnShift(wayPoint, false, new PendingActionCompositeCallback(), Collections.<TaskActionItem>emptyList(), actionItem, task, false);
    }

    /**
     * Keeps at most one back stack listener registered. It is called before a new listener is
     * added and from onDestroy, so no listener stays attached to the fragment manager after the
     * screen is gone.
     */
    public final void removeBackStackListener() {
        if(backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }
    }

    /**
     * Drops the pending action callback from both the activity and the visible fragment, so later
     * results, form submissions or back presses do not report to an action that is no longer
     * active.
     */
    public final void clearPendingCallback(@Nullable PendingActionCallback callback) {
        pendingActionCallback = null;
        WayPointFragment visibleWayPointFragment = getVisibleWayPointFragment();
        if (visibleWayPointFragment != null) {
            visibleWayPointFragment.setPendingActionCallback(null);
        }
    }

    /**
     * Reads the user's saved navigation mode. START_NAVIGATE_ON_START_TASK opens navigation right
     * away. ASK_NAVIGATE_ON_START_TASK, or a value never saved (read as AUTO_NAVIGATION_UNSET),
     * shows a non-cancelable dialog with the waypoint's coordinates and address. Any other mode
     * does nothing.
     */
    public void autoNavigateToWayPoint(@Nullable Waypoint wayPoint) {
        if (wayPoint == null || !canAutoNavigate(wayPoint)) {
            return;
        }
        int navigationMode = getApp().getSharedPreferencesWrapper().getInt("pref_key_auto_navigation_mode", Consts.Preferences.AUTO_NAVIGATION_UNSET);
        AutoNavigationMode autoNavigationMode = AutoNavigationMode.getById(navigationMode);
        // user prefers auto navigation, try to open an external application
        if (AutoNavigationMode.START_NAVIGATE_ON_START_TASK == autoNavigationMode) {
            NavigationUtil.navigateAction(this, wayPoint);
        } else if (navigationMode == Consts.Preferences.AUTO_NAVIGATION_UNSET || AutoNavigationMode.ASK_NAVIGATE_ON_START_TASK == autoNavigationMode) {
            AutoNavigationDialog autoNavigationDialog = AutoNavigationDialog.Companion.newInstance(wayPoint.getLat(), wayPoint.getLng(),
                    wayPoint.getAddress(), NavigationUtil.isFavorAddress(wayPoint));
            autoNavigationDialog.setCancelable(false);
            autoNavigationDialog.show(getSupportFragmentManager(), "AutoNavigationDialog");
        }
    }

    /**
     * Shows the actions required before starting a task. Without a current waypoint it only logs.
     * Whether the actions end done or canceled, onActionsFinished records them and starts the
     * task.
     */
    public final void showStartTaskActions(@NonNull final Task task, @NonNull final Collection<ActionData> actionData,
                                      @NonNull final TaskActionsDisplayDataStore taskActionsDisplayDataStore) {
        Waypoint currentWayPoint = task.getCurrentWayPoint();
        if (currentWayPoint == null) {
            BringgLog.error(TAG, "can't show start task actions, currentWaypoint is not set on taskId=" + task.getId());
            return;
        }

        List<TaskActionItem> allTaskActionItems = new ArrayList<>(actionData.size());
        for (ActionData data : actionData) {
            allTaskActionItems.add(data.getActionItem());
        }
        // A single action whose type can start without a prompt runs immediately. For example, one
        // item runs at once, while two items, or one item that needs a prompt, fall through to the
        // dialog below.
        if (allTaskActionItems.size() == 1) {
            TaskActionItem taskActionItem = allTaskActionItems.get(0);
            TaskAction taskAction = taskActionItem.getTaskAction();
            if (taskAction.canStartWithoutPrompt()) {
                final TaskActivityParams taskActivityParams = new TaskActivityParams(this,
                        task, actionData, taskActionsDisplayDataStore);
                // The listener that replaces any earlier one receives the same task, actions and
                // store, so the start flow can resume from a back stack change.
                removeBackStackListener();
                backStackListener = new TaskBackStackListener(this, taskActivityParams);
                getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
                runActionWhenOnShift(currentWayPoint, false, new OnActionDoneCallback(taskActionItem) {
                    @Override
                    public void onActionCanceled() {
                        // The base class's cancel handling runs first, then the task start
                        // continues as if the action were done.
                        super.onActionCanceled();
                        onActionsFinished(task, actionData, taskActionsDisplayDataStore);
                    }

                    @Override
                    public void onActionDone() {
                        onActionsFinished(task, actionData, taskActionsDisplayDataStore);
                    }
                }, allTaskActionItems, taskActionItem, task, true);
                return;
            }
        }

        showActionsDialog(R.string.start_task_actions_prompt_title, allTaskActionItems, false, new PendingActionCallback() {
            @Override
            public void onActionCanceled() {
                onActionsFinished(task, actionData, taskActionsDisplayDataStore);
            }

            @Override
            public void onActionDone() {
                onActionsFinished(task, actionData, taskActionsDisplayDataStore);
            }
        });

    }


    /**
     * Shows the given way point of the given task, reusing the pager when it already shows that task,
     * and offers auto navigation for the current way point of the active task.
     *
     * @param taskId      id of current task
     * @param wayPointId id of current way point of the current task that should be displayed
     */
    public final void updateWayPointFragments(final long taskId, final long wayPointId) {
        WaypointPagerFragment pagerFragment = getWayPointPagerFragment();
        WayPointFragment visibleFragment = pagerFragment == null ? null : getVisibleWayPointFragment();

        // Same task already in the pager: jump to the requested waypoint, or refresh it if it is
        // already on screen. With no visible fragment nothing changes.
        if (pagerFragment != null && pagerFragment.getTaskId() == taskId) {
            // if we are here this means we have the same task id on the UI
            if (visibleFragment != null) {
                if (visibleFragment.getWayPointId() != wayPointId) {
                    if(pagerFragment.getTaskId() == taskId) {
                        pagerFragment.goToNextWaypoint(wayPointId);
                    } else {
                        getSupportFragmentManager().popBackStack();
                        pagerFragment = WaypointPagerFragment.newInstance(taskId, wayPointId);
                        getSupportFragmentManager().beginTransaction()
                                .replace(getMainContainerViewId(), pagerFragment).commitAllowingStateLoss();
                    }
                } else {
                    visibleFragment.refresh();
                }
            }
        } else {
            // if we are here this means that we are showing different task on the UI
            pagerFragment = WaypointPagerFragment.newInstance(taskId, wayPointId);
            getSupportFragmentManager().beginTransaction()
                    .replace(getMainContainerViewId(), pagerFragment).commitAllowingStateLoss();
        }

        // The checks below read currentTaskId, not the taskId argument. Auto navigation starts
        // only for a non-silent current waypoint, with location available, valid coordinates, no
        // on-my-way dialog showing, and a task that is started, available and not checked in.
        Task task = getLocalTask(currentTaskId);
        if(task == null) {
            ActionMonitor.getInstance().onError(TAG, "tried to access active task's location but there is no active task");
        } else {
            Waypoint currentWayPoint = task.getCurrentWayPoint();
            if(currentWayPoint == null) {
                ActionMonitor.getInstance().onError(TAG, "current waypoint is null");
            } else if(!currentWayPoint.isSilent() && Boolean.TRUE.equals(getApp().getSDKClientInstance().isLocationAvailable().getValue())) {
                Coordinates coordinates = currentWayPoint.getCoordinates();
                if(coordinates == null || !coordinates.isValid()) {
                    BringgLog.error(TAG, "unable to obtain coordinates from current active task");
                    // Invalid coordinates produce an alert instead of navigation. It is kept in
                    // currentDialog so onDestroy can dismiss it.
                    currentDialog = DialogUtil.showAlert(this, R.string.error_locating_customer_title, R.string.error_locating_customer_body);
                } else if(countdownDialog == null) {
                    if(task.isStarted() && task.isAvailable() && !task.isCheckedIn()) {
                        autoNavigateToWayPoint(currentWayPoint);
                    }
                }
            }
        }
    }

    /**
     * Looks the waypoint up in the given task. An unknown id only logs. Cluster tasks go through
     * the on-shift cluster check-out flow, and any other task checks out directly.
     */
    public void checkoutWayPoint(@NonNull Task task, long wayPointId) {
        Waypoint wayPoint = task.getWayPointById(wayPointId);
        if (wayPoint == null) {
            BringgLog.error(TAG, "error checking out cluster waypoint, taskId=" + task.getId() + ", waypointId=" + currentWayPointId);
            return;
        }
        if (task.isCluster()) {
            startClusterCheckout(task, wayPoint);
        } else {
            checkout(task, wayPoint);
        }
    }

    public void startClusterCheckout(@NonNull final Task task, @NonNull final Waypoint wayPoint) {
        BringgLog.info(TAG, "starting cluster checkout flow, task=" + task + ", waypoint=" + wayPoint);
        // The cluster check-out flow is wrapped in a ClusterCheckoutAction with 0 as its last
        // argument and handed to doWhenOnShift.
        doWhenOnShift(new ClusterCheckoutAction(this, task, wayPoint, 0));
    }

    /**
     * Checks whether actions on the given task are allowed: the driver is on shift and the task
     * exists locally and is not a future task.
     *
     * @param taskId id of task to check against
     * @return true if allowed
     */
    public boolean allowedToContact(long taskId) {
        // Returns false when off shift, when the task is not stored locally, or when it is a
        // future task.
        if (!isOnShift()) return false;
        Task task = getLocalTask(taskId);
        return task != null && !task.isFuture();
    }

    // task specific actions
    public void cancelGroup() {
        showProgress(true);

        getApp().getRemovedTasksController().onCanceledTasksViewed(Collections.singletonList(currentTaskId));

        getTaskActions().unGroupTask(currentTaskId)
                .observe(this, new LiveDataObserver(this));
    }

    /**
     * The fragment's own check-out UI runs first. Remaining inventory items are applied
     * automatically unless the waypoint requires inventory approval. The manual check-out then
     * goes to the state manager, whose result is handled by TaskCheckoutResultCallback.
     */
    public void checkout(@NonNull final Task task, @NonNull final Waypoint wayPoint) {

        WayPointFragment fragment = getVisibleWayPointFragment();
        if (fragment != null) {
            fragment.onCheckout();
        }
        long wayPointId = wayPoint.getId();
        if (!wayPoint.isMustApproveInventory()) {
            getSdk().getInventoryActions().applyRemainingItems(wayPointId);
        }
        getStateManager().checkOut(task, wayPointId, ActionType.MANUAL, new TaskCheckoutResultCallback(this, wayPointId, task, wayPoint));
    }

    /**
     * Refuses a null fragment or a call made while backgrounded. With an empty back stack there is
     * no entry to pop, so the whole screen finishes instead.
     */
    @Override
    public void close(Fragment f) {
        if (f == null) {
            ActionMonitor.getInstance().onError(TAG, "close - fragment is null");
            return;
        }
        if (!isInForeground()) {
            ActionMonitor.getInstance().onError(TAG, "close - not in foreground");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 0) {
            ActionMonitor.getInstance().onError(TAG, "close - back stack entry count = 0");
            finish();
            return;
        }
        // Pops the top back stack entry, which holds the fragment being closed.
        fm.popBackStack();
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @NonNull
    public PendingActionCallback createPendingActionCallbackForCheckoutAction(@Nullable final TaskActionItem taskActionItem, final long wayPointId, final boolean setDoneOnFinish) {
        return new OnActionDoneCallback(taskActionItem) {
            @Override
            public void onActionDone() {
                TaskActivity.resetPendingCallback(TaskActivity.this, null);
                Task task = getLocalTask(getCurrentTaskId());
                if (task == null) {
                    ActionMonitor.getInstance().onError("pending action checkout", "no active task");
                    TaskActivity.this.finish();
                    return;
                }
                if (setDoneOnFinish) {
                    checkoutWayPoint(task, wayPointId);
                }
            }
        };
    }

    /**
     * The pending callback is always cleared. The pop runs only in the foreground and before
     * destruction, because the fragment manager rejects back stack changes once state is saved.
     */
    public void dismissCancelDialog() {
        clearPendingCallback(null);
        if (isInForeground() && !isDestroyed()) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void displayCancelTaskDialog() {
        // The cancel dialog is opened through doWhenOnShift. In the background the request is only
        // reported; onResume opens it later when cancelTaskPending was set.
        if (isInForeground()) {
            doWhenOnShift(new ShiftActionRunner(this));
        } else {
            ActionMonitor.getInstance().onError("DismissTaskFragment was not displayed ", "task activity is not in foreground");
        }
    }

    public void displayReturnItemsDialog() {
        if (isInForeground()) {
            // The rejection request carries the current task and waypoint ids. The outcome comes
            // back to onActivityResult under REQUEST_CODE_RETURN_ITEMS.
            InventoryRejectionRequest inventoryRejectionRequest = new InventoryRejectionRequest(currentTaskId, currentWayPointId);
            startActivityForResult(new Intent(this, ReturnItemsActivity.class).putExtra("InventoryRejectionRequest", inventoryRejectionRequest), Consts.RequestCodes.REQUEST_CODE_RETURN_ITEMS);
        } else {
            ActionMonitor.getInstance().onError("ReturnItemsReasonsFragment was not displayed ", "task activity is not in foreground");
        }
    }

    /**
     * Performs the next step on a waypoint: check-out when checked in, and a geofence-checked
     * check-in when started. The task's notification is cancelled first, even when the waypoint is
     * null. A waypoint that is neither checked in nor started is left unchanged.
     */
    public void doCheckInCheckout(@NonNull final Task task, Waypoint wayPoint) {
        NotificationUtil.cancelNotification(this, task.getIdAsInteger());
        if (wayPoint == null) {
            ActionMonitor.getInstance().onError(TAG, "target waypoint is null");
            return;
        }
        if (wayPoint.isCheckedIn()) {
            checkoutWayPoint(task, wayPoint.getId());
        } else if (wayPoint.isStarted()) {
            Location location = getLastLocation();
            Coordinates coordinates = wayPoint.getCoordinates();
            // Without a location fix or valid waypoint coordinates there is nothing to measure, so
            // the check-in goes through directly.
            if(coordinates == null || !coordinates.isValid() || location == null) {
                getStateManager().checkIn(task, wayPoint.getId(), 0, arriveWayPointCallback);
                onWayPointArrived(wayPoint);
            } else {
                float distanceInMeters = LocationUtil.distanceBetween(location, wayPoint.getLat(), wayPoint.getLng());
                // Compares the distance with the configured check-in radius. For example, with a
                // 200 m radius, 120 m checks in at once, while 350 m opens the verification
                // dialog, whose choice is handled by CheckinVerificationAction.
                if(distanceInMeters > getApp().getConfig().getCheckInGeofenceRadius()) {
                    if(!getSdk().isLocal()){
                        // Age of the fix. A location taken 90000 ms ago gives 90 seconds. It
                        // appears only in the non-fatal report, which is skipped when the SDK runs
                        // locally.
                        long locationAgeSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - location.getTime());
                        String message = "distance from waypoint=" + distanceInMeters +
                                ", location=" + location + ", lat=" + location.getLatitude() + ", lng=" + location.getLongitude() +
                                ", locationAgeSeconds=" + locationAgeSeconds +
                                ", waypointId=" + wayPoint.getId() + ", lat=" + wayPoint.getLat() + ", lng=" + wayPoint.getLng() + ", address=" + wayPoint.getExtendedAddress();
                        BringgLog.nonFatal(TAG, "check-in away from waypoint \n" + message, new Throwable(message));
                    }
                    CheckinLocationVerificationDialog notifyDialog = new CheckinLocationVerificationDialog();
                    notifyDialog.getAction().observe(this, new EventObserver<>(new CheckinVerificationAction(this, distanceInMeters, location, wayPoint, coordinates, task)));
                    notifyDialog.show(getSupportFragmentManager(), "CheckinLocationVerificationDialog");
                } else {
                    getStateManager().checkIn(task, wayPoint.getId(), 0, arriveWayPointCallback);
                    onWayPointArrived(wayPoint);
                }
            }
        }
    }

    /**
     * The raw ResultCallback cast lets the typed callback pass into the provider without a generic
     * type check.
     */
    public void getAllActionsWithUpdatedRules(@NonNull final Task task, @NonNull final Waypoint wayPoint,
                                              @NonNull ResultCallback<Collection<TaskActionItem>> callback) {
        getTaskActionsProvider().getAllActionsWithUpdatedRules(wayPoint, task, (ResultCallback) callback);
    }

    @Override
    public String getAuthenticationToken(){
        return getApp().getAuthenticationToken();
    }

    public long getCurrentTaskId() {
        return currentTaskId;
    }

    @Override
    public int getCurrentUserActivity() {
        return getApp().getCurrentUserActivity();
    }

    @Override
    public int getCurrentUserActivityConfidenceLevel() {
        return getApp().getCurrentActivityConfidenceLevel();
    }

    @Override
    @Nullable
    public Location getLastLocation() {
        return getApp().getLastLocation();
    }

    @Override
    public PermissionsManager getPermissionManager() {
        return getApp().getPermissionsManager();
    }

    @Override
    public List<Task> getTasksByStatus(int... statuses) {
        return getContentManager().getTasksByStatus(statuses);
    }

    public void getTopLevelActions(@NonNull Task task, @NonNull Waypoint wayPoint,
                                   @NonNull ResultCallback<Collection<TaskActionItem>> callback) {
        getTaskActionsProvider().getTopLevelActions(wayPoint, task, (ResultCallback) callback);
    }

    @Override
    @Nullable
    public UIController getUiController() {
        return getApp().getUiController();
    }

    /**
     * Null when there is no pager. Otherwise it is whatever the pager reports as its visible page.
     */
    @Nullable
    public WayPointFragment getVisibleWayPointFragment() {
        WaypointPagerFragment pagerFragment = getWayPointPagerFragment();
        if (pagerFragment != null) {
            return pagerFragment.getVisibleWayPointFragment();
        }
        return null;
    }

    @Nullable
    public Waypoint getWayPoint() {
       return getWayPoint(currentWayPointId);
    }

    /**
     * Returns the first WaypointPagerFragment in the fragment manager's list, or null when none is
     * added.
     */
    @Nullable
    public WaypointPagerFragment getWayPointPagerFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof WaypointPagerFragment) {
                return (WaypointPagerFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The actions fragment is popped at once through onClose. The task and waypoint come from the
     * ids passed in, not from the current fields. isMandatory is passed as setDoneOnFinish, and
     * progressIfDone decides whether the callback checks out the waypoint.
     */
    @Override
    public void handleActionClicked(@NonNull TaskActionsFragment dialog, @NonNull List<TaskActionItem> actions, @NonNull TaskActionItem action, long taskId, long wayPointId, boolean isMandatory, boolean progressIfDone) {
        onClose(dialog);
        Task task = getLocalTask(taskId);
        if (task == null) {
            Log.e("TaskActivity", "can't perform action. task is null");
            ActionMonitor.getInstance().onError(TAG, "can't perform action. task is null");
            return;
        }
        Waypoint wayPoint = task.getWayPointById(wayPointId);
        if (wayPoint == null) {
            Log.e("TaskActivity", "can't perform action. waypoint is null");
            ActionMonitor.getInstance().onError(TAG, "can't perform action. waypoint is null");
            return;
        }

        runActionWhenOnShift(wayPoint, isMandatory, createPendingActionCallbackForCheckoutAction(action, wayPointId, progressIfDone), actions, action, task, progressIfDone);

    }

    /**
     * True when the last fragment in the manager's list carries the "BrowserFragment" tag given by
     * startBrowserAction. An empty list gives false.
     */
    public boolean isBrowserFragmentOnTop() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        return fragments.size() > 0 && "BrowserFragment".equals(fragments.get(fragments.size() - 1).getTag());
    }

    /**
     * Queries tasks in statuses 6, 2 and 3. If the current task is the only one, the waypoint must
     * equal its last waypoint. If there are none, the waypoint's own done state decides. Two or
     * more tasks, or a single other task, give false.
     */
    public boolean isLastWayPointOnLastTask(long currentTaskId, Waypoint wayPoint){
        if(wayPoint == null) {
            ActionMonitor.getInstance().onError("isLastWayPointOnLastTask", "task: " + currentTaskId + ", way point is null");
            return false;
        }

        List<Task> tasks = getTasksByStatus(6, 2, 3);
        if(tasks.size() == 1 && tasks.get(0).getId() == currentTaskId) {
            Waypoint lastWayPoint = tasks.get(0).getLastWayPoint();
            if(lastWayPoint != null && lastWayPoint.equals(wayPoint)) {
                return true;
            }
        } else if(tasks.isEmpty()) {
            return wayPoint.isDone();
        }
        return false;
    }

    @Override
    public boolean isMapOpened() {
        WaypointPagerFragment pagerFragment = getWayPointPagerFragment();
        return pagerFragment != null && pagerFragment.isMapOpened();
    }

    @Override
    public boolean isOnShift() {
        return getStateManager().isOnShift();
    }

    /**
     * Decides whether the chat menu item is created; an existing "messages_fragment" suppresses
     * it.
     */
    public boolean isShowingMessagesFragment() {
        Fragment messagesFragment = getSupportFragmentManager().findFragmentByTag("messages_fragment");
        return messagesFragment != null;
    }

    @Override
    public boolean isStreetViewEnabled() {
        return getApp().getConfig().getFeatureFlags().isStreetViewEnabled();
    }

    @Override
    public boolean isWatchedByCustomer(long wayPointId) {
        // A missing current task is reported and treated as not watched.
        Task task = getLocalTask(getCurrentTaskId());
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to obtain current task");
            return false;
        }
        return task.isWayPointWatchedByCustomer(wayPointId);
    }

    /**
     * Requires that the fragment exists, shows this exact waypoint and is visible.
     */
    public boolean isWayPointFragmentVisible(long wayPointId) {
        WayPointFragment visibleFragment = getVisibleWayPointFragment();
        return visibleFragment != null && visibleFragment.getWayPointId() == wayPointId && visibleFragment.isVisible();
    }

    public void markQuestionAsDone(@NonNull ActionData actionData) {
        getSdk().getWaypointNoteActions().markDoneQuestion(actionData);
    }

    /**
     * The flag stays set after the immediate refresh, so the next onResume refreshes once more and
     * then clears it.
     */
    @Override
    public void notifyInventoryListUpdate() {
        inventoryListStale = true;
        refreshVisibleWayPoint();
    }

    /**
     * The switches below use only the low 16 bits of the request code; for example 0x1C0A5 becomes
     * 0xC0A5. The unmasked code is still what super.onActivityResult receives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int requestCodeBackup = requestCode;
        requestCode = requestCode & 0xffff;

        Utils.intentToString(data);

        super.onActivityResult(requestCodeBackup, resultCode, data);

        Task task = getLocalTask(currentTaskId);
        // Results reach the action callbacks only while the current task exists locally. The
        // pending callback is passed along so the handler can complete or cancel the action.
        if (task != null) {
            // forward result to the action callbacks
            WayPointActionHandler.onActionResult(this, requestCode, resultCode, data, getNoteActions(), pendingActionCallback);
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            // canceled by user
            switch (requestCode) {
                // A canceled permission screen triggers a re-check of the permissions requested
                // last.
                case Consts.RequestCodes.PERMISSION_CHECK_REQUEST_CODE:
                    PermissionsManager permissionsManager = getApp().getPermissionsManager();
                    if(permissionsManager != null) {
                        permissionsManager.validateLastRequestedPermissionsArePermitted(this);
                    }
                    break;
            }

        } else {
            switch (resultCode) {
                // The cancel dialog is not opened here. The flag defers it to onResume, because
                // displayCancelTaskDialog only logs while the screen is not in the foreground.
                case Consts.ResultCodes.RESULT_CODE_DISPLAY_CANCEL_TASK_DIALOG:
                    cancelTaskPending = true;
                    break;
            }
        }
    }

    @Override
    public void onActivityTypeSelected(long activityTypeId, long taskId, @NonNull ChooseActivityTypeView.TypeActivity typeActivity) {
        getStateManager().onActivityTypeChosen(activityTypeId, taskId, typeActivity.getValue());
    }

    /**
     * Only the first action starts right away; the full list is passed along for the rest of the
     * flow. Its callback checks out the current waypoint once the action is done. An empty
     * collection does nothing.
     */
    @Override
    public void onAutoCheckoutActions(@NonNull Collection<? extends TaskActionItem> actions) {
        if (actions.isEmpty()) return;

        PendingActionCallback callback = createPendingActionCallbackForCheckoutAction(null, currentWayPointId, true);
        handleTaskActionItem(actions.iterator().next(), new ArrayList<>(actions), false, callback);
    }

    @Override
    public void onBackPressed() {
        // The visible waypoint fragment gets the first chance to consume the press.
        WayPointFragment visibleWayPointFragment = getVisibleWayPointFragment();
        if( visibleWayPointFragment != null && visibleWayPointFragment.backPress() ) {
            // We've handled it
            return;
        }
        Task localTask = getLocalTask(currentTaskId);

        // On the waypoint list with this task started and started tasks present, leaving either
        // asks to pause the task, when pausing is allowed, or goes back directly.
        if (getApp().getUiController().uiState == UIState.way_points_list && localTask != null && localTask.isStarted() && getContentManager().hasStartedTasks()) {
            if(getApp().getConfig().allowPauseTask()){
                pauseTask(localTask);
            }else {
                super.onBackPressed();
            }
        } else {
            // Leaving the browser fragment counts as finishing the pending action, so its callback
            // reports done before the pop.
            if(pendingActionCallback != null && isBrowserFragmentOnTop()) {
                pendingActionCallback.onActionDone();
            }

            // Leaving clears the saved flag so the next onResume does not treat the waypoint
            // fragment as active.
            getApp().getSharedPreferencesWrapper().edit().putBoolean(ACTIVE_WAY_POINT_FRAGMENT_TAG, false).apply();
            super.onBackPressed();
        }
    }

    /**
     * Opening the browser marks the question as done and records the browser as opened for this
     * waypoint and action name.
     */
    @Override
    public void onBrowserLoaded(@NonNull final ActionData data, @NonNull String actionName){
        long wayPointId = data.getWayPointId();
        getSdk().getWaypointNoteActions().markDoneQuestion(data);
        getTaskActionsProvider().updateBrowserOpened(wayPointId, actionName);
    }

    @Override
    public void onCallCustomer(@NonNull View listTitleView, @NonNull Waypoint wayPoint) {
        // The executor receives the current task, which may be null, and shows or hides this
        // screen's progress indicator around the phone action.
        getApp().getCustomerPhoneActionsExecutor().onCallCustomer(this, getLocalTask(currentTaskId), wayPoint, listTitleView, new CustomerPhoneActionsExecutor.ProgressListener() {
            @Override
            public void showProgress() {
                TaskActivity.this.showProgress(true, true);
            }

            @Override
            public void hideProgress() {
                TaskActivity.this.showProgress(false);
            }
        });
    }

    @Override
    public void onClose(@NonNull TaskActionsFragment fragment) {
        removeTaskActionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The indeterminate progress feature is requested before super.onCreate because window
        // features must be requested before any content view is set.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        Intent intent = getIntent();
        long taskId = intent.getLongExtra("taskId", 0);
        String action = intent.getAction();
        if (action != null) {
            // The result of this equals check is not used; the action is acted on only in
            // onNewIntent.
            action.equals(ACTION_UPDATE_CURRENT_TASK);
        }
        this.taskActionHandler = new TaskActionHandler(this, new AllowedActionHelper());
        this.taskActionSelectionViewModel = new ViewModelProvider(this).get(TaskActionSelectionViewModel.class);
        if (intent.getBooleanExtra(KEY_SHOW_WAY_POINT, false)) {
            showWayPointOnResume = true;
        }
        // With no ids in the intent both values are 0, which match the initial fields, so nothing
        // is loaded here; onResume then finishes the screen unless a local task exists for id 0.
        setCurrentTaskId(taskId, intent.getLongExtra("way point id", 0));

        // Both receivers are registered with the local broadcast manager, so only broadcasts sent
        // inside the app arrive. onDestroy unregisters them.
        LocalBroadcastManager.getInstance(this).registerReceiver(nextOrderReceiver, new IntentFilter("choose next order"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("task updated");
        intentFilter.addAction(ACTION_AUTO_CHECKED_IN);
        intentFilter.addAction(ACTION_AUTO_CHECKED_OUT);
        intentFilter.addAction(ACTION_AUTO_CHECKED_OUT_ACTIONS);
        intentFilter.addAction("com.galvoria.client.ACTION_NOTE_ADDED");
        intentFilter.addAction(ACTION_INVENTORY_UPDATED);
        intentFilter.addAction("task viewed");
        intentFilter.addAction("task list updated");
        intentFilter.addAction("task added");
        intentFilter.addAction("inventory added");
        LocalBroadcastManager.getInstance(this).registerReceiver(taskUpdateReceiver, intentFilter);
    }

    /**
     * With no local task the menu stays empty. Cancel is offered when allowed and the task is not
     * a return task. Cluster tasks stop after that item. Chat, the parent menu, edit order and
     * cancel group follow. The order values 1, 2 and 3 place edit order, cancel task and cancel
     * group in that order.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Task currentTask = getLocalTask(currentTaskId);
        if (currentTask == null) {
            return true;
        }
        Configuration config = getConfig();

        boolean isCluster = currentTask.isCluster();

        // The null check comes first, so a task without a type id still gets the cancel item.
        if(config.allowCancel() && (currentTask.getTaskTypeId() == null || currentTask.getTaskTypeId() != Task.TASK_TYPE_ID_RETURN)) {
            MenuItem cancelItem = menu.add(Menu.NONE, R.id.action_item_cancel_task, 2, BringgResources.INSTANCE.getString(R.string.cancel_task_dialog_title));
            cancelItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

		if(isCluster) {
			return true;
		}

        boolean createChatMenu = !currentTask.isCluster() && config.useInAppMessaging() && !isShowingMessagesFragment();

        if (createChatMenu) {
            getMenuInflater().inflate(R.menu.task_activity_menu, menu);
            MenuItem chatMenuItem = menu.findItem(R.id.action_open_chat);
            if(chatMenuItem != null) {
                setIconColorFilter(R.drawable.ic_baseline_chat_24);
                chatMenuItem.setOnMenuItemClickListener(new InboxMenuClickListener(this));
            }

        }

        super.onCreateOptionsMenu(menu);
        if(config.allowEditWayPoint()) {
            MenuItem editWayPointItem = menu.add(Menu.NONE, R.id.action_item_edit_order, 1, BringgResources.INSTANCE.getString(R.string.edit_order));
            editWayPointItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        if(config.allowToGroupTasks() && currentTask.hasGroupUUID()) {
            MenuItem cancelGroupItem = menu.add(Menu.NONE, R.id.action_item_cancel_group, 3, BringgResources.INSTANCE.getString(R.string.cancel_group));
            cancelGroupItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Receivers are removed first so broadcasts arriving during teardown do not touch views
        // that are going away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nextOrderReceiver);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (countdownDialog != null) {
            countdownDialog.dismissAllowingStateLoss();
            countdownDialog = null;
        }
        // Saving the flag here lets the next launch of this screen find the waypoint fragment
        // marked active.
        if (getSupportFragmentManager().findFragmentByTag(ACTIVE_WAY_POINT_FRAGMENT_TAG) != null)
            getApp().getSharedPreferencesWrapper().edit().putBoolean(ACTIVE_WAY_POINT_FRAGMENT_TAG, true).apply();

        if (shareLocationTask != null) {
            shareLocationTask.cancel(true);
            shareLocationTask = null;
        }

        removeBackStackListener();

        super.onDestroy();
        // The pending callback is cleared after the parent's teardown, in both the activity and
        // any fragment still reported as visible.
        clearPendingCallback(null);
    }

    @Override
    public void onFormSubmitted(@NonNull FormFragment fragment) {
        // The form fragment is removed before the pending action reports done, so the callback's
        // next step runs with the form gone.
        removeFragment(fragment);
        if(pendingActionCallback != null) {
            pendingActionCallback.onActionDone();
        }
    }

    /**
     * A waypoint the user tapped ahead of the current one is started if it has not started yet.
     * Otherwise it goes through the usual check-in or check-out. A null task is reported, and an
     * unknown waypoint id does nothing.
     */
    public void onFutureWayPointProgressClick(Task task, long wayPointId) {
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "onFutureWayPointProgressClick: task is null");
            return;
        }
        Waypoint wayPoint = task.getWayPointById(wayPointId);
        if (wayPoint != null) {
            if(!wayPoint.isStarted()) {
                task.startWayPoint(wayPointId);
            }
            else {
                doCheckInCheckout(task, wayPoint);
            }
        }
    }

    @Override
    public void onMessageCustomer(@NonNull Waypoint wayPoint) {
        getApp().getCustomerPhoneActionsExecutor().onMessageCustomer(this, getLocalTask(currentTaskId), wayPoint, null, new CustomerPhoneActionsExecutor.ProgressListener() {
            @Override
            public void showProgress() {
                TaskActivity.this.showProgress(true, true);
            }

            @Override
            public void hideProgress() {
                TaskActivity.this.showProgress(false);
            }
        });
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Only intents with the update action switch the shown task and waypoint. With the
        // show-waypoint extra, the top entry is popped and showWayPointOnResume is set.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE_CURRENT_TASK)) {
            setCurrentTaskId(intent.getLongExtra("taskId", 0), intent.getLongExtra("way point id", 0));
            if (intent.getBooleanExtra(KEY_SHOW_WAY_POINT, false)) {
                getSupportFragmentManager().popBackStack();
                showWayPointOnResume = true;
            }
        }
    }

    @Override
    public void onNotNowButtonClick(@Nullable DialogFragment dialogFragment) {
        // Cancelling the dialog and then calling onCancel directly makes the fragment run its own
        // cancel handling. A fragment without a dialog gets onCancel(null).
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            dialogFragment.getDialog().cancel();
            dialogFragment.onCancel(dialogFragment.getDialog());
        } else if (dialogFragment != null) {
            dialogFragment.onCancel(null);
        }
    }

    @Override
    public void onNotifyButtonClick(@Nullable DialogFragment dialogFragment) {
        if (dialogFragment instanceof OnMyWayDialog) {
            // share the location with the customer, once
            if (shareLocationTask == null) {
                showProgress(true);
                shareLocationTask = new ShareLocationTask(getApp().getHttpApiManager(), new ShareLocationResultCallback(this));
                shareLocationTask.execute(currentTaskId);
            }
        } else {
            Task task = getLocalTask(currentTaskId);
            if (task != null && task.getCurrentWayPoint() != null) {
                // Java evaluates && before ||. The current waypoint progresses from an auto
                // check-out dialog when the task is checked in, or from an auto check-in dialog
                // when the task status is STATUS_STARTED.
                if (
                        dialogFragment instanceof AutoCheckoutDialog && task.isCheckedIn() ||
                                dialogFragment instanceof AutoCheckinDialog && task.getStatus() == Task.Status.STATUS_STARTED
                        ) {
                    onWayPointProgress(task.getCurrentWayPoint().getId());
                }
            }
        }
        // The dialog is dismissed only in the foreground, where the fragment transaction is
        // allowed.
        if (dialogFragment != null && dialogFragment.getDialog() != null && inForeground) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Cancel task returns true at once. Edit order and cancel group fall through to the parent
        // handler after their own work. When the visible fragment has no waypoint, the screen
        // shows a toast and finishes.
        if (item.getItemId() == R.id.action_item_cancel_task) {
            reportMenuEvent("cancel task");
            displayCancelTaskDialog();
            return true;
        } else if (item.getItemId() == R.id.action_item_edit_order) {
            reportMenuEvent("edit waypoint");
            WayPointFragment fragment = getVisibleWayPointFragment();
            if (fragment != null) {
                Waypoint wayPoint = fragment.getWaypoint();
                if (wayPoint == null) {
                    ToastUtil.showToast(this, R.string.this_task_is_no_longer_yours, Toast.LENGTH_SHORT);
                    ActionMonitor.getInstance().onError(TAG, "onOptionsItemSelected() option:action_item_edit_order wayPoint = null");
                    finish();
                } else {
                    openEditWayPointActivity(wayPoint);
                }
            }
        } else if (item.getItemId() == R.id.action_item_cancel_group) {
            reportMenuEvent("cancel group");
            // The confirmation dialog is built with ActionHolder2 holding this activity as the
            // positive action and no second listener.
            Dialog cancelGroupDialog = DialogUtil.createDecisionDialog(this, 0, BringgResources.INSTANCE.getString(R.string.cancel_group_confirm), R.string.yes, R.string.no, new ActionHolder2(this), null);
            cancelGroupDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The cancel item is re-evaluated each time the menu is prepared. It is enabled only when
        // the task has a current waypoint for which the app allows cancelling.
        boolean result = super.onPrepareOptionsMenu(menu);
        MenuItem cancelTaskItem = menu.findItem(R.id.action_item_cancel_task);
        if(cancelTaskItem != null) {
            Task localTask = getLocalTask(getCurrentTaskId());
            cancelTaskItem.setEnabled(localTask != null && localTask.getCurrentWayPoint() != null && getApp().allowCancelTaskByWayPoint(localTask.getCurrentWayPoint()));
        }
        return result;
    }

    /**
     * Closes the screen as canceled when the current waypoint is missing and as OK when no cluster
     * actions remain. Otherwise it lists the remaining action items. Once one is done, the
     * inventory editor processes the map and reports through ActivityResultCallback2, and any
     * inventory error dialog is dismissed.
     */
    @Override
    public void onRemainingClusterActions(@NonNull final Map<TaskActionItem, ? extends Collection<? extends evlaria.models.Waypoint>> actions) {
        Waypoint wayPoint = getWayPoint();
        if(wayPoint == null) {
            setActivityResultCode(Activity.RESULT_CANCELED);
            closeActivity();
        } else if(actions.isEmpty()) {
            setActivityResultCode(Activity.RESULT_OK);
            closeActivity();
        } else {
            showActionsDialog(R.string.error_mandatory_actions_not_taken_dialog,
                    actions.keySet(), false, new ClusterCheckoutCallback() {
                        @Override
                        public void onActionDone() {
                            inventoryEditor.onClusterActionDone(actions, TaskActivity.this, new ActivityResultCallback2(this));
                        }

                        @Override
                        public void onActionCanceled() {
                            BringgLog.info(TAG, "cluster checkout action flow canceled");
                        }
                    });
            inventoryEditor.dismissErrorDialog(getSupportFragmentManager());
        }
    }

    /**
     * Callback of the remaining cluster actions dialog; the inventory result of its actions comes
     * back through {@link ActivityResultCallback2}, which reaches this activity through it.
     */
    public abstract class ClusterCheckoutCallback implements PendingActionCallback {
        public final TaskActivity activity = TaskActivity.this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The pending action finishes as done only when the first permission was granted. A
            // denial, or an empty result array from an interrupted request, cancels it. The field
            // is then cleared so the callback fires once.
            case 888:
                if(pendingActionCallback != null) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        pendingActionCallback.onActionDone();
                    } else {
                        pendingActionCallback.onActionCanceled();
                    }
                    pendingActionCallback = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Task task = getLocalTask(currentTaskId);
        // A task that is gone, or that the configuration no longer allows, closes the screen
        // before any state is touched.
        if(task == null || !getConfig().isAllowed(task)) {
            BringgLog.error(TAG, "onResume - Task doesn't exist - closing the activity, taskId=" + currentTaskId);
            finish();
            return;
        }

        if (pendingRefresh) {
            if (inForeground) {
                WayPointFragment fragment = getVisibleWayPointFragment();
                if (fragment != null) fragment.refresh();
            } else {
                pendingRefresh = true;
            }
            pendingRefresh = false;
        }

        if (inventoryListStale) {
            refreshVisibleWayPoint();
            inventoryListStale = false;
        }

        // Starts or resumes the task according to configuration and shift state; see setTaskState.
        setTaskState(task);

        WayPointFragment fragment = (WayPointFragment) getSupportFragmentManager().findFragmentByTag(ACTIVE_WAY_POINT_FRAGMENT_TAG);
        // For example, an active fragment showing waypoint 7 of this task, where waypoint 7 is
        // done, sets showWayPointOnResume and pops the top entry when more than one is stacked.
        boolean continueWayPointCheck = fragment != null && (task.getWayPointById(fragment.getWayPointId()) != null && task.getWayPointById(fragment.getWayPointId()).isDone());
        if (continueWayPointCheck) {
            showWayPointOnResume = true;
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            }
        }
        // Both the field and the saved preference are reset here, so a later resume starts clean.
        if (showWayPointOnResume || getApp().getSharedPreferencesWrapper().getBoolean(ACTIVE_WAY_POINT_FRAGMENT_TAG, false)) {
            showWayPointOnResume = false;
            getApp().getSharedPreferencesWrapper().edit().putBoolean(ACTIVE_WAY_POINT_FRAGMENT_TAG, false).apply();
        }
        // Opens the cancel dialog that an activity result requested; see cancelTaskPending.
        if (cancelTaskPending) {
            cancelTaskPending = false;
            this.displayCancelTaskDialog();
        }

    }

    @Override
    public boolean onTaskStarted(@NonNull Task task) {

        // Without a current waypoint the screen closes if the task is missing from memory, or
        // shows an error toast if it is still there, and the start is reported as not handled.
        Waypoint wayPoint = task.getCurrentWayPoint();
        if (wayPoint == null) {
            Task fetchedTask = getContentManager().getTaskById(task.getId());
            if(fetchedTask == null) {
                ActionMonitor.getInstance().onError(TAG, "task id " + task.getId() + " current waypoint is null, task doesn't exist in memory");
                finish();
            } else {
                ActionMonitor.getInstance().onError(TAG, "task id " + task.getId() + " current waypoint is null, task found in memory");
                ToastUtil.showToast(this, "app encountered internal error, please click on the first waypoint manually", Toast.LENGTH_LONG);
            }
            return false;
        }

        boolean navigateSucceeded = canAutoNavigate(wayPoint);

        // The on-my-way dialog appears when sharing location is configured and the waypoint is not
        // silent. Setting countdownDialog makes updateWayPointFragments skip auto navigation, and
        // the dismiss listener receives the waypoint when auto navigation is possible.
        boolean showOnMyWayDialog = getApp().getConfig().getShowShareLocation() && !wayPoint.isSilent();
        if (showOnMyWayDialog) {
            countdownDialog = OnMyWayDialog.newInstance(task.getScheduledAt());
            if (navigateSucceeded) {
                countdownDialog.setOnDismissListener(new TaskDismissListener(this, wayPoint));
            }
            countdownDialog.show(getSupportFragmentManager(), "OnMyWayFragmentDialog");
        }

        // With no active waypoint fragment the pager is built, which may auto navigate. With one
        // already shown, navigation starts here directly, but only when no on-my-way dialog was
        // opened.
        if (getSupportFragmentManager().findFragmentByTag(ACTIVE_WAY_POINT_FRAGMENT_TAG) == null) {
            updateWayPointFragments(task.getId(), wayPoint.getId());
        } else if (navigateSucceeded && !showOnMyWayDialog) {
            autoNavigateToWayPoint(wayPoint);
        }

        return true;
    }

    public void onTaskUpdated() {
        // Runs only in the foreground. The screen closes when the task or all its waypoints are
        // gone. Otherwise the pager gets the new waypoint list and redraws its pages once it is
        // attached.
        if(isInForeground()) {
            Task task = getLocalTask(currentTaskId);
            if (task == null) {
                finish();
                return;
            }

            List<Waypoint> wayPoints = task.getWayPoints();
            if (wayPoints.isEmpty()) {
                finish();
            } else {
                // try to reload the current fragment
                WaypointPagerFragment pagerFragment = getWayPointPagerFragment();
                if(pagerFragment != null) {
                    pagerFragment.updateWayPoints(wayPoints);
                    if(pagerFragment.isAdded()) {
                        pagerFragment.refreshFragments();
                    }
                }
            }
        }
    }

    @Override
    public void onWayPointProgress(long wayPointId) {
        Task task = getLocalTask(currentTaskId);
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "onWayPointProgress, task is null, closing task screen");
            finish();
            return;
        }
        Waypoint currentWayPoint = task.getCurrentWayPoint();

        if (currentWayPoint == null) {
            ToastUtil.showToast(this, "no current way point", Toast.LENGTH_SHORT);
            return;
        }
        // The current waypoint goes through check-in or check-out. Any other waypoint is handled
        // by the future-progress rules in progressOnNonCurrentWayPoint.
        if (task.isCurrentWayPoint(wayPointId)) {
            doCheckInCheckout(task, task.getWayPointById(wayPointId));
        } else {
            progressOnNonCurrentWayPoint(task, currentWayPoint, wayPointId);
        }
    }

    @Override
    public void onWayPointSelected(long taskId, long wayPointId) {
        // The field is updated before validation, so a failed lookup still leaves the selected id
        // recorded while the screen finishes.
        currentWayPointId = wayPointId;
        Task task = getLocalTask(taskId);
        if (task == null) {
            BringgLog.error(TAG, "waypoint selected for taskId=" + taskId +
                    ", waypointId=" + wayPointId + ", but task doesn't exist, finishing activity");
            resyncTasks();
            finish();
            return;
        }
        Waypoint waypoint = task.getWayPointById(wayPointId);
        if(waypoint == null) {
            BringgLog.error(TAG, "waypoint selected for taskId=" + taskId +
                    ", waypointId=" + wayPointId + ", but waypoint doesn't exist, finishing activity");
            resyncTasks();
            finish();
        } else if(waypoint.isStarted() && getStateManager().isOnShift() && !getApp().getSDKClientInstance().hasActiveGeofenceForWayPoint(waypoint.getId())) {
            getStateManager().setGeofenceAlerts(task);
            String message = "way point was started but there were no active geofence, taskId=" + taskId + ", waypointId=" + wayPointId;
            BringgLog.nonFatal(TAG, message, new IllegalStateException(message));
        }
    }

    @Override
    public void openAddressComment(@NonNull final ActionData actionData) {
        // Skipped while finishing or backgrounded. The comment screen's result returns through
        // onActivityResult to the action callbacks.
        if (isFinishing() || !isInForeground()) {
            return;
        }
        TaskActionItem actionItem = actionData.getActionItem();
        startActivityForResult(new Intent(this, CommentAddressActivity.class)
                .putExtra("extra_task_id", actionData.getTaskId())
                .putExtra("extra_way_point_id", actionData.getWayPointId())
                .putExtra("extra_title", actionItem.getTitle())
                .putExtra("action data", actionData), CommentAddressActivity.REQUEST_CODE);
    }

    @Override
    public void openForm(@NonNull ActionData actionData) {
        if (isFinishing() || !isInForeground()) {
            return;
        }
        ContentManager contentManager = getContentManager();
        String logoUrl = contentManager.getLogoUrl(actionData.getTaskId());
        Task task = contentManager.getTaskById(actionData.getTaskId());
        FormArguments formArguments = new FormArguments.Builder(FormArguments.FormType.TASK, actionData, logoUrl, task).build();
        FormFragment formFragment = FormFragment.newInstance(formArguments);
        // The form is added on top of the pager with a back stack entry, so close() and the back
        // key pop it. onFormSubmitted removes it and reports the pending action done.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(getMainContainerViewId(), formFragment, "FormFragment")
                .commit();
    }

    public void pauseTask(final @NonNull Task task){

        int closeTaskMessageResId = R.string.back_pressed_while_started_message;


        // Asks before leaving a started task. The dialog gets a CallbackAdapter holding the task
        // and an ActivityTypeSelectedListener as its two listeners.
        DialogUtil.createYesNoDialog(TaskActivity.this, 0, closeTaskMessageResId, new CallbackAdapter(this, task),
                new ActivityTypeSelectedListener(this));

    }

    public void progressOnNonCurrentWayPoint(Task task, Waypoint currentWayPoint, long wayPointId) {
        // When the configuration forces progress on the current waypoint, the pager jumps back to
        // it. Otherwise a confirmation dialog hands the chosen waypoint to
        // FutureWayPointProgressListener and is kept in currentDialog.
        boolean shouldStop = getApp().getConfig().forceCurrentWayPointProgress();
        if (shouldStop) {
            currentWayPoint.getId();
            task.getStatus();
            replaceWayPointFragment(task.getId(), currentWayPoint.getId());
        }
        else {
            currentDialog = DialogUtil.createYesNoDialog(this, R.string.notice, R.string.dialog_mesage_progress_at_future_way_point, new FutureWayPointProgressListener(this, task, wayPointId), null);
        }
    }


    @NonNull
    @Override
    public List<InventoriesAdapterInventoryItem> removeFullyRejectedInventories(@NonNull Collection<? extends InventoryItem> inventories) {
        // Fully rejected inventories are removed before the list is wrapped into adapter items.
        return InventoriesAdapterInventoryItem.createAdapterItemsByInventoryItems(InventoryEditor.removeFullyRejectedInventories(inventories));
    }

    @Override
    public void removeTaskActionFragment() {
        // The pop is immediate so the actions fragment is gone before handleActionClicked starts
        // the chosen action.
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Removing the current way point fragment from the stack and replacing with the new one with
     * the given arguments.
     *
     * @param taskId the task id to pass to the new way point fragment
     * @param wayPointId the way point id that is now the way point that should be present to the user
     */
    public void replaceWayPointFragment(final long taskId, final long wayPointId) {
        // Skipped in the background because the pop below is rejected once the fragment manager
        // has saved its state.
        if (!isInForeground()) {
            return;
        }
        getSupportFragmentManager().popBackStack();
        updateWayPointFragments(taskId, wayPointId);
    }

    public void replaceWayPointFragmentWithDelay(final long taskId, final long wayPointId) {
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. ReplaceWayPointRunnable runs after 1000 ms while holding this activity.
        new Handler().postDelayed(
                new ReplaceWayPointRunnable(this, taskId, wayPointId),
                1000);
    }

    @Override
    public void resyncTasks() {
        getApp().getSDKClientInstance().getTaskFetcher().retrieveTasksIfAllowed();
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.resync_tasks, "Task ID: = " + currentTaskId);
    }

    @Override
    public void setActivityResultCode(int code) {
        // The launch intent is returned as the result data, so the caller gets back the ids it
        // passed in.
        setResult(code, getIntent());
    }

    public void setCurrentTaskId(long taskId, long wayPointId) {
        // Does nothing when both ids already match. currentTaskId is updated before the lookup, so
        // a missing task clears the active state of the previous id and finishes with the new id
        // set.
        if (currentTaskId != taskId || currentWayPointId != wayPointId) {

            long existingTaskId = currentTaskId;
            currentTaskId = taskId;

            Task existingLocalTask = getLocalTask(taskId);
            if (existingLocalTask == null) {
                BringgLog.error(TAG, "finishing task activity - task not found locally, updatedTaskId=" + taskId + ", existingTaskId=" + existingTaskId);
                getStateManager().clearActiveTask(existingTaskId);
                finish();
                return;
            }
            // Fallback order is the requested waypoint, then the current one, then the last one,
            // then 0. For example, a waypoint id that is not in the task selects the task's
            // current waypoint.
            Waypoint wayPoint = existingLocalTask.getWayPointById(wayPointId);

            if (wayPoint == null) {
                wayPoint = existingLocalTask.getCurrentWayPoint();
            }

            if (wayPoint == null) {
                wayPoint = existingLocalTask.getLastWayPoint();
            }
            currentWayPointId = wayPoint == null ? 0 : wayPoint.getId();

            // A new inventory editor is built for every switch, since it is bound to the task id,
            // pick-up flag and waypoint id.
            inventoryEditor = new InventoryEditor(getContentManager(), getConfig(), true, existingLocalTask.isPickUp(), existingLocalTask.getId(), currentWayPointId, getSdk().getClusterActions(), getSdk().getInventoryActions(), this);

            NotificationUtil.cancelNotification(this, existingLocalTask.getIdAsInteger());

            String title;
            // Cluster tasks are titled as a pick-up or drop-off area. Other tasks use their
            // external id in the quantifier string.
            if(existingLocalTask.isCluster()) {
                title = BringgResources.INSTANCE.getString(existingLocalTask.isPickUp() ? R.string.pickup_area : R.string.dropoff_area);
            } else {
                title = BringgResources.INSTANCE.getStringFormat(R.string.quantifier_string)
                        .with("string_value", existingLocalTask.getExternalId())
                        .format();
            }

            TextView taskIdTextView = findViewById(R.id.tv_title_task_id);
            if(taskIdTextView != null) {
                taskIdTextView.setText(title);
            }
            if(actionBar != null) {
                actionBar.setTitle(title);
            }

            updateWayPointFragments(existingLocalTask.getId(), currentWayPointId);

            // Each switch adds another observer of cancelled tasks, bound to the activity's
            // lifecycle and tied to the new task id.
            getSdk().getTaskRemovedEventHandler().getCanceledTasks().observe(this, new CanceledTasksObserver(this, taskId));
        }
    }

    public void setTaskState(@NonNull Task task) {
        // With start-on-accept configured, an accepted task is started on every resume. Otherwise
        // a started task is resumed only while on shift.
        if(getApp().getConfig().getStartOnAccept() && task.getStatus() == Task.Status.STATUS_ACCEPTED){
            tryStartTask(task, ActionResultCallback.START);
        }
        else {
            if (task.isStarted() && getStateManager().isOnShift()) {
                // task is started locally
                getStateManager().resumeTask(task);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors every title change into the action bar title.
        setActionBarTitle(String.valueOf(title));
    }

    @Override
    public boolean shouldCompleteLastWayPointOnLastTask(long currentTaskId, Waypoint wayPoint) {
        // All three must hold: this is the last waypoint of the only task, the merchant mode is
        // restaurant, and an active team has a valid location.
        return isLastWayPointOnLastTask(currentTaskId, wayPoint) &&
                getConfig().getMerchantMode() == Configuration.MERCHANT_MODE_RESTAURANT && getSdk().getTeamRepository().getActiveTeamWithValidLocation() != null;
    }

    @Override
    public boolean shouldProceedToNextOrder(long currentTaskId, Waypoint wayPoint) {
        // Moves on to the next order only when start is not suggested, routing or a task ordering
        // is configured, and this is not the last waypoint of the last task.
        return !getApp().getConfig().shouldSuggestStart() &&
                (getConfig().isRouteMode() || getConfig().getTaskOrderingMethod() != SortType.NONE) &&
                !isLastWayPointOnLastTask(currentTaskId, wayPoint);
    }

    public void showActionsDialog(@StringRes int titleId, @NonNull Collection<? extends TaskActionItem> actions, final boolean isMandatory, @Nullable PendingActionCallback callback) {
        // The earlier pending callback is dropped first. The new callback is not stored in the
        // field here; it travels with TaskActionCallbackAction until an action is chosen.
        clearPendingCallback(null);
        showNewActionsDialog(titleId, actions, isMandatory, callback);
    }

    public void showNewActionsDialog(@StringRes int titleId, @NonNull Collection<? extends TaskActionItem> actions, final boolean isMandatory, @Nullable PendingActionCallback callback) {
        // The actions are copied before being handed to the view model, so the handler keeps its
        // own list.
        final List<TaskActionItem> allTaskActionItems = new ArrayList<>(actions);
        taskActionSelectionViewModel.setActions(actions);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After state is saved a dialog commit would throw, so the dialog is skipped and only
        // logged, and the callback is never invoked.
        if (fragmentManager.isStateSaved()) {
            // can't commit - causes an exception
            BringgLog.error(TAG, "skip mandatory actions - fragment manager state already saved");
        }

        else {
            ActionsDialogFragment.showDialog(fragmentManager, BringgResources.INSTANCE.getString(titleId));
            taskActionSelectionViewModel.getSelectedAction().removeObservers(this);
            taskActionSelectionViewModel.getSelectedAction().observe(this, new EventObserver<>(new TaskActionCallbackAction(this, allTaskActionItems, isMandatory, callback)));
        }
    }

    @Override
    public void startBrowserAction(@NonNull ActionData actionData, @NonNull String title, @NonNull String callbackUrl) {
        // The tag "BrowserFragment" is what isBrowserFragmentOnTop and onBackPressed look for.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .add(getMainContainerViewId(), TaskBrowserFragment.getInstance(actionData, title, callbackUrl), "BrowserFragment")
                .commit();
    }

    @Override
    public void startCollectCashActivity(@NonNull ActionData actionData, final @NonNull Task task) {
        WayPointFragment fragment = getVisibleWayPointFragment();
        if (fragment != null) {
            // The amount passed on is the task's remaining unpaid sum.
            fragment.startCollectCashActivityWithResult(actionData, task.getLeftToBePaid());
        } else {
            ActionMonitor.getInstance().onError(TAG, "failed to startCollectCashActivity");
        }
    }

    @Override
    public void startCollectTipActivity(boolean needResult, @NonNull ActionData actionData) {
        WayPointFragment fragment = getVisibleWayPointFragment();
        if (fragment != null) {
            if (needResult){
                fragment.startCollectTipActivityWithResult(actionData);
            } else {
                fragment.startCollectTipActivity(actionData);
            }
        } else {
            ActionMonitor.getInstance().onError(TAG, "failed to startCollectTipActivity");
        }
    }

    @Override
    public void startScanActivity(@NonNull ActionData actionData, boolean canUpdateInventory) {
        // The scan is always marked mandatory. Question results are attached only when there are
        // some, and the outcome returns to onActivityResult under request code 49374.
        Intent scanIntent = new Intent(this, ScanActionActivity.class)
                .putExtra("taskId", actionData.getTaskId())
                .putExtra("way point id", actionData.getWayPointId())
                .putExtra("update_inventory", canUpdateInventory)
                .putExtra("isMandatory", true)
                .putExtra("action data", actionData);
        ArrayList<QuestionResult> questionResults = actionData.getQuestionsResults();
        if (!questionResults.isEmpty()){
            scanIntent.putParcelableArrayListExtra("question_results", questionResults);
        }
        startActivityForResult(scanIntent, 49374);
    }

    public void startUpdateInventoryActivity(@NonNull ActionData actionData) {
        WayPointFragment fragment = getVisibleWayPointFragment();
        if (fragment != null) {
            fragment.startUpdateInventoryActivity(actionData);
        } else {
            ActionMonitor.getInstance().onError(TAG, "failed to startUpdateInventoryActivity");
        }
    }

    @Override
    public void takePicture(@NonNull ActionData actionData) {
        if (isFinishing() || !isInForeground()) {
            return;
        }
        PhotoActionSelectionDialog dialogFragment = new PhotoActionSelectionDialog();
        // The photo source chosen in the dialog is handled by DialogActionHandler with this
        // action's data.
        dialogFragment.getAction().observe(this, new EventObserver<>(new DialogActionHandler(this, actionData)));
        dialogFragment.show(getSupportFragmentManager(), "take_photo_action_selection_dialog");
    }

    @Override
    public void takeSignature(@NonNull ActionData actionData, boolean isMandatory, @NonNull String description,
                              @Nullable ShareWithCustomerOptions shareWithCustomerOptions) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.comment_signature, "starting take signature activity for action=" + actionData, actionData.getTaskId());
        Bundle extras = new Bundle();
        extras.putParcelable("action data", actionData);
        // The touch-points flag comes from the action item. The share option code is added only
        // when options are given.
        extras.putBoolean("take_touch_points", actionData.getActionItem().isTakeTouchPointsEnabled());
        if(shareWithCustomerOptions != null) {
            extras.putInt("share_with_customer", shareWithCustomerOptions.getCode());
        }
        startActivityForResult(new Intent(this, TakeSignatureActivity.class).putExtras(extras), WayPointActionHandler.GET_SIGNATURE_NOTE);
    }

    @Override
    public void tryStartTask(@NonNull Task task, @NonNull ResultCallback<AppTaskStartResult> callback) {
        // The start is manual, and the caller's callback is wrapped in a ScanResultCallback
        // together with this activity and the task.
        getStateManager().startTask(task, ActionType.MANUAL, new ScanResultCallback(this, task, callback));
    }

    @Nullable
    public Waypoint getWayPoint(long wayPointId) {
        // Looks only inside the current task, so a waypoint of another task gives null.
        long taskId = getCurrentTaskId();
        Task task = getLocalTask(taskId);
        return task != null ? task.getWayPointById(wayPointId) : null;
    }

    public void displayCancelTaskDialog(@NonNull ActionData actionData) {
        if (isInForeground()) {
            // Variant for cancelling from an action: the cancel flow carries the action data and
            // runs through doWhenOnShift.
            doWhenOnShift(new DismissTaskAction(this, actionData));
        } else {
            ActionMonitor.getInstance().onError("DismissTaskFragment was not displayed ", "task activity is not in foreground");
        }
    }

    @Override
    public boolean allowedShowingPopup() {
        // Popups are always refused on this screen.
        return false;
    }

    /**
     * Private bridge to the parent's back handling, used by the static helpers so this class's
     * onBackPressed override does not run again.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }
}
