/*
 * Shows tasks and breaks grouped by run in a RecyclerView whose RunsAdapter is wrapped first by an
 * expandable-item manager and then by a drag-drop manager, with a touch guard on the same list.
 * The host context must implement InteractionCallback, which supplies cached tasks, breaks, runs,
 * configuration and shift state, and receives user decisions such as merge confirmation. Work
 * asked for before the view is ready goes through execSafe into pendingActions and runs once
 * onViewCreated sets isReady; onDestroyView releases the managers and clears isReady. update swaps
 * in new data under a static lock, while sorting, multi-selection and shift events switch
 * long-press reordering and the selection bar on or off.
 */
package com.galvoria.client.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.fragments.TaskListEmptyStateRunnable;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.analytics.Analytics;
import com.galvoria.client.logging.analytics.event.AnalyticsEvent;
import com.galvoria.client.ui.activities.FutureTasksActivity;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.adapters.tasklist.TaskListCallback;
import com.galvoria.client.ui.adapters.tasklist.TasksByRunDataProvider;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.ui.custom_views.CustomSwipeRefreshLayout;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.TaskComparable;
import evlaria.models.TasksAndBreaks;
import evlaria.models.configuration.Configuration;
import evlaria.models.runs.Run;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;

import app.callbacks.ActionHolder2;
import app.dispatch.TaggedTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both group listeners: expanding a group by hand scrolls it to the top, and collapsing
 * needs no handling.
 */
