/*
 * Runs the main task list screen. At launch it decides whether to hand off to login or to reopen
 * the last recorded screen. Otherwise it builds the shift slider, toolbars and task list, then
 * reacts to shift, location, configuration and task list changes. Lifecycle order sets up the
 * shared state: onCreate runs handleLaunchIntent and then initOrLogout, which creates the slider,
 * animator and colors that later methods read. onStart registers six broadcast receivers into
 * fields, and onStop and onDestroy release them through unregisterReceivers. New unaccepted tasks
 * go through showFreeTaskAlerts to the mass-accept or free-task fragments, while onTaskChosen
 * sends a tapped task to the task, pickup or inventory screens.
 */
package com.galvoria.client.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ncorti.slidetoact.SlideToActView;
import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.AlertActionHandler;
import com.galvoria.client.controllers.AppRatingController;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.controllers.NeedToLeaveManager;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.StateManager;
import com.galvoria.client.controllers.login.QRCodeRequestPayload;
import com.galvoria.client.controllers.login.SSORequestPayload;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.receivers.AnalyticsReceiver;
import com.galvoria.client.receivers.UpdateReceiver;
import com.galvoria.client.ui.adapters.TaskListAdapter;
import com.galvoria.client.ui.dialogs.MergeTasksConfirmDialog;
import com.galvoria.client.ui.dialogs.NightModeSelectionDialog;
import com.galvoria.client.ui.fragments.FreeTaskFragment;
import com.galvoria.client.ui.fragments.MassAcceptFragment;
import com.galvoria.client.ui.fragments.WhatNextFragment;
import com.galvoria.client.ui.viewmodels.LocationState;
import com.galvoria.client.ui.viewmodels.MassAcceptViewModel;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.UIState;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.ui.DisplayUtils;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import app.home.ActivityActionTask;
import app.mappers.ClickActionHandler;
import app.callbacks2.DialogDismissReset;
import app.ui.handlers.ClickHandler;
import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ViewActionClickListener;
import notifiers.HomeStateChangedNotifier;
import transport.BackgroundRestrictedCancelListener;

import evlaria.controllers.AnalyticsController;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.Break;
import evlaria.models.TasksAndBreaks;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.util.Utils;
import evlaria.util.event.EventObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

/**
 * Allows basic task management: view, select multiple, reorder, merge
 */
