/*
 * Holds the task list grouped by run for an expandable list. update() builds one group per run
 * from a tasks-and-breaks map and sorts each group's items with a TaskComparator, then derives the
 * visible filteredGroups from groups through the text filter. groups is the source of truth: sort,
 * sortByLocation and replaceTaskInGroup edit groups and then call applyFilter, so filteredGroups
 * and filterText follow. Position reads and drag moves use filteredGroups, while getTasks and
 * replaceTaskInGroup go back to groups. sortType stays null until update or sort runs, and
 * updateTask does nothing before that.
 */
package com.galvoria.client.ui.adapters.tasklist;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.TaskComparable;
import evlaria.models.TasksAndBreaks;
import evlaria.models.runs.Run;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sorting.RunComparator;

public class TasksByRunDataProvider extends
        AbstractExpandableDataProvider<RunGroupData, TaskComparableData> {

    /**
     * Set by update when any run has a route id above zero.
     */
    public boolean hasRoutes;
    public final TasksByRunDataFilter filter = new TasksByRunDataFilter();
    /**
     * Lowercased copy of the last applied filter text, or null when that filter was empty; the
     * re-sort paths pass it back into applyFilter.
     */
    public String filterText;

    @NonNull
    public final List<Pair<RunGroupData, List<TaskComparableData>>> groups = new ArrayList<>();

    @NonNull
    public final Set<Long> selectedTaskIds = new HashSet<>();

    @NonNull
    public List<Pair<RunGroupData, List<TaskComparableData>>> filteredGroups = new ArrayList<>();

    /**
     * Map from run id to that run's items, as last handed to update; isShowingAll compares against
     * it.
     */
    @NonNull
    public Map<Long, List<TaskComparable>> tasksByRunId = new HashMap<>();

    /**
     * Null until update or sort sets it; sort uses it to skip a repeat of the current order.
     */
    @Nullable
    public SortType sortType;

    @Override
    public int getGroupCount() {
        return filteredGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Unlike the item getters there is no range check here, so a bad position falls through to
        // the list's own get.
        return filteredGroups.get(groupPosition).second.size();
    }

    @Override
    public RunGroupData getGroupItem(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException(
                "groupPosition = " + groupPosition);
        }

        return filteredGroups.get(groupPosition).first;
    }

    @Override
    public TaskComparableData getChildItem(int groupPosition, int childPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            throw new IndexOutOfBoundsException(
                "groupPosition = " + groupPosition);
        }

        final List<TaskComparableData> children = filteredGroups.get(groupPosition).second;

        if (childPosition < 0 || childPosition >= children.size()) {
            throw new IndexOutOfBoundsException(
                "childPosition = " + childPosition);
        }

        return children.get(childPosition);
    }

    @NonNull
    public List<Pair<RunGroupData, List<TaskComparableData>>> filterGroups(@Nullable CharSequence filterText) {
        // An empty filter returns groups itself, not a copy.
        if (filter.isEmpty(filterText)) {
            return groups;
        } else {
            // The filter gets a shallow copy, so whatever it does to that list leaves the order
            // and membership of groups alone.
            final List<Pair<RunGroupData, List<TaskComparableData>>> groupsToFilter = new ArrayList<>(groups);
            return filter.filter(filterText, groupsToFilter);
        }
    }

    public boolean hasFilterText() {
        return !TextUtils.isEmpty(filterText);
    }

    public final void logSortState() {
        // Nothing is logged when no group is visible.
        if (filteredGroups.isEmpty()) {
            return;
        }

        final StringBuilder sb = new StringBuilder();
        sb.append("sortType: ");
        sb.append(sortType);
        sb.append("\n");

        for (Pair<RunGroupData, List<TaskComparableData>> pair : filteredGroups) {
            final RunGroupData runGroupData = pair.first;

            if (runGroupData == null) {
                continue;
            }

            sb.append("run_id: ");
            sb.append(runGroupData.getGroupId());
            sb.append("\n");

            final List<TaskComparableData> tasksAndBreaks = pair.second;

            if (tasksAndBreaks == null) {
                continue;
            }

            for (TaskComparableData taskComparableData : tasksAndBreaks) {
                sb.append(taskComparableData.taskComparable.toString());
                sb.append("\n");
            }
            sb.append("\n\n");
        }

        // The whole dump is sent as one sort action entry.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.sort, sb.toString());
    }

    @VisibleForTesting
    public void applyFilter(@Nullable CharSequence filterText) {
        final List<Pair<RunGroupData, List<TaskComparableData>>> filteredGroups = filterGroups(filterText);

        applyFilterResult(filterText, filteredGroups);
    }

    public void applyFilterResult(@Nullable CharSequence filterText, @NonNull List<Pair<RunGroupData, List<TaskComparableData>>> filteredGroups) {
        this.filteredGroups = filteredGroups;

        // Stored lowercased, and stored as null for empty text.
        this.filterText = filter.isEmpty(filterText) ? null : filterText.toString().toLowerCase();
    }

    public boolean isChildDraggable(int groupPosition, int childPosition) {
        final TaskComparable taskComparable = getChildItem(groupPosition, childPosition).taskComparable;

        // Only real tasks that are not free can be dragged; breaks and other TaskComparable kinds
        // cannot.
        return taskComparable instanceof Task && !((Task) taskComparable).isFree();
    }

    public final void sortChildren(@NonNull TaskComparator taskComparator,
                              @NonNull List<TaskComparableData> groupChildren) {
        final List<TaskComparable> sortedTaskComparables = new ArrayList<>(groupChildren.size());

        for (TaskComparableData taskComparableData : groupChildren) {
            sortedTaskComparables.add(taskComparableData.taskComparable);
        }

        // The new order is written back into the same list object rather than a new one, so any
        // pair holding this list sees it; each item gets a fresh wrapper.
        Collections.sort(sortedTaskComparables, taskComparator);

        groupChildren.clear();

        for (TaskComparable sortedTaskComparable : sortedTaskComparables) {
            groupChildren.add(new TaskComparableData(sortedTaskComparable));
        }
    }

    @NonNull
    public List<Task> getTasks(final int groupPosition) {
        // The group is found by its visible position, but its children are read from the
        // unfiltered groups, so tasks hidden by the filter are included and breaks are left out.
        final RunGroupData groupItem = getGroupItem(groupPosition);
        final List<Task> taskList = new ArrayList<>(groupItem.position);

        for (Pair<RunGroupData, List<TaskComparableData>> pair : groups) {
            final RunGroupData runGroupData = pair.first;
            if (runGroupData == null) {
                continue;
            }

            final List<TaskComparableData> tasks = pair.second;

            // Groups are matched by RunGroupData equals, and the break below stops at the first
            // match.
            if (tasks == null || !runGroupData.equals(groupItem)) {
                continue;
            }

            for (TaskComparableData taskComparableData : tasks) {
                final TaskComparable taskComparable = taskComparableData.taskComparable;
                if (taskComparable instanceof Task) {
                    taskList.add((Task) taskComparable);
                }
            }

            break;
        }

        return taskList;
    }

    public final void replaceTaskInGroup(@NonNull Task task,
                                    int groupPosition,
                                    @NonNull List<TaskComparableData> taskComparableDataList,
                                    @NonNull TaskComparator taskComparator) {
        final List<TaskComparable> sortedTaskList = new ArrayList<>(taskComparableDataList.size());

        for (TaskComparableData taskComparableData : taskComparableDataList) {
            final TaskComparable taskComparable = taskComparableData.taskComparable;
            // Drops every Task with the incoming id, while non-Task items are kept even when their
            // id matches. Example: [task 7, break 7, task 9] updated with task 7 becomes [break 7,
            // task 9, new task 7] before sorting.
            if (!(taskComparable instanceof Task) || taskComparable.getId() != task.getId()) {
                sortedTaskList.add(taskComparable);
            }
        }

        sortedTaskList.add(task);

        // now...sort.
        Collections.sort(sortedTaskList, taskComparator);

        final List<TaskComparableData> newTaskComparableList = new ArrayList<>(sortedTaskList.size());

        for (TaskComparable taskComparable : sortedTaskList) {
            newTaskComparableList.add(new TaskComparableData(taskComparable));
        }

        // groupPosition indexes groups, not filteredGroups; the pair is replaced rather than
        // edited because a Pair's fields are final.
        final Pair<RunGroupData, List<TaskComparableData>> oldGroupData = groups.remove(groupPosition);
        final Pair<RunGroupData, List<TaskComparableData>> newGroupData = new Pair<>(oldGroupData.first, newTaskComparableList);

        groups.add(groupPosition, newGroupData);

        // Re-derives filteredGroups from the changed groups with the current filter.
        applyFilter(filterText);
    }

    public boolean isSelected(@NonNull TaskComparableData taskComparableData) {
        final long taskId = taskComparableData.taskComparable.getId();
        return selectedTaskIds.contains(taskId);
    }

    public boolean isShowingAll(@NonNull TasksAndBreaks tasksAndBreaks) {
        // Maps are compared with equals, so equal content counts as the same even when the map
        // object differs.
        boolean sameTasks = tasksAndBreaks.getTasksAndBreaksByRunId().equals(this.tasksByRunId);

        boolean active = false;

        for (Break aBreak : tasksAndBreaks.getBreaks()) {
            if (aBreak.isActive()) {
                active = true;
                break;
            }
        }

        // True only when the run map is unchanged and no break is active.
        return sameTasks && !active;
    }

    @Override
    public void moveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        if (fromGroupPosition != toGroupPosition) {
            // currently allowed only intra group move operations
            return;
        }

        if (fromChildPosition == toChildPosition) {
            // no move operation
            return;
        }

        // Positions refer to filteredGroups. Example: moving 1 to 3 in [a,b,c,d,e] removes b,
        // giving [a,c,d,e], then inserts at 3, giving [a,c,d,b,e].
        final Pair<RunGroupData, List<TaskComparableData>> fromGroup = filteredGroups.get(fromGroupPosition);
        final Pair<RunGroupData, List<TaskComparableData>> toGroup = filteredGroups.get(toGroupPosition);

        final TaskComparableData child = fromGroup.second.remove(fromChildPosition);
        toGroup.second.add(toChildPosition, child);
    }

    public boolean sort(@NonNull SortType sortType, @Nullable Location lastLocation) {
        // Since sortType starts null, the first call always sorts; asking again for the current
        // type only logs and returns false.
        if (sortType == this.sortType) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.sort, "list already sorted, sortType=" + sortType.name());
            return false;
        }

        this.sortType = sortType;

        // sort
        final TaskComparator taskComparator = new TaskComparator(sortType, lastLocation);

        // Every group is re-sorted, visible or not; pairs with a null run or a null child list are
        // skipped.
        for (Pair<RunGroupData, List<TaskComparableData>> runGroupDataListPair : groups) {
            final RunGroupData runGroupData = runGroupDataListPair.first;

            if (runGroupData == null) {
                continue;
            }

            final List<TaskComparableData> groupChildren = runGroupDataListPair.second;

            if (groupChildren == null) {
                continue;
            }

            sortChildren(taskComparator, groupChildren);
        }

        // The filter is re-applied before logging, so the log shows the visible groups in their
        // new order.
        applyFilter(filterText);

        logSortState();

        return true;
    }

    public boolean sortByLocation(@NonNull Location newLocation) {
        // Only a distance sort depends on location, so under any other sort type a new location is
        // ignored and false is returned.
        if (SortType.DISTANCE != sortType) {
            return false;
        }

        final TaskComparator taskComparator = new TaskComparator(sortType, newLocation);

        for (Pair<RunGroupData, List<TaskComparableData>> runGroupDataListPair : groups) {
            final RunGroupData runGroupData = runGroupDataListPair.first;

            if (runGroupData == null) {
                continue;
            }

            final List<TaskComparableData> groupChildren = runGroupDataListPair.second;

            if (groupChildren == null) {
                continue;
            }

            sortChildren(taskComparator, groupChildren);
        }

        // Unlike sort, a location-driven re-sort is not logged.
        applyFilter(filterText);

        return true;
    }

    public void update(@NonNull Collection<Run> runs, @NonNull TasksAndBreaks tasksAndBreaksByRunId, @NonNull SortType sortType, @Nullable Location currentLocation) {
        // Full rebuild: old groups are dropped and the given sortType becomes current.
        groups.clear();
        hasRoutes = false;
        this.sortType = sortType;

        for (Run run : runs) {
            if (run.getRouteId() > 0) {
                hasRoutes = true;
                break;
            }
        }

        final List<Run> scheduledRunArrayList = new ArrayList<>(runs);

        // Runs are ordered by RunComparator on a copy, leaving the caller's collection untouched.
        Collections.sort(scheduledRunArrayList, RunComparator.INSTANCE);

        tasksByRunId = tasksAndBreaksByRunId.getTasksAndBreaksByRunId();

        for (Run run : scheduledRunArrayList) {
            List<TaskComparable> taskList = tasksByRunId.get(run.getId());

            // A run missing from the map gets no group at all, so it never appears in the list.
            if (taskList == null) {
                BringgLog.error("TasksByRunDataProvider", "missing task list for run, runId=" + run.getId());
                continue;
            }

            final List<Pair<RunGroupData, List<TaskComparableData>>> taskComparableDataList = groups;
            final List<TaskComparable> taskComparableList = new ArrayList<>(taskList.size());

            for (TaskComparable taskComparable : taskList) {
                // Null entries are dropped and never become rows.
                if (taskComparable == null) {
                    continue;
                }

                taskComparableList.add(taskComparable);
            }

            // now...sort.
            Collections.sort(taskComparableList, new TaskComparator(sortType, currentLocation));

            final List<TaskComparableData> tasksData = new ArrayList<>(taskComparableList.size());

            for (TaskComparable taskComparable : taskComparableList) {
                tasksData.add(new TaskComparableData(taskComparable));
            }

            // Built with the number of non-null items kept for this run.
            final RunGroupData runGroup = new RunGroupData(run, tasksData.size());

            taskComparableDataList.add(new Pair<>(runGroup, tasksData));
        }

        applyFilter(filterText);

        logSortState();
    }

    public void updateTask(@NonNull Task task, @Nullable Location currentLocation) {
        // sortType is set only by update or sort, so null means no data has been loaded yet.
        if (sortType == null) {
            BringgLog.error("TasksByRunDataProvider", "got task update before populated, taskId=" + task.getId());
            return;
        }

        long runId = task.getRunId();

        int groupPosition = -1;
        List<TaskComparableData> taskComparableDataList = null;

        for (int i = 0; i < groups.size(); ++i) {
            final Pair<RunGroupData, List<TaskComparableData>> pair = groups.get(i);
            final RunGroupData runGroupData = pair.first;

            if (runGroupData == null) {
                continue;
            }

            // A matching run whose child list is null records its position but the search goes on;
            // a later match with a list wins, otherwise the last matching position is used.
            if (runId == runGroupData.getRun().getId()) {
                final List<TaskComparableData> tasksComparableData = pair.second;
                if (tasksComparableData != null) {
                    groupPosition = i;
                    taskComparableDataList = tasksComparableData;
                    break;
                }
                groupPosition = i;
            }
        }

        // A task whose run has no group is only logged, not added anywhere.
        if (groupPosition == -1) {
            BringgLog.error("TasksByRunDataProvider", "error updating task - runId [" + runId + "] doesn't have a group present");
            return;
        }

        final TaskComparator taskComparator = new TaskComparator(sortType, currentLocation);

        // With no child list, a one-item list holding the task is built; replaceTaskInGroup then
        // drops that same-id entry and adds the task back, leaving a group of just this task.
        if (taskComparableDataList == null) {
            taskComparableDataList = new ArrayList<>();
            taskComparableDataList.add(new TaskComparableData(task));
            replaceTaskInGroup(task, groupPosition, taskComparableDataList, taskComparator);
        } else {
            replaceTaskInGroup(task, groupPosition, taskComparableDataList, taskComparator);
        }
    }
}