public class TaskListFragment extends Fragment
implements RecyclerViewExpandableItemManager.OnGroupCollapseListener,
RecyclerViewExpandableItemManager.OnGroupExpandListener {
    public static final String TAG = "TaskListFragment";
    /**
     * Static, so one lock is shared by every instance; update holds it while it compares and
     * replaces the data.
     */
    public static final Object updateLock = new Object();
    public RecyclerView taskRecyclerView;
    /**
     * Holds the outermost adapter of the wrapper chain; its item count decides isTaskListEmpty.
     */
    public RecyclerView.Adapter wrappedAdapter;
    public LinearLayoutManager layoutManager;
    public RecyclerViewExpandableItemManager expandableItemManager;
    public RecyclerViewDragDropManager dragDropManager;
    public RecyclerViewTouchActionGuardManager touchActionGuardManager;
    public TasksByRunDataProvider dataProvider;
    
    @Nullable
    public InteractionCallback callback;
    public SortType sortType;
    @Nullable
    public View multiSelectLayout;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only from the end of the list setup in onViewCreated until onDestroyView; execSafe uses
     * it to choose between running an action now and queueing it.
     */
    public boolean isReady;
    public View emptyListView;
    public View progressBar;
    public RunsAdapter runsAdapter;
    @Nullable
    public TasksAndBreaks tasksAndBreaks;
    /**
     * Kept even when the selection bar is missing, so onViewCreated can apply the same state once
     * the view exists.
     */
    public boolean multiSelectionEnabled;
    /**
     * Actions queued while the view is not ready, run in the order they were added and then
     * cleared in onViewCreated.
     */
    public final List<SafeAction> pendingActions;
    /**
     * Most recent delayed filter runnable, kept so that a newer search term can cancel it before
     * it runs.
     */
    public Runnable pendingFilterRunnable;
    public final Observer<Location> lastLocationObserver;

    public TaskListFragment() {
        pendingActions = new LinkedList<>();
        // Registered only by sort for DISTANCE ordering; it unregisters itself the first time it
        // fires after sortType has moved to another value.
        lastLocationObserver = new Observer<Location>() {
            @Nullable
            public Location lastLocation = null;

            @Override
            public void onChanged(@Nullable Location location) {
                if (SortType.DISTANCE != sortType) {
                    BringgApp.getInstance().getSDKClientInstance().getLastKnownLocation().removeObserver(this);
                    return;
                }

                if (location == null || runsAdapter == null) {
                    return;
                }

                float distanceRefreshThreshold = BringgApp.getInstance().getConfig().getFeatureFlags().getTaskListRefreshDistanceMeters();

                // With a threshold of 100 m, the first non-null fix always re-sorts; a later fix
                // 60 m from that baseline is ignored, and one 150 m away re-sorts and becomes the
                // new baseline. Because the baseline moves only on a re-sort, small steps add up,
                // and a threshold of 0 or less turns distance re-sorting off.
                if (distanceRefreshThreshold > 0 && (lastLocation == null || lastLocation.distanceTo(location) > distanceRefreshThreshold)) {
                    lastLocation = location;
                    runsAdapter.sortByLocation(location);
                }
            }
        };
    }

    /**
     * A Snackbar needs a view to attach to, so a toast is used while the fragment has no view.
     */
    public void showMessage(String message) {
        View view = getView();
        if (view == null) {
            ToastUtil.showToast(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Both attach overloads route here, so a host that does not implement InteractionCallback
     * fails with a RuntimeException during attach instead of later.
     */
    public final void bindCallback(Context context) {
        if (!(context instanceof InteractionCallback)) {
            throw new RuntimeException(context + " must implement InteractionCallback");
        }
        this.callback = (InteractionCallback) context;
    }

    public final void updateMultiSelectionLayout(boolean enable) {
        multiSelectionEnabled = enable;

        if (multiSelectLayout == null) {
            BringgLog.error(TAG, "error trying to set multi-selection on task list fragment, when no multiSelectLayout found, isReady=" + isReady);
            return;
        }

        ((Button)multiSelectLayout.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    BringgLog.error(TAG, "cancel task grouping called after fragment detached, callback = null");
                    return;
                }
                TaskListFragment.this.callback.disableMultiSelection();
            }
        });

        ((Button)multiSelectLayout.findViewById(R.id.merge)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    BringgLog.error(TAG, "apply task grouping called after fragment detached, callback = null");
                    return;
                }
                // Hands the ids of the currently selected tasks to the host, which shows the merge
                // confirmation.
                callback.displayMergeConfirmationDialog(runsAdapter.getSelectedTaskIds());
            }
        });

        // The bar shows only when selection mode is on and at least one item is selected, so
        // entering the mode with nothing selected keeps it hidden.
        if (multiSelectionEnabled && runsAdapter != null && runsAdapter.hasSelectedItems()) {
            multiSelectLayout.setVisibility(View.VISIBLE);
        } else {
            multiSelectLayout.setVisibility(View.GONE);
        }
    }


    public final boolean canReorderTasks() {
        // Reordering needs an attached host that reports both an active shift and permission to
        // reorder.
        return callback != null && callback.isOnShift() && callback.isAllowTaskReorder();
    }

    public void disableMultiSelection() {
        // Long-press drag comes back only when reordering is allowed; selections are cleared
        // before the bar update, so the bar ends up hidden.
        setDragEnabled(canReorderTasks());

        if (runsAdapter != null) {
            runsAdapter.clearSelections();
        }

        updateMultiSelectionLayout(false);
    }

    public void enableMultiSelection() {
        // Drag is switched off first so that a long press while selecting does not start a
        // reorder.
        setDragEnabled(false);
        updateMultiSelectionLayout(true);
        notifyDataSetChanged();
    }

    /**
     * Lets callers run view-dependent work without checking readiness; queued actions run in
     * onViewCreated once the list is attached.
     */
    public void execSafe(SafeAction safeAction) {
        if (isReady) {
            safeAction.run();
        } else {
            pendingActions.add(safeAction);
        }
    }

    /**
     * Debounces searches: typing "a" and then "ab" within 250 ms removes the first runnable, so
     * only the one for "ab" runs.
     */
    public void filterTasksByTerm(@Nullable String searchTerm) {
        if (runsAdapter == null || taskRecyclerView == null) {
            return;
        }

        if (pendingFilterRunnable != null) {
            taskRecyclerView.getHandler().removeCallbacks(pendingFilterRunnable);
        }

        pendingFilterRunnable = new TaggedTask(this, searchTerm);
        taskRecyclerView.getHandler().postDelayed(pendingFilterRunnable, 250);
    }

    /**
     * @return the last known location reported by the callback, or null when detached
     */
    @Nullable
    public final Location getLastLocation() {
        final InteractionCallback cb = this.callback;
        return cb == null ? null : cb.getLastLocation();
    }

    public final boolean isOnShift() {
        return callback != null && callback.isOnShift();
    }

    public boolean isTaskListEmpty() {
        // Also true before the view is built and after it is destroyed, when no adapter is held.
        return wrappedAdapter == null || wrappedAdapter.getItemCount() == 0;
    }

    /**
     * Notifies only the inner RunsAdapter, then posts TaskListEmptyStateRunnable on the progress
     * bar so it runs after the current message is handled.
     */
    public void notifyDataSetChanged() {
        if (runsAdapter != null) {
            runsAdapter.notifyDataSetChanged();
        }
        if (progressBar != null) {
            progressBar.post(new TaskListEmptyStateRunnable(this));
        }
    }

    /**
     * Both attach overloads bind the callback, so it is set whichever one the framework calls,
     * before any view is created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.bindCallback(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the reorder flag from the new configuration rather than the host, and drag stays
        // off while selecting or off shift; this is applied even when the adapter is gone.
        setDragEnabled(!multiSelectionEnabled && isOnShift() && newConfig.isAllowTaskReorder());
        if (runsAdapter == null) {
            return;
        }
        runsAdapter.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is not attached to the container here; the fragment framework adds
        // it.
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_task_list, container, false);
        this.emptyListView = viewGroup.findViewById(R.id.empty_list_view);

        // In night mode the empty-state image is tinted with the night text colour so it stays
        // visible.
        if (ViewExtensions.isNightMode(emptyListView)) {
            ImageView taskListEmptyView = emptyListView.findViewById(R.id.img_task_list_empty_view);
            taskListEmptyView.setColorFilter(ViewExtensions.getColor(taskListEmptyView, R.color.night_mode_text_color));
        }
        this.progressBar = viewGroup.findViewById(R.id.pb_task_list);
        // Progress is hidden when off shift; onShiftEnd also stops the refresh indicator.
        if (!this.isOnShift()) {
            this.progressBar.setVisibility(View.GONE);
        }
        this.swipeRefreshLayout = (CustomSwipeRefreshLayout)viewGroup.findViewById(R.id.list_refresh_wrapper);
        // Nullable because findViewById returns null when the layout has no such view; callers
        // that need it log an error and return.
        this.multiSelectLayout = viewGroup.findViewById(R.id.multi_selection_layout);
        return viewGroup;
    }

    @Override
    public void onDestroyView() {

        // Managers are released and nulled first, then the adapter is detached from the list, then
        // the wrapper chain is released; with these fields null, later calls fall into their null
        // checks and do nothing.
        if (this.dragDropManager != null) {
            this.dragDropManager.release();
            this.dragDropManager = null;
        }
        if (this.touchActionGuardManager != null) {
            this.touchActionGuardManager.release();
            touchActionGuardManager = null;
        }
        if (this.expandableItemManager != null) {
            this.expandableItemManager.release();
            expandableItemManager = null;
        }
        if (taskRecyclerView != null) {
            this.taskRecyclerView.setItemAnimator(null);
            taskRecyclerView.setAdapter(null);
            taskRecyclerView = null;
        }
        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(this.wrappedAdapter);
            wrappedAdapter = null;
        }
        runsAdapter = null;
        layoutManager = null;
        // Cleared so that execSafe queues actions again until a new view is set up.
        isReady = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after detach; methods that need the host check for null and log instead of
        // calling it.
        this.callback = null;
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Only taps scroll; groups expanded by default or restored from saved state leave the
        // scroll position alone.
        if (fromUser) {
            this.expandableItemManager.scrollToGroup(groupPosition, 0);
        }
    }

    public void onItemChosenWhenMultiSelectionEnabled(@NonNull TaskComparable taskComparable) {
        // Guards run in order: non-task items are ignored, clustered tasks and tasks not yet
        // accepted are refused with a message, and only then is the selection toggled.
        if (!(taskComparable instanceof Task)) {
            return;
        }
        Task task = (Task)taskComparable;
        if (task.isCluster()) {
            this.showMessage(BringgResources.INSTANCE.getString(R.string.multi_select_task_cannot_be_merge));
            return;
        }
        if (!task.isAccepted()) {
            this.showMessage(BringgResources.INSTANCE.getString(R.string.must_accept_message));
            return;
        }
        if (this.runsAdapter != null) {
            this.runsAdapter.toggleSelection(taskComparable);
        }
        if (this.multiSelectLayout == null) {
            BringgLog.error("TaskListFragment", "updateMultiSelectionLayOutState called when multiSelectLayout is null, isReady=" + this.isReady);
            return;
        }
        // Shows the merge bar while at least one item stays selected and hides it when the last
        // one is deselected.
        if (this.runsAdapter.hasSelectedItems()) {
            this.multiSelectLayout.setVisibility(View.VISIBLE);
        } else {
            this.multiSelectLayout.setVisibility(View.GONE);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background colour follows the shift state each time the fragment resumes.
        this.setTaskListBackgroundColor(this.isOnShift() ? R.color.task_list_bg_on_shift : R.color.task_list_bg_off_shift);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.expandableItemManager != null) {
            // Saves the expanded or collapsed state of the groups under the key that onViewCreated
            // reads back.
            outState.putParcelable("expandable items", this.expandableItemManager.getSavedState());
        }
    }

    /**
     * Reordering stops, the refresh indicator is turned off and the empty-state view is hidden
     * once the shift ends.
     */
    public void onShiftEnd() {
        this.setTaskListBackgroundColor(R.color.task_list_bg_off_shift);
        this.setDragEnabled(false);
        this.showProgress(false);
        this.notifyDataSetChanged();

        if (emptyListView != null) {
            this.emptyListView.setVisibility(View.GONE);
        }
    }

    public void onShiftStart() {
        // Drag is switched on again only if the host allows reordering.
        this.setDragEnabled(this.canReorderTasks());
        this.setTaskListBackgroundColor(R.color.task_list_bg_on_shift);
        this.notifyDataSetChanged();
    }

    public void onTaskUpdated(@NonNull Task task) {
        if (this.runsAdapter == null) {
            return;
        }
        // Updates reach the adapter only for tasks in the current data, using the last known
        // location for any ordering that needs it.
        if (this.tasksAndBreaks != null && this.tasksAndBreaks.containsTask(task.getId())) {
            this.runsAdapter.onTaskChanged(task, getLastLocation());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a host or an activity the list is not set up and isReady stays false, so queued
        // actions stay queued.
        if (this.callback == null) {
            ActionMonitor.getInstance().onError("TaskListFragment", "adapter update called after fragment has already detached, callback is null");
        } else {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                ActionMonitor.getInstance().onError("TaskListFragment", "adapter update called after fragment has already detached, activity is null");
            } else {
                this.taskRecyclerView = (RecyclerView)view.findViewById(R.id.task_list);

                this.layoutManager = new LinearLayoutManager(view.getContext());

                SimpleItemAnimator animator = new SwipeDismissItemAnimator();
                // Change animations are off, so rebinding a changed row does not cross-fade.
                animator.setSupportsChangeAnimations(false);
                this.taskRecyclerView.setItemAnimator(animator);
                this.taskRecyclerView.setLayoutManager(this.layoutManager);
                this.taskRecyclerView.setHasFixedSize(false);
                this.swipeRefreshLayout.setForegroundAwareContext(activity);
                this.swipeRefreshLayout.setCustomSwipeRefreshLayoutCallback(this.callback);
                // Forced refreshing is switched on when the host is FutureTasksActivity.
                this.swipeRefreshLayout.setForceRefreshing(activity instanceof FutureTasksActivity);
                this.dataProvider = new TasksByRunDataProvider();
                this.runsAdapter = new RunsAdapter(this.callback, this.callback.getConfig(), dataProvider, new ActionHolder2(this));
                // Restores group state saved by onSaveInstanceState when the fragment is
                // recreated.
                Parcelable savedState = savedInstanceState != null ? savedInstanceState.getParcelable("expandable items") : null;
                this.expandableItemManager = new RecyclerViewExpandableItemManager(savedState);
                // Groups start expanded unless the restored state says otherwise.
                this.expandableItemManager.setDefaultGroupsExpandedState(true);
                this.expandableItemManager.setOnGroupExpandListener(this);
                this.expandableItemManager.setOnGroupCollapseListener(this);
                this.touchActionGuardManager = new RecyclerViewTouchActionGuardManager();
                this.touchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
                this.touchActionGuardManager.setEnabled(true);
                this.dragDropManager = new RecyclerViewDragDropManager();
                this.dragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
                    @Override
                    public void onItemDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
                        // Turns back on the pull-to-refresh that startTaskReordering turned off
                        // when the drag began.
                        TaskListFragment.this.swipeRefreshLayout.setEnabled(true);
                        TasksAndBreaks currentTasksAndBreaks = TaskListFragment.this.tasksAndBreaks;
                        // The event records how many tasks were shown, or 0 when no data has been
                        // set.
                        AnalyticsEvent event = new AnalyticsEvent("task_list_re-ordering")
                                .withParameter("tasks", currentTasksAndBreaks != null ? currentTasksAndBreaks.getTasks().size() : 0);
                        Analytics.INSTANCE.log(event);
                        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.manual_task_ordering);
                    }

                    @Override
                    public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
                    }

                    @Override
                    public void onItemDragPositionChanged(int fromPosition, int toPosition) {
                    }

                    @Override
                    public void onItemDragStarted(int position) {
                        TaskListFragment.this.startTaskReordering();
                    }
                });
                // The chain is RunsAdapter, then the expandable wrapper, then the drag-drop
                // wrapper; the field ends up holding the outermost one, which is the adapter given
                // to the list.
                this.touchActionGuardManager.attachRecyclerView(this.taskRecyclerView);
                this.dragDropManager.attachRecyclerView(this.taskRecyclerView);
                this.expandableItemManager.attachRecyclerView(this.taskRecyclerView);
                RecyclerView.Adapter wrappedAdapter = this.expandableItemManager.createWrappedAdapter(this.runsAdapter);
                this.wrappedAdapter = wrappedAdapter;
                wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);
                this.wrappedAdapter = wrappedAdapter;
                // Drags never start on movement alone; they start on long press, which
                // setDragEnabled turns on or off.
                this.dragDropManager.setInitiateOnMove(false);
                this.dragDropManager.setCheckCanDropEnabled(true);

                this.setDragEnabled(canReorderTasks());
                this.taskRecyclerView.setAdapter(wrappedAdapter);
                // Readiness is set only after the adapter is attached, so queued actions see a
                // working list; an action that calls execSafe during the loop runs at once instead
                // of being queued.
                this.isReady = true;
                Iterator<SafeAction> it = this.pendingActions.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    SafeAction action = it.next();
                    action.run();
                }
                this.pendingActions.clear();
                this.updateMultiSelectionLayout(this.multiSelectionEnabled);
                List<Task> currentTasks = this.callback.getTasksFromCache();
                List<Break> currentBreaks = this.callback.getBreaksFromCache();

                // Seeds the list from the host cache; when both lists are empty, update is
                // skipped.
                if (!currentTasks.isEmpty() || !currentBreaks.isEmpty()) {
                    this.update(new TasksAndBreaks(currentTasks, currentBreaks));
                }
            }
        }
    }

    public void setDragEnabled(boolean isDragEnabled) {
        // Does nothing before the view is set up or after it is destroyed, when no drag manager
        // exists.
        if (dragDropManager != null) {
            this.dragDropManager.setInitiateOnLongPress(isDragEnabled);
        }
    }

    public void setTaskListBackgroundColor(int colorRes) {
        // isAdded guards getResources, which needs the fragment to be attached.
        if (this.isAdded() && taskRecyclerView != null) {
            taskRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), colorRes, taskRecyclerView.getContext().getTheme()));
        }
    }

    public void showProgress(final boolean refreshing) {
        if (swipeRefreshLayout != null) {
            // The change is posted to the layout's queue and the field is checked again when it
            // runs.
            this.swipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(refreshing);
                    }
                }
            });
        }
    }

    public void sort(@NonNull SortType sortType) {
        // The sort type is recorded only when an adapter exists to apply it.
        if (runsAdapter == null) {
            return;
        }

        this.sortType = sortType;
        this.runsAdapter.sort(sortType, getLastLocation());

        if (SortType.DISTANCE == sortType) {
            // Observed with the view lifecycle owner, so the observer is removed when the view is
            // destroyed even if the sort type never changes.
            BringgApp.getInstance().getSDKClientInstance().getLastKnownLocation().observe(getViewLifecycleOwner(), lastLocationObserver);
        }
    }

    /**
     * A drag switches the list to PRIORITY ordering and tells the host to remember it, so the
     * dragged order is shown in priority order.
     */
    public void startTaskReordering() {
        if (this.callback == null) {
            BringgLog.error("TaskListFragment", "start task re-ordering called after fragment detached, callback = null");
            return;
        }
        if (!this.canReorderTasks() || this.callback == null) {
            return;
        }
        // Pull-to-refresh stays off for the drag and is turned back on in onItemDragFinished.
        this.swipeRefreshLayout.setEnabled(false);
        this.callback.setLastSortingType(SortType.PRIORITY);
        this.callback.setActionBarSubTitle(BringgResources.INSTANCE.getString(R.string.orders_by_priority));
        this.sort(SortType.PRIORITY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.bindCallback(context);
    }

    public void update(@NonNull TasksAndBreaks tasksAndBreaks) {
        if (this.callback == null) {
            BringgLog.error("TaskListFragment", "update task list called after fragment detached, callback = null");
            return;
        }

        synchronized (updateLock) {
            // When the provider already shows exactly this data, the list is only refreshed and
            // the stored data is left as it is.
            if (this.dataProvider.isShowingAll(tasksAndBreaks)) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_list_set, "tasks and breaks are the same, tasks size= " + tasksAndBreaks.getTasks().size());
                this.notifyDataSetChanged();
                return;
            }

            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_list_set, "tasks and breaks changed, tasks size= " + tasksAndBreaks.getTasks().size());
            this.tasksAndBreaks = tasksAndBreaks;
            // Runs are looked up only for the run ids that appear in the new data, then the
            // provider rebuilds its groups with the host's sort type and last location.
            Set<Long> runIds = tasksAndBreaks.getTasksAndBreaksByRunId().keySet();
            Collection<Run> runs = this.callback.getRunsById(runIds).values();

            dataProvider.update(runs, tasksAndBreaks, callback.getTaskListSortType(), getLastLocation());

            this.notifyDataSetChanged();
        }
    }

    /**
     * Contract the host activity must implement; bindCallback enforces it during attach.
     */
    public interface InteractionCallback extends TaskListCallback, CustomSwipeRefreshLayout.CustomSwipeRefreshLayoutCallback {
        void setActionBarSubTitle(String subTitle);
        boolean isOnShift();
        @Override
        boolean isAllowTaskReorder();
        void onTaskChosen(@NonNull Task task);
        List<Break> getBreaksFromCache();
        @NonNull
        List<Task> getTasksFromCache();
        Map<Long, Run> getRunsById(@NonNull Collection<Long> runIds);
        Configuration getConfig();
        @Override
        void onLateClicked(@NonNull Task task);
        @Override
        void updateTasksPriority(@NonNull List<Task> tasks);
        @NonNull
        SortType getTaskListSortType();
        void setLastSortingType(@NonNull SortType sortType);
        void disableMultiSelection();
        @Override
        boolean isMultiTaskSelectionEnabled();
        void displayMergeConfirmationDialog(@NonNull Collection<Long> selectedTaskIds);
    }

    /**
     * Deferred work queued by execSafe until the list is ready.
     */
    public interface SafeAction {
        void run();
    }
}