public class TaskListActivity extends BaseTasksListActivity implements
        WhatNextFragment.OrderSuggestionInterface, TaskListAdapter.ListCallback, AlertActionHandler.AlertActionInteraction {

    /**
     * Boolean extra read by handleLaunchIntent. It switches the screen to its off-shift state only
     * when the SDK client also reports that no shift is running.
     */
    public static final String SHIFT_OFF_FLAG = "shift_status_off";
    /**
     * Serves two purposes. As the launch intent's action it makes initUIStates set
     * suggestOrdersPending, and as a local broadcast action it is one of the filters routed to
     * taskStateReceiver in onStart.
     */
    public static final String ACTION_SUGGEST_ORDERS = "ACTION_SUGGEST_ORDERS";

    /**
     * Both pending-tasks actions below are added to a single filter on pendingTasksDataReceiver in
     * onStart.
     */
    public static final String ACTION_PENDING_TASKS_DATA = "pending_tasks_data";
    public static final String ACTION_REMOVE_PENDING_TASKS_DATA_FRAGMENT = "action_remove_pending_tasks_data_fragment";
    public static final String ACTION_LONG_PROCESS_GROUP_TASK_FINISHED = "long_process_group_task_finished";

    /**
     * Result code for REQUEST_CODE_TASK_ACTIVITY. When onActivityResult sees it, the returned
     * taskId is opened through openTaskFromIntent and onTaskChosen.
     */
    public static final int RESULT_CODE_CHOOSE_NEXT_TASK = 111;

    /**
     * The one snackbar this screen tracks. showTopSnackBar replaces it and dismissSnackBar clears
     * it, and onResume shows it again when the night-mode dialog is not being offered.
     */
    @Nullable
    public Snackbar snackBar;

    /**
     * Created in initUIStates from the slider and the display size. onShiftStart and onShiftEnd
     * call it, so they depend on initUIStates having run.
     */
    public ShiftSliderAnimator shiftSliderAnimator;
    public SlideToActView shiftSlider;

    /**
     * Its background switches between the two colors below in setShiftUiState. It is also the
     * parent used for layout params when the late dialog view is inflated.
     */
    public ViewGroup contentView;
    /**
     * Both colors are filled in initUIStates: white for on shift and light grey for off shift.
     */
    public int onShiftBackgroundColor, offShiftBackgroundColor;
    /**
     * suggestOrdersPending asks for the what-next suggestion on a later list update. exitingApp
     * marks an exit by back press so onDestroy skips onForceClose. multiSelectionEnabled is what
     * isMultiTaskSelectionEnabled reports.
     */
    public boolean suggestOrdersPending, exitingApp, multiSelectionEnabled;
    /**
     * Set once the night-mode selection has been offered, so onResume offers it at most once per
     * activity instance.
     */
    public boolean nightModeDialogShown;
    /**
     * Created only in the logged-in branch of initOrLogout. onShiftEnd calls it directly.
     */
    public AppRatingController appRatingController;

    /**
     * defaultToolbar holds the normal toolbar while multi-select is active, and
     * disableMultiSelection puts it back into toolBar. multiSelectToolbar stays null until
     * multi-select is first enabled.
     */
    public Toolbar multiSelectToolbar, defaultToolbar;

    /**
     * Set when the task screen returns RESULT_CODE_PROCEED_AUTO_START. onPostResume consumes it,
     * and showAutoStartDialog clears it.
     */
    public boolean autoStartPending;
    /**
     * Created in onResume when device storage is full. onPause dismisses and nulls it, so each
     * resume shows it afresh.
     */
    public Dialog storageFullDialog;
    /**
     * Activity-scoped view model. It receives the task list for MassAcceptFragment and is asked
     * whether a group of task ids was already acknowledged.
     */
    public MassAcceptViewModel massAcceptViewModel;
    /**
     * Each receiver field is assigned in onStart and nulled in unregisterReceivers. A null field
     * therefore means nothing is registered for it.
     */
    public BroadcastReceiver pendingTasksDataReceiver;
    /**
     * Started by onLateClicked to dismiss the late dialog after 3000 ms. Each click stores a new
     * Timer here.
     */
    public Timer lateDialogTimer;
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver taskStartFromNotificationReceiver;
    public BroadcastReceiver configChangeReceiver;
    public BroadcastReceiver taskStateReceiver;
    public BroadcastReceiver needToLeaveReceiver;

    /**
     * Nulling the field after dismissing makes repeated calls harmless. It also leaves onResume
     * nothing to re-show.
     */
    public final void dismissSnackBar() {
        if (snackBar != null) {
            snackBar.dismiss();
            snackBar = null;
        }
    }

    @NonNull
    public final String getShiftSliderText() {
        // The same start-shift label is set at UI init, on shift end and on a new configuration.
        return BringgResources.INSTANCE.getString(R.string.slide_to_start_shift);
    }

    /**
     * @return true if the login activity was started, otherwise false
     */
    @SuppressWarnings("UnusedReturnValue")
    public final boolean handleLaunchIntent(@NonNull final Intent intent) {
        // Shift state is read from the SDK client first. The off flag takes effect only when the
        // SDK agrees there is no shift. An active shift while the slider is still visible moves
        // the UI to the on-shift state.
        boolean shiftStarted = getApp().getSDKClientInstance().isOnShift();
        if (intent.getBooleanExtra(SHIFT_OFF_FLAG, false) && !shiftStarted) {

            onShiftEnd();
        } else if (shiftStarted && shiftSlider != null && shiftSlider.isShown()) {
            onShiftStart();
        }

        // Either a QR payload or a non-empty SSO payload marks the intent as a login request.
        final QRCodeRequestPayload qrCodePayload = QRCodeRequestPayload.fromIntent(intent);
        final SSORequestPayload ssoPayload = SSORequestPayload.fromIntent(intent);

        final boolean isLoginIntent = qrCodePayload != null || ssoPayload.isNotEmpty();
        // Intents that are not login requests go to AlertActionHandler, which acts on their action
        // and extras.
        if (!isLoginIntent) {
            AlertActionHandler.onAction(this, intent);
        } else if (isLoggedOut()) {
            // Returning true tells onCreate to skip all initialization, because the login screen
            // takes over.
            startLoginActivity(intent);
            return true;
        } else if (qrCodePayload != null) {
            // When already logged in, a QR payload refreshes tokens instead of starting login. An
            // SSO-only payload does nothing more here.
            getStateManager().refreshTokens(qrCodePayload);
        }

        // If the task was brought to the front and the last recorded screen is a different class,
        // that screen is started by name with the same extras and action. This returns the user to
        // where they were.
        if (((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
                && !StateManager.getLastScreen().equals(getClass().getName())) {
            try {
                // If the stored name does not resolve to a class, ClassNotFoundException is
                // caught, only printed, and this screen stays.
                Class<?> lastScreen = Class.forName(StateManager.getLastScreen());
                Intent newIntent = new Intent(this, lastScreen);
                newIntent.putExtras(intent);
                newIntent.setAction(intent.getAction());

                // The active task is looked up only when the caller gave no taskId. The state
                // manager's active id is tried first, then the content manager's active task.
                if (!newIntent.hasExtra("taskId")) {
                    long activeTaskId = getStateManager().getActiveTaskId();
                    Task activeTask = getContentManager().getTaskById(activeTaskId);
                    if (activeTask == null) {
                        activeTask = getContentManager().getActiveTask();
                    }

                    if (activeTask != null) {// Passing task ID
                        long wayPointId = activeTask.getCurrentWayPointId();
                        // The id put here is the id of the task whose waypoint is passed, so
                        // both refer to the same task after the fallback.
                        newIntent.putExtra("taskId", activeTask.getId());
                        // The key "way point id" with spaces is the same one read in
                        // onActivityResult and written by showAutoStartDialog.
                        newIntent.putExtra("way point id", wayPointId);
                    }
                }
                startActivity(newIntent);
                String screenName = StateManager.getLastScreen();
                String intentAsString = Utils.intentToString(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Every path except the login hand-off returns false, including the path that relaunches
        // the last screen.
        return false;
    }

    public final void applyThemeColors() {
        LinearLayout linearLayout = findViewById(R.id.main_activity_layout);

        // Invalidating each direct child of the main layout makes it redraw with the current
        // colors.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            child.invalidate();
        }

        // shiftSlider is null until initUIStates runs, so the guard covers calls made before UI
        // init or without it.
        if (shiftSlider != null) {
            shiftSlider.setOuterColor(ColorManager.INSTANCE.getColor(this));
            shiftSlider.setIconColor(ColorManager.INSTANCE.getColor(this));
        }
        setStatusBarColor();
    }

    public final void removeFragments(@NonNull FragmentManager fragmentManager,
                                      @NonNull Collection<Fragment> fragments) {
        // An empty collection returns before any transaction is begun.
        if (fragments.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            // Every fragment is hidden and removed within the same transaction.
            transaction.hide(fragment).remove(fragment);
        }
        // The commit is synchronous and allows state loss. The removal therefore takes effect at
        // once, even after state has been saved.
        transaction.commitNowAllowingStateLoss();
    }

    public final void openTaskFromIntent(@NonNull Intent data) {
        // -1 is the no-id sentinel. A missing extra, or an id not found in the content manager,
        // opens nothing.
        long selected_task_id = data.getLongExtra("taskId", -1L);
        if (selected_task_id != -1) {
            Task task = getContentManager().getTaskById(selected_task_id);
            if (task != null) {
                onTaskChosen(task);
            }
        }
    }

    public final void showFreeTaskAlerts() {
        // Maps each shown FreeTaskFragment by task id. Entries still in the map after the scan
        // below count as stale and are removed.
        Map<Long, Fragment> freeTaskFragmentsMap = new HashMap<>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            // While a mass-accept fragment is present the method returns at once, so no alerts are
            // added or removed over it.
            if (fragment instanceof MassAcceptFragment) {
                return;
            }
            if (fragment instanceof FreeTaskFragment) {
                freeTaskFragmentsMap.put(((FreeTaskFragment) fragment).taskId(), fragment);
            }
        }

        List<Task> newTasks = getContentManager().getTasksFromMemory();
        LinkedList<Task> unassignedAndUnacceptedTasks = new LinkedList<>();
        Set<Long> acceptedIds = new HashSet<>();

        for (Task task : newTasks) {
            ClusterArea cluster = task.getClusterArea();
            // For a cluster task, each waypoint's locally known task is collected and recorded as
            // accepted. It is also taken out of the unaccepted list, which covers tasks queued
            // before the cluster was reached in the loop.
            if (cluster != null) {
                Waypoint[] wayPoints = cluster.getWayPoints();
                ArrayList<Task> clusterTasks = new ArrayList<>(wayPoints.length);
                for (Waypoint wayPoint : wayPoints) {
                    final Task clusterTask = getLocalTask(wayPoint.getTaskId());
                    if (clusterTask != null) {
                        // The id removed from the stale map is the cluster task's own id. It is
                        // removed as soon as any of its waypoint tasks is found locally.
                        freeTaskFragmentsMap.remove(task.getId());
                        acceptedIds.add(clusterTask.getId());
                        unassignedAndUnacceptedTasks.remove(clusterTask);
                        clusterTasks.add(clusterTask);
                    }
                }
                // A cluster whose waypoints resolve to two or more local tasks opens the
                // mass-accept flow. With one or none, nothing is shown for that cluster.
                if (clusterTasks.size() > 1) {
                    showIncomingClusterDialogFragment(clusterTasks);
                }
            } else if (!task.isAccepted() && !acceptedIds.contains(task.getId())) {
                // Only non-cluster tasks that are unaccepted and not already claimed by a cluster
                // are queued. A cluster later in the list can still remove them.
                unassignedAndUnacceptedTasks.add(task);
            }
        }

        // remove mission if not in list anymore
        removeFragments(getSupportFragmentManager(), freeTaskFragmentsMap.values());

        // With batch notifications on and more than one candidate, all of them go to one
        // mass-accept fragment. For example, three unaccepted tasks give one mass dialog, while a
        // single task always takes the per-task path.
        if (getConfig().isBatchAcceptNotifications() && unassignedAndUnacceptedTasks.size() > 1) {
            showIncomingClusterDialogFragment(unassignedAndUnacceptedTasks);
        } else if (!unassignedAndUnacceptedTasks.isEmpty()) {
            // LinkedHashMap keeps the list order. The free task controller decides which
            // candidates actually get an alert.
            Map<Long, Task> freeTasksMap = new LinkedHashMap<>();
            for (Task unassignedAndUnacceptedTask : unassignedAndUnacceptedTasks) {
                if (getApp().getFreeTaskController().shouldShowTaskAlert(unassignedAndUnacceptedTask)) {
                    freeTasksMap.put(unassignedAndUnacceptedTask.getId(), unassignedAndUnacceptedTask);
                }
            }

            // Called with the filtered map even when the controller rejected every candidate and
            // the map is empty.
            FreeTaskFragment.Companion.onFreeTasksChanged(getSupportFragmentManager(), freeTasksMap);
        }
    }

    public final void showTopSnackBar(@NonNull Snackbar snackBar) {
        // The previous snackbar is dismissed first, so only one is tracked and visible.
        dismissSnackBar();

        final int snackBarBackgroundColor = ResourcesCompat.getColor(
                getResources(), R.color.top_notification_background, getTheme());
        snackBar.setActionTextColor(Color.WHITE);

        // Stored before it is shown, so that dismissSnackBar and onResume can reach it.
        this.snackBar = snackBar;
        View view = this.snackBar.getView();
        view.setBackgroundColor(snackBarBackgroundColor);

        this.snackBar.show();
    }

    public void unregisterReceivers() {
        // Local receivers are released through LocalBroadcastManager and updateReceiver through
        // the context, matching how onStart registered each one. Nulling the fields makes the
        // second call, from onDestroy after onStop, do nothing.
        if (pendingTasksDataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingTasksDataReceiver);
            pendingTasksDataReceiver = null;
        }

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

        if (taskStartFromNotificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskStartFromNotificationReceiver);
            taskStartFromNotificationReceiver = null;
        }

        if (configChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(configChangeReceiver);
            configChangeReceiver = null;
        }

        if (taskStateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskStateReceiver);
            taskStateReceiver = null;
        }

        if (needToLeaveReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(needToLeaveReceiver);
            needToLeaveReceiver = null;
        }
    }

    public void askForDrawOverlaysPermissionIfNeeded(@NonNull PermissionsManager permissionsManager,
                                                     @NonNull Activity activity) {
        // The overlay permission is only needed when floating views are allowed or rapid SOS is
        // enabled. With neither, nothing is asked.
        boolean rapidSosEnabled = getConfig().getRapidSosConfig().isEnabled();

        if (!getConfig().isCanDisplayFloatingView() && !rapidSosEnabled) {
            return;
        }

        if (!permissionsManager.canDrawOverlays(activity)) {
            // The last argument is the inverse of the rapid SOS flag and is passed on as
            // showLater.
            showDialogRequestSystemPermission(activity, permissionsManager, !rapidSosEnabled);
        }
    }

    @Override
    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    public void delegateBackPress() {
        // Goes straight to the parent's back handling, skipping this class's override. This lets
        // onBackPressed reuse it after its own checks.
        super.onBackPressed();
    }

    @Override
    public boolean hasStartedTasks() {
        return getContentManager().hasStartedTasks();
    }

    @Override
    public void onShiftEnd() {
        super.onShiftEnd();
        // Clears any location snackbar, brings the slider back with its start label, drops the
        // pending-tasks fragment and lets the rating controller decide on its dialog. It uses
        // fields that exist only after initOrLogout succeeded.
        dismissSnackBar();
        shiftSliderAnimator.animateShiftSliderIn();
        removePendingTasksDataFragment();
        shiftSlider.setText(getShiftSliderText());
        appRatingController.showDialogIfNeeded(this);
    }

    @Override
    public void onShiftStart() {
        super.onShiftStart();
        shiftSliderAnimator.animateShiftSliderOut();
        // Only the flag is set here. The suggestion itself appears on a later list update, once
        // shouldShowWhatsNext agrees.
        if (getConfig().shouldSuggestStart()) {
            suggestOrdersPending = true;
        }
    }

    @Override
    public void disableMultiSelection() {
        taskListFragment.disableMultiSelection();
        // Restores the toolbar saved in onOptionsItemSelected. multiSelectToolbar is null if
        // multi-select was never enabled, hence the guard.
        toolBar = defaultToolbar;
        toolBar.setVisibility(View.VISIBLE);
        if (multiSelectToolbar != null) {
            multiSelectToolbar.setVisibility(View.GONE);
        }
        multiSelectionEnabled = false;
    }

    @Override
    public void displayMergeConfirmationDialog(@NonNull Collection<Long> taskIds) {
        // The dialog receives only the count. The ids are held by DialogActionHandler, which gets
        // the dialog's action through an EventObserver bound to this activity's lifecycle.
        MergeTasksConfirmDialog mergeTasksConfirmDialog = MergeTasksConfirmDialog.newInstance(taskIds.size());
        mergeTasksConfirmDialog
                .getAction()
                .observe(this,
                        new EventObserver<>(
                                new DialogActionHandler(this, taskIds)));

        mergeTasksConfirmDialog.show(getSupportFragmentManager(), "TasksMergeFailedDialog");
    }

    public void forceUpgrade() {
        // The alert is not cancelable, so back cannot dismiss it. onResume calls this instead of
        // doing any other resume work.
        DialogUtil.showAlert(this,
                R.string.force_version_upgrade_title,
                R.string.force_version_upgrade_message,
                new DialogClickListener(this)).setCancelable(false);
    }

    @NonNull
    @Override
    public Intent generateAnalyticIntent(long taskId, long wayPointId, @NonNull String action, int foregroundState) {
        // Builds an explicit intent for AnalyticsReceiver carrying the task, waypoint and
        // foreground state. The action names the event, such as the reminder start and view-order
        // events sent further down.
        return new Intent(this, AnalyticsReceiver.class)
                .putExtra("task_id", taskId)
                .putExtra("way_point_id", wayPointId)
                .putExtra("key_foreground_state", foregroundState)
                .setAction(action);
    }

    public ActionMonitor getActionMonitor() {
        // The shared instance is cached lazily in the inherited field the first time it is needed.
        if (actionMonitor == null) {
            actionMonitor = ActionMonitor.getInstance();
        }
        return actionMonitor;
    }

    @NonNull
    @Override
    public AnalyticsController getAnalytics() {
        return getApp().getAnalytics();
    }

    @NonNull
    @Override
    public NeedToLeaveManager getNeedToLeaveManager() {
        return getApp().getNeedToLeaveManager();
    }

    @NonNull
    @Override
    public List<Task> getTasksFromCache() {
        // When the config hides tasks that are inside clusters, only tasks outside clusters are
        // listed.
        if (getConfig().hideTaskListOnCluster()) {
            return getContentManager().getTasksOutsideCluster();
        } else {
            return getContentManager().getTasksFromMemory();
        }
    }

    @NonNull
    @Override
    public List<Break> getBreaksFromCache() {
        // Wraps the provider's breaks in a new ArrayList, so callers get their own list.
        return new ArrayList<>(getApp().getSdkInstance().getBreakProvider().getBreaks());
    }

    public void getShiftStatus() {
        // The UI follows the state manager's shift flag first. The local shift start and the
        // active-task restore run only when no permissions are pending.
        boolean isOnShift = getStateManager().isOnShift();
        setShiftUiState(isOnShift);
        if (!isNeedPermissions && isOnShift) {
            StateManager stateManager = getStateManager();
            stateManager.startShiftLocally();
            onShiftStarted();
            // With no tasks there is no active task state to restore.
            if (getContentManager().getTaskCount() > 0) {
                restoreActiveTaskState();
            }
        }
    }

    @Override
    public int getForegroundState() {
        return getApp().getForegroundState();
    }

    public boolean hasFragmentOverlay() {
        // Any back stack entry counts as an overlay, including the mass-accept and what-next
        // fragments that are added with addToBackStack.
        return getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void handleShiftStartFailed() {
        // Returns the slider to its start position so the user can slide again.
        shiftSlider.resetSlider();
    }

    @Override
    public void onLocationStateChanged(@NonNull LocationState state) {
        super.onLocationStateChanged(state);
        // When off shift, no location warning is kept.
        if (!state.isOnShift()) {
            dismissSnackBar();
            return;
        }

        // A missing permission takes priority over GPS being off. Its snackbar stays until
        // replaced or dismissed, and its action is handled by ViewActionClickListener.
        if (!state.isPermissionGranted()) {
            String permission = BringgResources.INSTANCE.getStringFormat(R.string.missing_permission)
                    .with("permission", "LOCATION")
                    .format();
            Snackbar snackBar = Snackbar.make(findViewById(getMainContainerViewId()), permission,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_settings,
                    new ViewActionClickListener(this));

            showTopSnackBar(snackBar);
            return;
        }

        // With permission granted, any old warning is cleared first, so available GPS leaves no
        // snackbar. Unavailable GPS shows the settings snackbar with ClickHandler.
        dismissSnackBar();
        boolean isAvailable = state.isAvailable();
        if (!isAvailable) {
            String warningMessage = BringgResources.INSTANCE.getString(R.string.gps_off_message_ios);
            Snackbar snackBar = Snackbar.make(findViewById(getMainContainerViewId()), warningMessage,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_settings,
                    new ClickHandler(this));

            showTopSnackBar(snackBar);

        }
    }

    public void initOrLogout() {
        // Records the task list as the current UI state. onDestroy resets it to null.
        getApp().getUiController().uiState = UIState.tasks_list;
        if (isLoggedOut()) {
            startLoginActivity();
        } else {
            // initUIStates runs first so the slider, content view and animator exist before the
            // shift LiveData observer is attached.
            initUIStates();
            getSdk().isShiftActive().observe(this, new TaskListObserver(this, 0));
            // The rating controller is built here and told of the app open. onShiftEnd later asks
            // it whether to show its dialog.
            appRatingController = new AppRatingController(getApplicationContext(),
                    getApp().getSharedPreferencesWrapper(), getApp().getSDKClientInstance());
            appRatingController.onAppOpen();
        }
    }

    public void initUIStates() {
        contentView = findViewById(R.id.content_view);
        // Both colors are stored for setShiftUiState rather than being read on every shift change.
        onShiftBackgroundColor = getResources().getColor(android.R.color.white);
        offShiftBackgroundColor = getResources().getColor(R.color.extra_light_grey);

        shiftSlider = findViewById(R.id.shift_slider);
        shiftSlider.setText(getShiftSliderText());

        int sliderColor = ColorManager.INSTANCE.getThemeColor(this);

        // When night mode is on and the theme color is dark, the label and inner color switch to
        // the night text color.
        if (ViewExtensions.isNightMode(shiftSlider) && ColorManager.INSTANCE.isDarkThemeColor(this)) {
            int textColor = getColor(R.color.night_mode_text_color);
            shiftSlider.setTextColor(textColor);
            shiftSlider.setInnerColor(textColor);
        }

        shiftSlider.setIconColor(sliderColor);
        shiftSlider.setOuterColor(sliderColor);
        // Slide events go to ShiftSliderListener, which starts the shift or resets the slider.
        shiftSlider.setOnSlideToActAnimationEventListener(new ShiftSliderListener());

        shiftSliderAnimator = new ShiftSliderAnimator(shiftSlider, DisplayUtils.getDisplaySize(this));

        // A launch with ACTION_SUGGEST_ORDERS requests order suggestions on a later list update.
        if (ACTION_SUGGEST_ORDERS.equals(getIntent().getAction())) {
            suggestOrdersPending = true;
        }

        // When offline at launch, a dialog offers the wireless settings. The return from settings
        // is handled in onActivityResult under NETWORK_SETTINGS_REQUEST_CODE.
        if (!getApp().isConnectionStatusOnline()) {
            DialogUtil.createOkCancelDialog(this,
                    R.string.error_message_network_unavailable, new Intent(Settings.ACTION_WIRELESS_SETTINGS),
                    Consts.RequestCodes.NETWORK_SETTINGS_REQUEST_CODE);
        }
    }

    @Override
    public boolean isAllowTaskReorder() {
        // Reordering needs both the config switch and an active shift.
        return getConfig().isAllowTaskReorder() && getStateManager().isOnShift();
    }

    public boolean isLoggedOut() {
        return !getApp().getSDKClientInstance().isLoggedIn();
    }

    @Override
    public boolean isMultiTaskSelectionEnabled() {
        return multiSelectionEnabled;
    }

    public void killApp() {
        // The state manager is told of the forced close first. The kill then runs 4000 ms later
        // through a Handler on the calling thread's looper.
        getStateManager().onForceClose();
        new Handler().postDelayed(ProcessKiller.instance, 4000);
    }

    public void killAppIfNeeded() {
        if (getConfig().isAppExpired()) {
            killApp();
        }
    }

    @Override
    public void navigateToFutureOrders() {
        navigateToFutureOrdersWithFlags(false);
    }

    public void navigateToFutureOrdersWithFlags(boolean fromPlanningDone) {
        // With future tasks disabled, only an error is logged. The extra tells the future screen
        // whether it was opened after planning was done.
        if (getConfig().isEnableFutureTasks()) {
            getActionMonitor().onAction(ActionMonitor.UserAction.screen_future);
            startActivity(new Intent(this, FutureTasksActivity.class).
                    putExtra("planning done", fromPlanningDone));
        } else {
            ActionMonitor.getInstance().onError("TaskListActivity", "navigateToFutureOrdersWithFlags: enable_future_tasks is disabled");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // back from the wireless settings opened while offline
            case Consts.RequestCodes.NETWORK_SETTINGS_REQUEST_CODE:
                // The shift status is rechecked only if the network is now available.
                if (BringgApp.isNetworkAvailable()) {
                    getShiftStatus();
                }
                break;
            case Consts.RequestCodes.REQUEST_CODE_TASK_ACTIVITY:
                // Choosing another task from the task screen opens it directly. An auto-start
                // result only sets the flag that onPostResume consumes.
                if (resultCode == RESULT_CODE_CHOOSE_NEXT_TASK) {
                    openTaskFromIntent(data);
                } else if (resultCode == Consts.ResultCodes.RESULT_CODE_PROCEED_AUTO_START) {
                    autoStartPending = true;
                }
                break;
        }

        // Checked for every request code. The task and waypoint ids default to 0 when the extras
        // are missing.
        if (resultCode == Consts.ResultCodes.RESULT_CODE_OPEN_TASK) {
            long wayPointId = data.getLongExtra("way point id", 0);
            long taskId = data.getLongExtra("taskId", 0);
            openTaskActivity(taskId, wayPointId);
        }
        // A result flagging a canceled task refreshes the list from the cache.
        if (data != null && data.getBooleanExtra("com.galvoria.client.ui.activities.EXTRA_TASK_CANCELED", false)) {
            refreshTaskAndBreakListFromCache();
        }
    }

    @Override
    public void onBackPressed() {
        // While multi-select is on, back only leaves multi-select and does not exit.
        if (isMultiTaskSelectionEnabled()) {
            multiSelectionEnabled = false;
            disableMultiSelection();
            return;
        }

        // If the another-device dialog is visible, the slider is shown again in the off-shift
        // state.
        if (anotherDeviceDialog != null && anotherDeviceDialog.isVisible()) {
            setShiftUiState(false);
        }

        // An open drawer consumes the back press. Otherwise the parent handles it, and if no back
        // stack entry remains afterwards the app is marked as exiting so onDestroy skips
        // onForceClose.
        if (!closeDrawer()) {
            delegateBackPress();
            if (!hasFragmentOverlay()) {
                exitingApp = true;
                getStateManager().onAppExit();
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launchIntent = getIntent();
        if (launchIntent != null && handleLaunchIntent(launchIntent)) {
            // login activity was started, don't init anything here
            return;
        }

        // Runs even when logged out. In that case it only starts login, and the observers below
        // are still attached.
        initOrLogout();

        getApp().getRemovedTasksController().getCanceledTasksToShow().observe(this,
                new LiveDataObserver(this));

        // ViewModelProvider scopes the view model to this activity, so it outlives configuration
        // changes. The factory supplies the SDK and the task actions.
        massAcceptViewModel = new ViewModelProvider(this,
                new MassAcceptViewModel.Factory(getSdk(), getApp().getTaskActions())
        ).get(MassAcceptViewModel.class);
        // Its close event is handled by PlanningDoneHandler through an EventObserver.
        massAcceptViewModel.getCloseEvent().observe(this, new EventObserver<>(new PlanningDoneHandler(this)));
        getApp().getFreeTaskController()
                .getFreeTasks()
                .observe(this, new app.callbacks2.LiveDataObserver(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When logged out, no task menu items are added.
        if (isLoggedOut()) {
            return true;
        } else if (hasTasks()) {
            final MenuInflater menuInflater = getMenuInflater();
            Configuration config = getConfig();

            if (config.allowViewingMap()) {
                int menuItem = R.menu.menu_item_task_map_view;
                menuInflater.inflate(menuItem, menu);
            }

            // Sort and group items need at least two tasks, while the map item needs only one.
            boolean hasMoreThanOneTask = getTaskCount() > 1;
            if (hasMoreThanOneTask) {
                if (config.isAllowTaskReorder()) {
                    menuInflater.inflate(R.menu.menu_item_sort_task_list, menu);
                }
                if (config.allowToGroupTasks()) {
                    menuInflater.inflate(R.menu.menu_item_group_tasks, menu);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Receivers are released again here. Fields already nulled by onStop make these calls do
        // nothing.
        unregisterReceivers();
        getApp().getUiController().uiState = null;
        // A destroy that did not come from a back-press exit is reported as a forced close.
        if (!exitingApp) {
            getStateManager().onForceClose();
        }
        super.onDestroy();
    }

    @Override
    public void onLateClicked(@NonNull final Task task) {
        // Inflated against contentView for layout params but not attached to it.
        final View customView = getLayoutInflater().inflate(R.layout.late_dialog_layout, contentView, false);
        TextView lateDialogMessage = customView.findViewById(R.id.late_dialog_message);
        String lateReason = task.getLateReason();
        // TextUtils.isEmpty also treats null as empty, so a missing late reason shows the
        // unknown-reason text.
        if (TextUtils.isEmpty(lateReason)) {
            lateDialogMessage.setText(BringgResources.INSTANCE.getString(R.string.unknown_reason));
        } else {
            lateDialogMessage.setText(lateReason);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        builder.setOnDismissListener(new TimerDismissListener(this));

        AlertDialog dialog = builder.create();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        // The window can be null. In that case the dialog keeps its default size and background.
        if (dialogWindow != null) {
            layoutParams.copyFrom(dialogWindow.getAttributes());
            // The width is 90% of the display width, so a 1080 px wide display gives a 972 px
            // dialog.
            layoutParams.width = (int) (DisplayUtils.getDisplaySize(this).x * 0.9f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the dim flag leaves the screen behind the dialog undimmed.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        dialog.show();

        // The dialog dismisses itself after 3000 ms through DismissDialogTask on a new Timer.
        lateDialogTimer = new Timer();
        lateDialogTimer.schedule(new DismissDialogTask(this, dialog), 3000);
    }

    public void onNewConfig() {
        // Passes the config to the list fragment, rebuilds the menu and reapplies colors and the
        // label. It reads shiftSlider, so it needs initUIStates to have run.
        taskListFragment.onConfigurationChanged(getConfig());
        invalidateOptionsMenu();
        applyThemeColors();
        shiftSlider.setText(getShiftSliderText());
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance go through the same launch handling. The login
        // result is ignored here because nothing follows it.
        handleLaunchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_multi_select_orders) {
            reportMenuEvent("select orders");
            // Multi-select is allowed only on shift. Otherwise a snackbar explains that the shift
            // must be on.
            if (isOnShift()) {
                multiSelectionEnabled = true;
                taskListFragment.enableMultiSelection();
                // The current toolbar is saved so disableMultiSelection can restore it.
                defaultToolbar = toolBar;
                defaultToolbar.setVisibility(View.GONE);

                multiSelectToolbar = findViewById(R.id.multi_select_toolbar);
                multiSelectToolbar.setTitle(BringgResources.INSTANCE.getString(R.string.multi_select_orders));

                if (getDrawerToggleDelegate() != null) {
                    multiSelectToolbar.setNavigationIcon(getDrawerToggleDelegate().getThemeUpIndicator());
                }
                multiSelectToolbar.setNavigationOnClickListener(new NavigationBackClickListener(this));

                multiSelectToolbar.setVisibility(View.VISIBLE);
            } else {
                showSnackBar(findViewById(R.id.main_activity_layout), R.string.shift_must_be_on);
            }
            // The item is reported as consumed in both branches.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Dismissing on pause keeps the dialog from outliving the visible screen. onResume
        // recreates it if storage is still full.
        if (storageFullDialog != null) {
            storageFullDialog.dismiss();
            storageFullDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so the overlay permission is checked again each time.
        askForDrawOverlaysPermissionIfNeeded(getApp().getPermissionsManager(), this);

        if (autoStartPending) {
            // The flag is cleared before the call so a later resume does not auto-start again.
            autoStartPending = false;
            getApp().getStateManager().autoStartNextTask(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the app is background restricted, only the dialog is shown and the rest of the
        // resume work is skipped. onStart likewise skips receiver registration in that case.
        if (Utils.isBackgroundRestricted(this)) {
            DialogUtil.createDialogOkCancel(this,
                    BringgResources.INSTANCE
                            .getStringFormat(R.string.message_disable_background_restricted)
                            .with("app_name", getString(R.string.app_name))
                            .format(), new ClickActionHandler(this),
                    new BackgroundRestrictedCancelListener(this), false);
            return;
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        // A forced upgrade blocks all other resume work.
        if (getApp().getVersionChecker().shouldForceUpgrade()) {
            forceUpgrade();
        } else {
            killAppIfNeeded();
            refreshTaskAndBreakListFromCache();
            // After a planning-done event, tasks are also fetched from the remote side.
            if (planningDoneEventReceived()) {
                getTasksFromRemote();
            }

            if (getStateManager().isInitialized()) {
                taskListFragment.showProgress(false);
            }
            applyThemeColors();

            if (getApp().getSDKClientInstance().isDeviceStorageFull()) {
                storageFullDialog = DialogUtil.createDialogOk(TaskListActivity.this, BringgResources.INSTANCE.getString(R.string.message_storage_full), new DialogDismissReset(this));
            }

            // The night-mode dialog is offered once per instance and is not added if a fragment
            // with its tag already exists. When it is not offered, a stored snackbar is shown
            // again.
            if (!nightModeDialogShown && getApp().getThemeModeController().shouldShowThemeSelection()) {
                nightModeDialogShown = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                String dialog = "night_mode_selection_dialog";
                if (fragmentManager.findFragmentByTag(dialog) == null) {
                    new NightModeSelectionDialog().show(fragmentManager, dialog);
                }
            } else {
                if (snackBar != null) {
                    snackBar.show();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Under background restriction, no shortcut action runs and no receivers are registered.
        if (Utils.isBackgroundRestricted(this)) {
            return;
        }

        // The log message names start_shift and end_shift as shortcut actions. Each one calls the
        // matching shift method.
        if (!isLoggedOut()) {
            Intent intent = getIntent();
            if (intent == null) {
                Log.e(TaskListActivity.class.getSimpleName(), "can't update shift state from shortcut actions - intent is null");
            } else if ("start_shift".equals(intent.getAction())) {
                startShift();
            } else if ("end_shift".equals(intent.getAction())) {
                endShift();
            }

            // Receivers are created anew on every start, to pair with unregisterReceivers in
            // onStop.
            taskStateReceiver = new TaskBroadcastReceiver(this);
            configChangeReceiver = new ConfigChangeReceiver(this);
            needToLeaveReceiver = new ChooseNextOrderReceiver(this);
            pendingTasksDataReceiver = new PendingTasksReceiver(this);
            taskStartFromNotificationReceiver = new TaskStartedReceiver(this);

            LocalBroadcastManager.getInstance(this).registerReceiver(taskStartFromNotificationReceiver,
                    new IntentFilter("ACTION_TASK_STARTED_FROM_NOTIFICATION"));

            IntentFilter filter = new IntentFilter(ACTION_PENDING_TASKS_DATA);
            filter.addAction(ACTION_REMOVE_PENDING_TASKS_DATA_FRAGMENT);
            LocalBroadcastManager.getInstance(this).registerReceiver(pendingTasksDataReceiver, filter);

            updateReceiver = new UpdateReceiver();
            // Package-replaced is a system broadcast, so it is registered on the context instead
            // of the local manager.
            registerReceiver(updateReceiver, new IntentFilter(Intent.ACTION_MY_PACKAGE_REPLACED));

            LocalBroadcastManager.getInstance(this).registerReceiver(configChangeReceiver, new IntentFilter("action_new_config"));

            LocalBroadcastManager.getInstance(this).registerReceiver(needToLeaveReceiver, new IntentFilter("choose next order"));
            // One receiver serves four task actions. Each registerReceiver call adds another
            // filter for the same receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(taskStateReceiver, new IntentFilter("task added"));
            LocalBroadcastManager.getInstance(this).registerReceiver(taskStateReceiver, new IntentFilter("task updated"));
            LocalBroadcastManager.getInstance(this).registerReceiver(taskStateReceiver, new IntentFilter("task list updated"));
            LocalBroadcastManager.getInstance(this).registerReceiver(taskStateReceiver, new IntentFilter(ACTION_SUGGEST_ORDERS));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceivers();
    }

    @Override
    public void onSuggestedOrderSelected(@NonNull Task task) {
        // canStartTask receives the task and ActivityResultDispatcher as its callback.
        canStartTask(task, 2, new ActivityResultDispatcher(this, task));
    }

    @Override
    public void onTaskChosen(@NonNull final Task task) {
        // Clusters, and tasks that are neither free nor awaiting acceptance, are opened. Every
        // other task is shown as a free-task alert for that single task.
        if (task.isCluster() || (!task.isAssignedAndNotAccepted() && !task.isFree())) {
            // A done task is not opened. It is only logged, and the list is refreshed.
            if (!task.isDone()) {
                getContentManager().setActiveTask(task);
                if (task.isCluster()) {
                    // With cluster-as-task on, the task screen opens. Otherwise the cluster mode
                    // picks the screen: 2, 3 and 4 open UpdateInventoryActivity with "taskId", and
                    // every other value opens PickupActivity with "task id".
                    if (getConfig().shouldDisplayClusterAsTask()) {
                        openTaskActivity(task.getId(), task.getCurrentWayPointId());
                    } else {
                        long taskId = task.getId();
                        boolean isOpenFromPickup = task.isPickUp();
                        int clusterMode = getConfig().getClusterModeType();
                        switch (clusterMode) {
                            case 2:
                            case 3:
                            case 4:
                                startActivity(new Intent(this, UpdateInventoryActivity.class)
                                        .putExtra("taskId", taskId));
                                break;
                            case 1:
                                startActivity(new Intent(this, PickupActivity.class)
                                        .putExtra("task id", taskId));
                                break;
                            default:
                                startActivity(new Intent(this, PickupActivity.class)
                                        .putExtra("task id", taskId));
                                break;
                        }
                    }
                } else {
                    // Resets the active way point preference before opening the task screen at its
                    // current waypoint.
                    getApp().getSharedPreferencesWrapper()
                            .edit()
                            .putBoolean("active way point", false)
                            .apply();
                    final long wayPointId = task.getCurrentWayPointId();
                    runOnUiThread(new ActivityActionTask(this, task, wayPointId));
                }
            } else {
                Log.e(TaskListActivity.class.getSimpleName(), "selected finished task. id: " + task.getId() + ". status: " + task.getStatus());
                refreshTaskAndBreakListFromCache();
            }
        } else {
            HashMap<Long, Task> freeTasksMap = new HashMap<>();
            freeTasksMap.put(task.getId(), task);

            FreeTaskFragment.Companion.onFreeTasksChanged(getSupportFragmentManager(), freeTasksMap);
        }

        // The notification for the task is cancelled on every path, including free and done tasks.
        NotificationUtil.cancelNotification(getContext(), task.getIdAsInteger());
    }

    public void onTaskListUpdatedFromRemote() {
        // After a planning-done event, the list comes straight from the cache. Otherwise the
        // normal refresh, alerts and suggestion run.
        if (planningDoneEventReceived()) {
            boolean clusterMode = getConfig().isClusterMode();
            List<Task> tasks = getTasksFromCache();
            List<Break> breaks = getBreaksFromCache();
            updateTasksOnTaskListFragment(new TasksAndBreaks(tasks, breaks));
            // Future orders open only when the list is empty and, in cluster mode, no cluster task
            // is hidden from the list.
            boolean noHiddenClusterTasksExist = !(clusterMode && getContentManager().hasClusterTask());
            boolean shouldNavigateToFutureTasks = tasks.isEmpty() && noHiddenClusterTasksExist;
            if (shouldNavigateToFutureTasks) {
                navigateToFutureOrdersWithFlags(true);
            }

            if (!tasks.isEmpty()) {
                // Counting stops at two. For example, accepted, unaccepted, unaccepted stops at
                // the third task with a count of 2 and keeps the planning-done event, while a
                // single unaccepted task clears it.
                int numberOfNotAcceptedTasks = 0;
                for (Task task : tasks) {
                    if (!task.isAccepted()) {
                        numberOfNotAcceptedTasks++;
                    }
                    if (numberOfNotAcceptedTasks > 1) {
                        break;
                    }
                }
                if (numberOfNotAcceptedTasks < 2) {
                    getStateManager().clearPlanningDoneEvent();
                }
            }

        } else {
            // Refreshes, raises free-task alerts, and then may show the suggestion. The pending
            // flag is cleared first so the suggestion shows once per request.
            refreshTaskAndBreakListFromCache();
            showFreeTaskAlerts();
            if (shouldShowWhatsNext()) {
                suggestOrdersPending = false;
                showWhatsNext();
            }
        }
    }

    public void openTaskActivity(final long taskId, final long wayPointId) {
        // Only tasks known locally can be opened. Otherwise an error is logged and a failure
        // snackbar is shown.
        Task task = getLocalTask(taskId);
        if (task != null) {
            runOnUiThread(new ActivityActionTask(this, task, wayPointId));
        } else {
            ActionMonitor.getInstance().onError("TaskListActivity", "failed to open task activity - task not found: " + taskId);
            View views = findViewById(R.id.main_activity_layout);
            showSnackBar(views, R.string.failed_to_perform_action);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void setShiftUiState(boolean isOnShift) {
        // On shift, the slider is disabled and removed from layout on a white background. Off
        // shift, it is enabled and visible on light grey.
        if (isOnShift) {
            contentView.setBackgroundColor(onShiftBackgroundColor);
            shiftSlider.setEnabled(false);
            shiftSlider.setVisibility(View.GONE);
        } else {
            shiftSlider.setEnabled(true);
            contentView.setBackgroundColor(offShiftBackgroundColor);
            shiftSlider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setShowWhatsNext(boolean showWhatsNext) {
        this.suggestOrdersPending = showWhatsNext;
    }

    /**
     * ask from state manager if allowed to suggest orders if allowed no mission is started and there are available missions
     *
     * @return true if suggest next order
     */
    public boolean shouldShowWhatsNext() {
        // Because || short-circuits, the state manager's flag is read and reset only when
        // suggestOrdersPending is false. The status values are passed as they are.
        return (suggestOrdersPending || getStateManager().getAndResetTaskSuggestionFlag())
                && allowedShowingPopup()
                && !getContentManager().hasStartedTasks()
                && !getContentManager()
                .getTasksByStatus(1, 6, 3, 2)
                .isEmpty()
                && getStateManager().isOnShift();
    }

    public void showAutoStartDialog(long taskId, long wayPointId) {
        // Clears the pending auto-start so onPostResume does not also trigger it.
        autoStartPending = false;
        // Reuses the alert handler with a start_task_reminder_dialog intent carrying the title,
        // task and waypoint.
        AlertActionHandler.onAction(this,
                new Intent("start_task_reminder_dialog")
                        .putExtra("title", BringgResources.INSTANCE.getString(R.string.auto_alert_alert_message))
                        .putExtra("taskId", taskId)
                        .putExtra("way point id", wayPointId));
    }

    public void showDialogRequestSystemPermission(Activity activity, PermissionsManager permissionsManager, boolean showLater) {
        permissionsManager.showDialogRequestSystemPermission(activity, showLater);
    }

    @VisibleForTesting
    public void showIncomingClusterDialogFragment(@NonNull List<Task> tasks) {
        // Off shift, no mass-accept dialog is shown.
        if (!isOnShift()) {
            return;
        }

        LinkedList<Long> taskIds = new LinkedList<>();

        for (Task task : tasks) {
            taskIds.add(task.getId());
        }

        // A group of ids that was already acknowledged is not shown again.
        if (massAcceptViewModel.wereAcknowledged(taskIds)) {
            return;
        }

        actionLog(ActionMonitor.UserAction.incoming_task_dialog,
                "showing mass incoming tasks fragment for task ids=" + TextUtils.join(",", taskIds));

        // The tasks are placed in the view model before the fragment is added.
        massAcceptViewModel.getTasks().setValue(tasks);

        // Replaces the content of android.R.id.content and is pushed on the back stack. While it
        // is present, hasFragmentOverlay is true and showFreeTaskAlerts returns early.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("MassAcceptFragment")
                .replace(android.R.id.content, new MassAcceptFragment(), "MassAcceptFragment")
                .commit();

        // Running pending transactions at once puts the fragment in the manager's list
        // immediately, where showFreeTaskAlerts looks for it.
        getSupportFragmentManager().executePendingTransactions();
    }

    public void showProgressOnTaskListFragment() {
        taskListFragment.showProgress(false);
    }

    public void showWhatsNext() {
        // Shown only while in foreground. It is added over the main container and on the back
        // stack.
        if (inForeground) {
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(getMainContainerViewId(), new WhatNextFragment(), null).commit();
        }
    }

    @Override
    public void startClickedFromStartTaskReminder(long taskId, long wayPointId, int foregroundState) {
        final Task task = getLocalTask(taskId);

        // A task unknown locally is only logged, and nothing starts.
        if (task == null) {
            BringgLog.error(LogTag.TASK_START, "failed to start task from remainder, task is null. task_id = " + taskId);
        } else {
            // The analytics event is sent only when not on shift at the time of the click.
            // doWhenOnShift then runs the start once a shift is active.
            if (!isOnShift()) {
                sendBroadcast(generateAnalyticIntent(taskId, wayPointId, "start_task_reminder_start", foregroundState));
            }

            doWhenOnShift(new StartTaskOnShiftExecutable(this, task, taskId));
        }
    }

    public void updateTasksOnTaskListFragment(@NonNull TasksAndBreaks tasksAndBreaks) {
        // Updates the list, makes sure the list fragment is open, then re-evaluates the free-task
        // alerts against the new tasks.
        updateList(tasksAndBreaks);
        openTaskListFragment();
        showFreeTaskAlerts();
    }

    @Override
    public void viewOrderClickedFromStartTaskReminder(long taskId, long wayPointId, int foregroundState) {
        // Opens the task, reports the view-order event, then cancels the reminder notification
        // tagged start_task_reminder_alert.
        openTaskActivity(taskId, wayPointId);
        sendBroadcast(generateAnalyticIntent(taskId, wayPointId, "com.galvoria.client.ACTION_START_TASK_REMINDER_VIEW_ORDER", foregroundState));
        NotificationUtil.cancelNotification(this, Task.formatIdAsInteger(taskId), "start_task_reminder_alert");
    }

    @NonNull
    @Override
    public LifecycleOwner getViewLifecycleOwner() {
        // The activity itself acts as the lifecycle owner that interface callers observe with.
        return this;
    }

    @Override
    public boolean shouldShowNavigateHome() {
        return true;
    }

    public class ShiftSliderListener implements SlideToActView.OnSlideToActAnimationEventListener {

        /**
         * Prevents a second reset request while one is already running. It is cleared when the
         * reset animation ends or when a later slide proceeds.
         */
        public boolean slideResetRequested;

        @Override
        public void onSlideCompleteAnimationStarted(@NonNull SlideToActView view, float threshold) {
            // HomeStateChangedNotifier is posted on the slider 550 ms after the completion
            // animation starts.
            view.postDelayed(new HomeStateChangedNotifier(TaskListActivity.this), 550);
        }

        @Override
        public void onSlideCompleteAnimationEnded(@NonNull SlideToActView view) {
            // A slide that completes while the screen is not in foreground is ignored.
            if (!isInForeground()) {
                return;
            }

            final boolean alreadyOnShift = getApp().getSDKClientInstance().isOnShift();

            // While a previous shift has not ended, an alert is shown, the off-shift UI is
            // restored and the slider is reset once.
            if (isWaitingForEndShift()) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.start_shift, "slider: can't start, previous shift not ended");
                DialogUtil.showAlert(TaskListActivity.this, null,
                        BringgResources.INSTANCE.getString(R.string.start_shift_failed_waiting_end_shift));
                setShiftUiState(false);
                if (!slideResetRequested) {
                    slideResetRequested = true;
                    shiftSlider.resetSlider();
                }
            } else if (alreadyOnShift) {
                // Already on shift, the slide is only logged and no second start is made.
                slideResetRequested = false;
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.start_shift, "slider: can't start, driver is already on shift");
            } else {
                slideResetRequested = false;
                getActionMonitor().onAction(ActionMonitor.UserAction.start_shift, "slider");
                // The normal path logs the slide and starts the shift.
                startShift();
            }
        }

        @Override
        public void onSlideResetAnimationStarted(@NonNull SlideToActView view) {
            // Sets a 16 corner radius on the slider as the reset animation begins.
            ViewExtensions.setBorderRadius(shiftSlider, 16);
        }

        @Override
        public void onSlideResetAnimationEnded(@NonNull SlideToActView view) {
            // Reset finished, so a later failed slide may request a reset again.
            slideResetRequested = false;
        }
    }
}
