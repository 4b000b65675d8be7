/*
 * Hosts a task-list screen that swaps a task list fragment and a pending-tasks summary fragment in
 * one content container, and adds a bottom-anchored sorting dialog plus shift, break and scan
 * handling. onCreate builds the sorting dialog and the task list fragment, and later calls such as
 * showProgress, sortTasks and the sort menu item use them without null checks. Task data arrives
 * through updateList, which sets isListContainsTasks. updateAndNavigateToActiveTask reads that
 * flag and sets isActiveTaskShouldUpdate, so opening the active task waits until a non-empty list
 * has been delivered. An error receiver, registered in onResume, stops the progress indicator when
 * an open-tasks request fails.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.listeners.AddImageClickListener;
import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;

import com.google.zxing.integration.android.IntentIntegrator;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.fragments.PendingTasksDataFragment;
import com.galvoria.client.ui.fragments.TaskListFragment;
import com.galvoria.client.util.NavigationUtil;
import com.galvoria.client.util.ext.ErrorExtensions;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import evlaria.content.breaks.BreakActionResult;
import evlaria.models.Break;
import evlaria.models.Home;
import evlaria.models.TaskComparable;
import evlaria.models.TasksAndBreaks;
import evlaria.models.configuration.Configuration;
import evlaria.models.runs.Run;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.shift.EndShiftCallback;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public abstract class BaseTasksListActivity extends DrawerActivity implements TaskListFragment.InteractionCallback {
    public static final String KEY_PLANNING_DONE = "planning done";
    /**
     * Preference key under which setLastSortingType stores the chosen SortType id as an int.
     */
    public static final String PREF_KEY_LAST_SORT_INDEX = "last_sort";

    /**
     * Created once in initTaskListFragment, and the same instance is put back into the container
     * by every openTaskListFragment replace.
     */
    public TaskListFragment taskListFragment;
    /**
     * Built in onCreate by initSortingDialog; shown from the sort menu item and read by
     * setSortingUi.
     */
    public AlertDialog sortingDialog;
    public BroadcastReceiver actionErrorReceiver;
    /**
     * Cleared in onRequestPermissionsResult; while it is true, openTaskListFragment does not
     * restore the active task.
     */
    public boolean isNeedPermissions = false;

    /**
     * Written by updateList from whether the last delivered list had any tasks;
     * updateAndNavigateToActiveTask will not navigate while it is false.
     */
    public boolean isListContainsTasks = false;
    /**
     * Set when navigation to the active task was requested before any tasks were loaded, so that
     * the next non-empty updateList retries it.
     */
    public boolean isActiveTaskShouldUpdate = false;

    @NonNull
    public final ColorStateList buildTintColorStateList() {
        int darkerColor = ColorManager.INSTANCE.getColor(this);
        int[][] states = new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}};
        int[] colors = new int[]{darkerColor, darkerColor};

        return new ColorStateList(states, colors);
    }

    @Override
    public boolean enableSearch() {
        // Search is offered only for two or more tasks: with 1 task this returns false, with 2 it
        // returns true.
        return getTaskCount() > 1;
    }

    public abstract void setShiftUiState(final boolean isActive);

    @Override
    public void endShift() {
        // The callback picks the follow-up: success ends the shift UI; failure code 8 calls
        // endShift again; codes 7 and -3 leave the shift UI unchanged; any other code still ends
        // it; retry-later ends the UI and then shows the retry prompt.
        this.endShift(new EndShiftCallback() {
            @Override
            public void onEndShiftSuccess() {
                onShiftEnd();
            }

            @Override
            public void onEndShiftFailure(int code) {
                switch (code) {
                    case 8:
                        endShift();
                        break;
                    case 7:
                    case -3:
                        // did nothing
                        break;
                    default:
                        onShiftEnd();
                }
            }

            @Override
            public void onEndShiftRetryLater() {
                onShiftEnd();
                showEndShiftRetry();
            }
        });
    }

    public void filterTasksByTerm(String query) {
        taskListFragment.filterTasksByTerm(query);
    }

    @Override
    @NonNull
    public Configuration getConfig() {
        return getApp().getConfig();
    }

    @Override
    public Map<Long, Run> getRunsById(@NonNull Collection<Long> keys) {
        return getApp().getRunDataProvider().getRunsById(keys);
    }

    @Override
    @Nullable
    public Location getLastLocation() {
        return getApp().getLastLocation();
    }

    @VisibleForTesting
    public void restoreActiveTaskState() {
        // An id of 0 is taken as "no active task", so nothing is restored; progress step 256 is
        // reported in both cases.
        long activeTaskId = getStateManager().getActiveTaskId();
        if (activeTaskId != 0L) {
            updateAndNavigateToActiveTask(activeTaskId);
        }
        getStateManager().onInitProgress(256);
    }

    @Override
    @NonNull
    public SortType getTaskListSortType() {
        return getApp().getLastTaskSortingType();
    }

    @Override
    public void getTasksFromRemote() {
        doWhenOnShift(new FetchOpenTasksAction(this));
    }

    public abstract void handleShiftStartFailed();

    public void initSortingDialog() {
        // Each radio button gets its own tint list and a click listener that receives this
        // activity.
        View contentView = getLayoutInflater().inflate(R.layout.sorting_dialog_layout, null);
        RadioButton sortByTimeButton = (AppCompatRadioButton) contentView.findViewById(R.id.sort_by_time_button);
        CompoundButtonCompat.setButtonTintList(sortByTimeButton, buildTintColorStateList());
        sortByTimeButton.setOnClickListener(new ShiftAndDialogClickListener(this));
        RadioButton sortByPriorityButton = (AppCompatRadioButton) contentView.findViewById(R.id.sort_by_priority_button);
        CompoundButtonCompat.setButtonTintList(sortByPriorityButton, buildTintColorStateList());
        sortByPriorityButton.setOnClickListener(new NavigationBackClickListener(this));
        RadioButton sortByDistanceButton = (AppCompatRadioButton) contentView.findViewById(R.id.sort_by_distance_button);
        // The distance option may be absent from the inflated layout, so it is only tinted and
        // wired when found.
        if (sortByDistanceButton != null) {
            CompoundButtonCompat.setButtonTintList(sortByDistanceButton, buildTintColorStateList());
            sortByDistanceButton.setOnClickListener(new AddImageClickListener(this));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseTasksListActivity.this);
        builder.setView(contentView);
        sortingDialog = builder.create();
        sortingDialog.setOnShowListener(new SortingUiShowListener(this));
        // make the dialog "stick" to the bottom of the screen
        Window window = sortingDialog.getWindow();
        // When the dialog has no window, the bottom placement, animation and size settings are
        // skipped and the dialog keeps its defaults.
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.dialog_animation;
            wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.BOTTOM;
            window.setBackgroundDrawable(null);
            // don't display the dialog's frame
        }
    }

    /**
     * Runs from onCreateOptionsMenu, so it repeats on every menu rebuild, including the one
     * triggered by updateList. With PRIORITY configured and TIME stored, sortByPriority stores
     * PRIORITY and re-sorts. The next call finds the two equal and does nothing.
     */
    public void initSortingOptions() {
        // apply the configured ordering if it differs from the last used one
        final SortType lastTaskSortingType = getApp().getLastTaskSortingType();
        switch (getConfig().getTaskOrderingMethod()) {
            case TIME:
                if (lastTaskSortingType != SortType.TIME) {
                    sortByTime();
                }
                break;
            case PRIORITY:
                if (lastTaskSortingType != SortType.PRIORITY) {
                    sortByPriority();
                }
                break;
            case DISTANCE:
                if (lastTaskSortingType != SortType.DISTANCE) {
                    sortByDistance();
                }
                break;
            default:
        }
    }

    public void initTaskListFragment() {
        taskListFragment = new TaskListFragment();

        // The refresh action goes through execSafe before openTaskListFragment places the fragment
        // in the container.
        taskListFragment.execSafe(new TaskListRefreshAction(this));

        openTaskListFragment();
    }

    public boolean isAllowGettingPendingTasksEnabled() {
        // Both the configuration flag and an active shift are required; off shift this is false
        // whatever the configuration says.
        return getApp().getConfig().allowGettingPendingTasksData() && isOnShift();
    }

    @Override
    public boolean isGrabMode() {
        return getConfig().isGrabMode();
    }

    @Override
    public boolean isOnShift() {
        return getApp().getStateManager().isOnShift();
    }

    @Override
    public void onStartBreakClick(long breakId) {
        // Off shift the click is ignored. If any task is active, a warning dialog is shown instead
        // of starting the break. Otherwise the break starts at once, and an error message appears
        // only when the result reports failure.
        if (!isOnShift()) return;
        boolean activeTaskExist = getContentManager().getActiveTasks().size() > 0;
        if (activeTaskExist) {
            //show warning dialog
            showStartBreakDialog(breakId);
        } else {
            BreakActionResult result = getSdk().getBreakActions().startBreak(breakId);
            if (!result.isSuccessful()) {
                DialogUtil.showAlertMessage(this, ErrorExtensions.getMessage(result.getError()));
            }
        }
    }

    @Override
    public void navigateToCurrentOrders() {}

    @Override
    public void navigateToFutureOrders() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSortingDialog();
        initTaskListFragment();

        actionErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent filter already limits the receiver to "error occurred", but only
                // errors whose related action ends with "/tasks/open" hide the progress indicator.
                // Every other error is ignored.
                if ("error occurred".equals(intent.getAction()) && intent.hasExtra("related_action")) {
                    String relatedAction = intent.getStringExtra("related_action");

                    // getStringExtra can return null even when hasExtra is true, for example when
                    // the extra is not a String, so null is checked first.
                    if ((null != relatedAction) && relatedAction.endsWith("/tasks/open")) {
                        if (taskListFragment != null) {
                            showProgress(false);
                        }
                    }
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items missing from the inflated menu are skipped instead of being retitled.
        super.onCreateOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_item_sorting);
        if (menuItem != null)
            menuItem.setTitle(BringgResources.INSTANCE.getString(R.string.sort_orders_by));
        MenuItem multiSelectMenuItem = menu.findItem(R.id.action_multi_select_orders);
        if (multiSelectMenuItem != null) {
            multiSelectMenuItem.setTitle(BringgResources.INSTANCE.getString(R.string.multi_select_orders));
        }
        // Sorting is re-checked against the configuration each time the menu is created.
        initSortingOptions();
        return true;
    }

    @Override
    public void onEndBreakClick(long breakId) {
        BreakActionResult result = getSdk().getBreakActions().endBreak(breakId);
        if (!result.isSuccessful()) {
            DialogUtil.showAlertMessage(this, ErrorExtensions.getMessage(result.getError()));
        }
    }

    /**
     * Task list selection listener
     *
     * @param selectable item selected by the user
     */
    @Override
    public void onItemChosen(@NonNull TaskComparable selectable) {
        // In multi-select mode every selectable goes to the fragment. Otherwise only Task
        // instances are logged with id and status and then opened, and other selectable types are
        // ignored.
        if (isMultiTaskSelectionEnabled()) {
            taskListFragment.onItemChosenWhenMultiSelectionEnabled(selectable);
        } else if (selectable instanceof Task) {
            Task task = (Task) selectable;
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.select_order,
                "id: " + task.getId() + ", status: " + task.getStatus());
            onTaskChosen(task);
        }
    }

    @Override
    public void onLateClicked(@NonNull Task task) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_navigate) {
            // When no team has a valid location, the item is hidden and the event falls through to
            // the superclass instead of being consumed.
            Home home = getSdk().getTeamRepository().getActiveTeamWithValidLocation();
            if (home != null) {
                reportMenuEvent("navigate home");
                NavigationUtil.navigateAction(this, home);
                return true;
            } else {
                item.setVisible(false);
            }
        } else if (id == R.id.action_show_task_map_view) {
            reportMenuEvent("show map");
            openMapActivity();
            return true;
        } else if (id == R.id.action_item_sorting) {
            reportMenuEvent("sort orders");
            // Relies on onCreate having built sortingDialog.
            sortingDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume.
        if (null != errorReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionErrorReceiver);
        }
        super.onPause();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterTasksByTerm(newText);
        // Filtering is applied on every keystroke. Returning false leaves the search view's
        // default handling in place, while submit returns true to mark the query as handled.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filterTasksByTerm(query);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission result clears the flag, whether or not it was granted, so the next
        // openTaskListFragment restores the active task.
        isNeedPermissions = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on each resume and unregistered on pause, so failed open-tasks requests clear
        // the progress indicator only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionErrorReceiver,
            new IntentFilter("error occurred"));
    }

    @Override
    public void onShiftEnd() {
        super.onShiftEnd();
        // The UI is switched to off-shift before the fragment is told, and the drawer closes last.
        setShiftUiState(false);
        if (taskListFragment != null) {
            taskListFragment.onShiftEnd();
        }
        closeDrawer();
    }

    @Override
    public void onShiftStart() {
        super.onShiftStart();
        setShiftUiState(true);
        // The task list is reopened before the fragment is notified, so it replaces a
        // pending-tasks summary if one is shown.
        openTaskListFragment();
        if (taskListFragment != null) {
            taskListFragment.onShiftStart();
        }
    }

    @Override
    public void onShiftStartCanceled() {
        super.onShiftStartCanceled();
        // Cancellation is handled even in the background, unlike onShiftStartFailed below.
        handleShiftStartFailed();
    }

    @Override
    public void onShiftStartFailed() {
        super.onShiftStartFailed();
        // In the background a failed start is passed only to the superclass, and no UI state
        // changes.
        if (isInForeground()) {
            handleShiftStartFailed();
            setShiftUiState(false);
        }
    }

    @Override
    public void onShiftStarted() {
        super.onShiftStarted();
        if (isInForeground()) {
            onShiftStart();
        }
    }

    /**
     * An existing summary fragment is refreshed only when update is true and is never re-added.
     * With no existing fragment, a new one replaces the container content, displacing the task
     * list, but only in the foreground.
     */
    public void openPendingTasksDataFragment(boolean update, int pending, int late, int totalTasks) {
        PendingTasksDataFragment fragment = (PendingTasksDataFragment) getFragmentByTag("PendingTasksFragment");
        if (null != fragment) {
            if (update) {
                fragment.updateData(fragment.getView(), pending, late, totalTasks, getConfig().getBrewingImageUrl());
            }
        } else {
            if (isInForeground()) {
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.order_list_content_view, PendingTasksDataFragment.getInstance(pending, late, totalTasks, getConfig().getBrewingImageUrl()), "PendingTasksFragment")
                    .commit();
            }
        }
    }

    public void openTaskListFragment() {
        TaskListFragment fragment = (TaskListFragment) getFragmentByTag("TaskListFragment");
        // A visible tagged fragment makes this a no-op, which also skips the active-task restore.
        // Otherwise, in the foreground, the stored fragment is put back, its background is chosen
        // from the shift state, and the active task is restored unless permissions are still
        // pending.
        if (null == fragment || !fragment.isVisible()) {
            if (isInForeground()) {
                getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.order_list_content_view, taskListFragment, "TaskListFragment")
                    .commit();

                taskListFragment.setTaskListBackgroundColor(isOnShift()
                    ? R.color.task_list_bg_on_shift : R.color.task_list_bg_off_shift);

                if (!isNeedPermissions) {
                    restoreActiveTaskState();
                }
            }
        }
    }

    public void refreshTaskAndBreakListFromCache() {
        List<Task> tasks = getTasksFromCache();
        List<Break> breaks = getBreaksFromCache();
        updateList(new TasksAndBreaks(tasks, breaks));

        // The task list is reopened unless a pending-tasks summary is shown and there are no
        // tasks: a summary with 0 tasks stays, but with 3 tasks the list replaces it.
        if (null == (PendingTasksDataFragment) getFragmentByTag("PendingTasksFragment") || !tasks.isEmpty()) {
            openTaskListFragment();
        }
    }

    public void removePendingTasksDataFragment() {
        PendingTasksDataFragment fragment = (PendingTasksDataFragment) getFragmentByTag("PendingTasksFragment");
        if ((null != fragment)) {
            // In the background the summary fragment is left in place.
            if (isInForeground()) {
                removeFragment(fragment);
            }
        }
    }

    @Override
    public void setLastSortingType(@NonNull SortType sortingType) {
        getApp().getSharedPreferencesWrapper()
            .edit()
            .putInt(PREF_KEY_LAST_SORT_INDEX, sortingType.getId())
            .apply();
    }

    public void setSortingUi() {
        RadioGroup radioGroup = sortingDialog.findViewById(R.id.sorting_radio_group);
        final SortType lastSortingType = getApp().getLastTaskSortingType();
        switch (lastSortingType) {
            case PRIORITY:
                // Check is called only when the selection differs, so an already correct group is
                // left untouched; a missing group still gets its subtitle set.
                if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != R.id.sort_by_priority_button) {
                    radioGroup.check(R.id.sort_by_priority_button);
                }
                setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_priority));
                break;
            case TIME:
                if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != R.id.sort_by_time_button) {
                    radioGroup.check(R.id.sort_by_time_button);
                }
                setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_time));
                break;
            case DISTANCE:
                if (radioGroup != null && radioGroup.getCheckedRadioButtonId() != R.id.sort_by_distance_button) {
                    radioGroup.check(R.id.sort_by_distance_button);
                }
                setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_distance));
                break;
            default:
        }
    }

    @Override
    public void showProgress(boolean isRequestInProgress) {
        taskListFragment.showProgress(isRequestInProgress);
    }

    @VisibleForTesting
    public void showStartBreakDialog(long breakId) {
        DialogUtil.showStartBreakDialog(this, breakId, getSdk().getBreakActions());
    }

    public void sortByDistance() {
        // The choice is stored before sorting, so a later initSortingOptions or setSortingUi sees
        // it; the subtitle is set last.
        setLastSortingType(SortType.DISTANCE);
        sortTasks(SortType.DISTANCE);
        setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_distance));
    }

    public void sortByPriority() {
        setLastSortingType(SortType.PRIORITY);
        sortTasks(SortType.PRIORITY);
        setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_priority));
    }

    public void sortByTime() {
        setLastSortingType(SortType.TIME);
        sortTasks(SortType.TIME);
        setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_time));
    }

    public void sortTasks(@NonNull SortType sortType) {
        taskListFragment.execSafe(new SortTasksAction(this, sortType));
    }

    @VisibleForTesting
    public void startScanActivity() {
        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        Configuration config = getConfig();
        // The capture activity depends on the configuration: DrawerScanWithModesActivity when
        // grouping tasks is allowed, DrawerScanActivity otherwise.
        if (config.allowToGroupTasks()) {
            intentIntegrator.setCaptureActivity(DrawerScanWithModesActivity.class);
        } else {
            intentIntegrator.setCaptureActivity(DrawerScanActivity.class);
        }
        intentIntegrator.initiateScan();
    }

    @Override
    public void startScanActivityIfAllowed() {
        startScanActivity();
    }

    public void updateAndNavigateToActiveTask(long activeTaskId) {
        // The deferred flag is reset first, so only the not-loaded case retries later. The
        // off-shift and unknown-task exits log and give up for good.
        isActiveTaskShouldUpdate = false;
        if (!isListContainsTasks) {
            isActiveTaskShouldUpdate = true;
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.info_log, "failed to update active task, task list was not loaded yet");
            return;
        }

        if (!getStateManager().isOnShift()) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.info_log, "failed to update active task, user is off shift");
            return;
        }

        Task activeTask = getContentManager().getTaskById(activeTaskId);
        if (activeTask == null) {
            ActionMonitor.getInstance().onError("BaseTasksListActivity", "failed to update active task, task is null. task_id = " + activeTaskId);
            return;
        }

        activeTask.getStatus();

        // The task is marked active in the content manager before TaskActivity opens.
        getContentManager().setActiveTask(activeTask);
        Intent intent = new Intent(this, TaskActivity.class);

        // With CLEAR_TOP and SINGLE_TOP, an existing TaskActivity in the task has the activities
        // above it cleared and receives the intent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getIntent() != null) {
            String intentAction = getIntent().getAction();
            intent.setAction(intentAction);
            // Incoming extras are copied first, so taskId and show_waypoint below override any
            // same-named extras.
            intent.putExtras(getIntent());
        }

        intent.putExtra("taskId", activeTaskId)
            .putExtra("show_waypoint", true);
        startActivity(intent);
    }

    public void updateList(@NonNull TasksAndBreaks tasksAndBreaks) {
        showProgress(false);
        // The title shows the task count, for example 5 tasks gives order_count 5; breaks are not
        // counted.
        setActionBarTitle(BringgResources.INSTANCE.getStringFormat(R.string.tasks_list_screen_title)
            .with("order_count", tasksAndBreaks.getTasks().size()).format());
        taskListFragment.update(tasksAndBreaks);
        // Rebuilding the menu calls onCreateOptionsMenu again, which re-runs initSortingOptions.
        invalidateOptionsMenu();
        boolean isEmpty = tasksAndBreaks.getTasks().isEmpty();

        // An empty list clears the flag and reports no init progress. A non-empty one first runs
        // any deferred navigation and then reports step 256.
        if (isEmpty) {
            isListContainsTasks = false;
        } else {
            isListContainsTasks = true;
            if (isActiveTaskShouldUpdate) {
                updateAndNavigateToActiveTask(getStateManager().getActiveTaskId());
            }
            getStateManager().onInitProgress(256);
        }
    }

    @Override
    public void updateTasksPriority(@NonNull List<Task> sortedTasks) {
        // The counter starts at 1 and is handed to the mapper. The mapper sees only tasks that
        // pass NonFreeTaskFilter, in the sorted order, and the mapped list goes to
        // updatePriorities.
        AtomicInteger counter = new AtomicInteger(1);
        List prioritizedTasks = (List) sortedTasks
            .stream()
            .filter(NonFreeTaskFilter.instance)
            .map(new TaskPriorityMapper(counter))
            .collect(Collectors.toList());
        getTaskActions().updatePriorities(prioritizedTasks);
    }

    @Override
    @IdRes
    public int getMainContainerViewId() {
        return R.id.content_view;
    }

}
