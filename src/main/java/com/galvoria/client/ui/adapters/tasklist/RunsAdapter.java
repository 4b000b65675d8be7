/*
 * Presents runs as expandable groups, with their tasks, breaks and clusters as children, and reads
 * every count, item and id from the TasksByRunDataProvider it holds. Children can be dragged only
 * within their own group and only while no filter text is set; onMoveChildItem reorders the
 * provider's group, and after a valid drop the group's tasks go to
 * taskListCallback.updateTasksPriority. The filter asks the provider for matching groups in
 * performFiltering and hands them back in publishResults. Selection lives in the provider's
 * selectedTaskIds, and apart from toggleSelection each method that changes data or configuration
 * calls notifyDataSetChanged; the sort methods do so only when the provider reports a change.
 */
package com.galvoria.client.ui.adapters.tasklist;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.ViewInflater;
import com.galvoria.client.ui.adapters.viewholder.BreakViewHolder;
import com.galvoria.client.ui.adapters.viewholder.ClusterViewHolder;
import com.galvoria.client.ui.adapters.viewholder.MainViewHolder;
import com.galvoria.client.ui.adapters.viewholder.RunViewHolder;
import com.galvoria.client.ui.adapters.viewholder.TaskViewHolder;

import evlaria.models.Break;
import evlaria.models.TaskComparable;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;

import app.ui.listeners.DrawerAndMapClickListener;

import java.util.Collection;
import java.util.List;

/**
 * The  {@link RunsAdapter} class is responsible for presenting a list of {@link Task} objects to the user,
 * On the UI Thread.
 */
public class RunsAdapter extends AbstractExpandableItemAdapter<RunViewHolder, MainViewHolder> implements ExpandableDraggableItemAdapter<RunViewHolder, MainViewHolder>, Filterable {

    public interface ItemClickListener {
        void onItemViewClicked(View view);
    }

    /**
     * The labels are resolved once here and handed to each child holder when it is created, rather
     * than looked up on each bind.
     */
    public final String grabLabel;
    public final String collectLabel;
    public final String deliverLabel;
    public final String unacceptedLabel;

    /**
     * Not final because onConfigurationChanged swaps it; the collection is passed to holders only
     * when they are created.
     */
    @NonNull
    public Collection<String> dynamicTaskLayoutConfig;

    @NonNull
    public final ItemClickListener itemClickListener;

    @NonNull public final TaskListCallback taskListCallback;

    /**
     * Holds the groups, children, selection set and filter state; every position-based method here
     * reads through it.
     */
    public TasksByRunDataProvider dataProvider;

    public RunsAdapter(@NonNull final TaskListCallback taskListCallback,
                       @NonNull final Configuration configuration,
                       @NonNull final TasksByRunDataProvider dataProvider,
                       @NonNull final ItemClickListener itemClickListener) {

        this.taskListCallback = taskListCallback;
        dynamicTaskLayoutConfig = configuration.getDynamicTaskLayoutConfig();

        this.itemClickListener = itemClickListener;

        final BringgResources bringgResources = BringgResources.INSTANCE;
        this.grabLabel = bringgResources.getString(R.string.button_grab);
        this.collectLabel = bringgResources.getString(R.string.inventory_collect_label);
        this.deliverLabel = bringgResources.getString(R.string.inventory_deliver_label);
        this.unacceptedLabel = bringgResources.getString(R.string.unaccepted_task);
        this.dataProvider = dataProvider;

        // The stable ids come from getGroupId and getChildId, which use the provider's
        // range-reduced ids rather than raw run or task ids.
        setHasStableIds(true);
    }

    /**
     * Empties the provider's set and rebinds every row, so no row keeps showing a selection.
     */
    public void clearSelections() {
        this.dataProvider.selectedTaskIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getChildCount(final int groupPosition) {
        return dataProvider.getChildCount(groupPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return dataProvider.getChildItem(groupPosition, childPosition).getChildId();
    }

    @Override
    public int getChildItemViewType(final int groupPosition, final int childPosition) {
        // These numbers must match onCreateChildViewHolder: 1 is a break, 2 is a Task that is a
        // cluster, and 0 is any other item.
        final TaskComparableData taskComparableData = dataProvider.getChildItem(groupPosition, childPosition);
        final TaskComparable task = taskComparableData.taskComparable;
        if (task instanceof Break) {
            return 1;   // Show a different view for a break
        } else if (task instanceof Task && ((Task) task).isCluster()) {
            return 2;
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getGroupCount() {
        return dataProvider.getGroupCount();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return dataProvider.getGroupItem(groupPosition).getGroupId();
    }

    @NonNull
    public Collection<Long> getSelectedTaskIds() {
        return dataProvider.selectedTaskIds;
    }

    public boolean hasSelectedItems() {
        return !dataProvider.selectedTaskIds.isEmpty();
    }

    @Override
    public boolean onCheckChildCanDrop(final int draggingGroupPosition, final int draggingChildPosition, final int dropGroupPosition, final int dropChildPosition) {
        // Example: dragging child 4 up to position 1 looks at child 2, the item just past the drop
        // slot, and refuses the drop if that is a free Task. Because dropChildPosition is below
        // draggingChildPosition, dropChildPosition + 1 is at most the last index.
        boolean canDrop = true;

        // Cannot drop into a different group or while we are filtering
        if (dataProvider.hasFilterText() || (draggingGroupPosition != dropGroupPosition)) {
            canDrop = false;
        }
        else {
            // If we're moving above a free task - we ignore the drop since all free tasks should be at the end.
            if ((dropChildPosition < draggingChildPosition) && (dataProvider.getChildCount(dropGroupPosition) > dropChildPosition)) {
                final TaskComparableData dropTaskData = dataProvider.getChildItem(dropGroupPosition, dropChildPosition + 1);
                if (dropTaskData.taskComparable instanceof Task) {
                    final Task dropTask = (Task) dropTaskData.taskComparable;
                    if (dropTask.isFree()) {
                        canDrop = false;
                    }
                }
            }
        }

        return canDrop;
    }

    @Override
    public void onChildDragFinished(final int fromGroupPosition, final int fromChildPosition, final int toGroupPosition, final int toChildPosition, final boolean result) {
        // Five guards must all pass before priorities are saved: no filter text, the same group, a
        // real move, and both the start and end positions draggable. The whole group's current
        // task list is then sent, not just the moved item.
        if (dataProvider.hasFilterText()) {
            return;
        }
        if (fromGroupPosition != toGroupPosition) {
            return;
        }
        if (fromChildPosition == toChildPosition) {
            return;
        }
        if (!dataProvider.isChildDraggable(fromGroupPosition, fromChildPosition)) {
            return;
        }
        if (!dataProvider.isChildDraggable(toGroupPosition, toChildPosition)) {
            return;      // drop position must be draggable too
        }

        taskListCallback.updateTasksPriority(dataProvider.getTasks(fromGroupPosition));
    }

    /**
     * Group drags never start, since onCheckGroupCanStartDrag and onCheckGroupCanDrop return
     * false, so this method and the other group drag callbacks stay empty.
     */
    @Override
    public void onGroupDragFinished(final int fromGroupPosition, final int toGroupPosition, final boolean result) {

    }

    @Override
    public void onChildDragStarted(final int groupPosition, final int childPosition) {

    }

    @Override
    public void onGroupDragStarted(final int groupPosition) {
    }

    @Override
    public int getGroupItemViewType(final int groupPosition) {
        return 0;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(@NonNull final RunViewHolder holder, final int groupPosition) {
        return null;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(@NonNull final MainViewHolder holder,
                                                           final int groupPosition,
                                                           final int childPosition) {
        return null;
    }

    @Override
    public void onMoveGroupItem(final int fromGroupPosition, final int toGroupPosition) {
    }

    @Override
    public void onMoveChildItem(final int fromGroupPosition, final int fromChildPosition, final int toGroupPosition, final int toChildPosition) {
        // Mirrors the filter checks on drag start and on drop, so a filtered view never changes
        // the provider's order.
        if (dataProvider.hasFilterText()) {
            return;
        }

        dataProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    @Override
    public boolean onCheckGroupCanDrop(final int fromGroupPosition, final int toGroupPosition) {
        return false;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(@NonNull final RunViewHolder holder, final int groupPosition, final int x, final int y) {
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(@NonNull final MainViewHolder holder, final int groupPosition, final int childPosition, final int x, final int y) {
        // If we currently filter tasks - we may not reorder.
        if (dataProvider.hasFilterText()) {
            return false;
        }

        if (dataProvider.getChildCount(groupPosition) < 2) {
            return false;        // If we have a single task for a run, no need to drag or spend any resources on it.
        }

        // Even with two or more children, the provider decides for each position whether that item
        // may be dragged.
        boolean canStartDrag = dataProvider.isChildDraggable(groupPosition, childPosition);

        return canStartDrag;
    }

    public void onConfigurationChanged(@NonNull final Configuration configuration) {
      this.dynamicTaskLayoutConfig = configuration.getDynamicTaskLayoutConfig();
      notifyDataSetChanged();
    }

    public void onTaskChanged(@NonNull final Task task, @Nullable final Location location) {
        // Hands the task and the optional location to the provider, then rebinds every row.
        dataProvider.updateTask(task, location);
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only child holders get onViewDetached; run group holders go to the superclass alone.
        if (holder instanceof MainViewHolder) {
            ((MainViewHolder) holder).onViewDetached();
        }
    }

    public void toggleSelection(@NonNull final TaskComparable taskComparable) {
        // Uses the item's raw id, not the range-reduced child id. remove returns false when the id
        // was absent, so it is then added: the first call for id 42 selects it and the second
        // deselects it. No notify is sent, so rows show the change only when they are next bound.
        final long id = taskComparable.getId();
        if (!dataProvider.selectedTaskIds.remove(id)) {
            dataProvider.selectedTaskIds.add(id);
        }
    }

    @NonNull
    @Override
    public MainViewHolder onCreateChildViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // viewType comes from getChildItemViewType. A break holder gets only the callback, a
        // cluster holder gets the collect and deliver labels, and the default task holder gets all
        // four labels.
        if (viewType == 1) {
            return new BreakViewHolder(ViewInflater.inflate(parent, R.layout.list_item_break, parent, false), taskListCallback);
        } else if (viewType == 2) {
            return new ClusterViewHolder(ViewInflater.inflate(parent, R.layout.list_item_cluster, parent, false),
                    collectLabel,
                    deliverLabel,
                    dynamicTaskLayoutConfig,
                    taskListCallback);
        }

        return new TaskViewHolder(ViewInflater.inflate(parent, R.layout.list_item_task, parent, false),
                grabLabel,
                collectLabel,
                deliverLabel,
                unacceptedLabel,
                dynamicTaskLayoutConfig,
                taskListCallback);
    }

    @NonNull
    @Override
    public RunViewHolder onCreateGroupViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final Context context = parent.getContext();
        // Without routes, each group is a bare View with no content, so the children appear
        // without a run header while the group still supplies ids and expand state.
        final View view = dataProvider.hasRoutes
                ? LayoutInflater.from(context).inflate(R.layout.list_item_run, parent, false)
                : new View(context);
        return new RunViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(@NonNull final MainViewHolder holder, final int groupPosition, final int childPosition, final int viewType) {
        final TaskComparableData taskData = dataProvider.getChildItem(groupPosition, childPosition);
        // A new listener wrapping this adapter is attached on every bind, replacing any listener
        // left from an earlier bind of the recycled holder.
        holder.itemView.setOnClickListener(new DrawerAndMapClickListener(this));
        // Selection is read from the provider's set, and the current filter text is passed along
        // with the item.
        holder.bind(taskData.taskComparable, taskListCallback.isMultiTaskSelectionEnabled(), dataProvider.isSelected(taskData), dataProvider.filterText);
        holder.getDragState();
        // Shift state is read from the app's state manager on each bind, so a shift change shows
        // once the rows are rebound.
        holder.setBackgroundForShiftState(BringgApp.getInstance().getStateManager().isOnShift());
        // Resets any horizontal swipe offset left on a recycled holder.
        holder.setSwipeItemHorizontalSlideAmount(0);
    }

    @Override
    public void onBindGroupViewHolder(@NonNull final RunViewHolder holder, final int groupPosition, final int viewType) {
        final RunGroupData groupData = dataProvider.getGroupItem(groupPosition);
        holder.bind(groupData.getRun(), groupData.position);
        final ExpandableItemState expandState = holder.getExpandState();
        // Expand state is applied only when the library marks it as updated; the second argument
        // says whether it changed since the last bind.
        if (expandState.isUpdated()) {
            final boolean isExpanding = expandState.hasExpandedStateChanged();
            holder.setExpandedState(expandState.isExpanded(), isExpanding);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(@NonNull final RunViewHolder holder,
                                                   final int groupPosition, final int x, final int y, final boolean expand) {
        // Any tap position may expand or collapse any group.
        return true;
    }

    public void sort(@NonNull final SortType sortType, @Nullable final Location sortLocation) {
        // The provider reports whether the order changed, and no refresh happens when it did not.
        if (dataProvider.sort(sortType, sortLocation)) {
            notifyDataSetChanged();
        }
    }

    public void sortByLocation(@NonNull final Location driverLoc) {
        if (dataProvider.sortByLocation(driverLoc)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread, so filterGroups is called off the UI thread while applyFilterResult runs on it.
     * count is the number of matching groups, not tasks.
     */
    public final Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(final CharSequence constraint) {
            final FilterResults filterResults = new FilterResults();
            final List<Pair<RunGroupData, List<TaskComparableData>>> results =
                    dataProvider.filterGroups(constraint);
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        public void publishResults(final CharSequence constraint,
                                      final FilterResults results) {
            if (results != null && results.values != null) {
                final List<Pair<RunGroupData, List<TaskComparableData>>> filteredList =
                        (List<Pair<RunGroupData, List<TaskComparableData>>>) results.values;
                dataProvider.applyFilterResult(constraint, filteredList);
                notifyDataSetChanged();
            }
        }
    };
}
