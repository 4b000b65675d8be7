/*
 * Holds tasks in memory, keyed by id in a concurrent map, along with an index of started tasks to
 * their current waypoint id and a reference to the active task. putTask is the only method here
 * that adds to the map: it rejects invalid, done, canceled or disallowed tasks, keeps the started
 * index in step, sets a start alert for a task already held or reports a new one to the state
 * manager, and refreshes the active reference. The removal methods clear the started entry, the
 * map entry and the task's alarms, and removeTaskById also tells the state manager. Read methods
 * return lists newly built from the map, but the Task objects in them are the stored ones.
 */
package com.galvoria.client.content;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LongSparseArray;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.controllers.AlertManager;
import com.galvoria.client.controllers.BringgApp;

import evlaria.contents.LinkedTasksGenerator;
import evlaria.logging.BringgLog;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;
import evlaria.models.tasks.Waypoint;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TasksMemoryManager implements LinkedTasksGenerator.LinkedTaskProvider {

    @NonNull
    public final BringgApp app;
    /**
     * ConcurrentHashMap iteration is weakly consistent, so reads may run alongside puts without
     * failing.
     */
    @NonNull
    public final Map<Long, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Task id to current waypoint id for started tasks, kept in step by putTask and the removal
     * methods.
     */
    @NonNull
    public final LongSparseArray<Long> startedTaskIds = new LongSparseArray<>();
    /**
     * May point at an instance no longer in the map; getActiveTask prefers the map's copy with the
     * same id.
     */
    @Nullable
    public Task activeTask;

    public TasksMemoryManager(@NonNull BringgApp app) {
        this.app = app;
    }

    /**
     * This returns a copy of the tasks - not a duplicate for every task added
     * to the memory content
     */
    @NonNull
    public List<Task> getAllTasks() {
        return new ArrayList<>(tasks.values());
    }

    /**
     * Returns false, logging id and status, for a task that is invalid, done, canceled or not
     * allowed; nothing changes in that case.
     */
    public final boolean putTask(@NonNull Task task) {
        long taskId = task.getId();
        if (!task.isValid() || task.isDone() || task.isCanceled() || !app.getConfig().isAllowed(task)) {
            Log.e("TaskManager", "task not valid: id=" + task.getId() + ". status=" + task.getStatus());
            return false;
        }

        task.updateDoneQuestions();
        // The previous entry decides below whether this counts as an update, which sets a start
        // alert, or a new task, which goes to the state manager.
        Task beforeAdded = tasks.get(taskId);
        tasks.put(taskId, task);
        // A started task is indexed with its current waypoint id; any other task is removed from
        // the index, so one that stops being started drops out.
        if (task.isStarted()) {
            BringgLog.debug("TaskManager", "inserted to startedTasks - taskId:" + task.getId() + " wayPointId:" + task.getCurrentWayPointId());
            getStartedTaskIds().put(task.getId(), task.getCurrentWayPointId());
        }
        else {
            removeFromStartedTasks(task.getId());
        }

        // schedule alerts for a known task, otherwise report it as added
        if (beforeAdded != null) {
            setAlertForStartingTask(task);
        } else {
            app.getStateManager().onTaskAdded(task);
        }

        // Keeps activeTask pointing at the newest stored instance.
        if (activeTask != null && activeTask.getId() == taskId) {
            setActiveTask(task); // update task saved in memory
        }

        return true;
    }

    @NonNull
    public List<Task> getClusterTasks() {
        List<Task> clusterTasks = new LinkedList<>();
        for (Task currentTask : getAllTasks()) {
            // Determine if it is cluster task
            if (currentTask.isCluster()) {
                clusterTasks.add(currentTask);
            }
        }

        return clusterTasks;
    }

    public boolean hasClusterTasks() {
        for (Task currentTask : getAllTasks()) {
            // Determine if it is cluster task
            if (currentTask.isCluster()) {
                return true;
            }
        }

        return false;
    }

    public void dispose() {
        tasks.clear();
        // reset active task
        activeTask = null;
    }

    /**
     * Removes and returns every cluster task; with true it goes through removeTaskById, which also
     * tells the state manager, and with false only the started index and memory are cleared,
     * alarms being cancelled either way.
     */
    @NonNull
    public List<Task> extractClusterTasks(boolean sendUpdateBroadcast) {
        ArrayList<Task> clusterTasks = new ArrayList<>();
        // The cast holds because getAllTasks builds a new ArrayList.
        ArrayList<Task> allTasks = (ArrayList<Task>) getAllTasks();
        if (allTasks.isEmpty()) {
            return clusterTasks;
        }

        for (Task task : allTasks) {
            // Find if it is cluster task
            if (task.isCluster()) {
                clusterTasks.add(task);
            }
        }

        for (Task currentTask : clusterTasks) {
            if (sendUpdateBroadcast) {
                removeTaskById(currentTask.getId());
            } else {
                final long taskId = currentTask.getId();
                removeFromStartedTasks(taskId);
                removeTaskFromMemory(taskId);
            }
        }

        return clusterTasks;
    }

    public void removeFromStartedTasks(long taskId) {
        if (getStartedTaskIds().containsKey(taskId)) {
            BringgLog.debug("TaskManager", "removed from startedTasks - taskId:" + taskId);
            getStartedTaskIds().remove(taskId);
        }
    }

    /**
     * Clears the active reference when it matches and cancels the task's alarms even if nothing
     * was stored under the id; returns whether a task was removed.
     */
    public boolean removeTaskFromMemory(long taskId) {
        if (activeTask != null && activeTask.getId() == taskId) {
            activeTask = null;
        }
        Task removedTask = tasks.remove(taskId);
        AlertManager.cancelAllTaskAlarms(app, taskId);
        return removedTask != null;
    }

    @Nullable
    public Task getActiveTask() {
        if (activeTask == null) {
            return null;
        }
        Task task = tasks.get(activeTask.getId());
        return task != null ? task : activeTask; // be sure to return the managed task in tasks
    }

    /**
     * Collections.min with the comparator picks the first task of that order without sorting; null
     * for an empty map.
     */
    @Nullable
    public Task getFirstTaskByAttribute(@NonNull final SortType sortType, boolean ascending, boolean shouldSortTimeOverDistance, boolean isRegularDeliveryMode) {
        return tasks.isEmpty() ? null : Collections.min(getAllTasks(), new TaskComparator(sortType, ascending, shouldSortTimeOverDistance, isRegularDeliveryMode, app.getLastLocation()));
    }

    /**
     * Builds [first by TIME, first by DISTANCE, then the other non-free tasks in map order], with
     * one entry at the front when both firsts are the same task and the two firsts kept even if
     * free; firsts A and B with others C and free F give [A, B, C].
     */
    public List<Task> getNextOrders() {
        List<Task> result = new ArrayList<Task>(tasks.size());
        if (!tasks.isEmpty()) {
            Collection<Task> currentTasks = tasks.values();
            Task firstDeliveryTask = Collections.min(currentTasks, new TaskComparator(SortType.TIME, true, app.getLastLocation()));
            Task firstPickupTask = Collections.min(currentTasks, new TaskComparator(SortType.DISTANCE, true, app.getLastLocation()));
            for (Task task : currentTasks) {
                if (!task.isFree() && !task.equals(firstDeliveryTask) && !task.equals(firstPickupTask)) {
                    result.add(task);
                }
            }
            if (firstPickupTask != firstDeliveryTask) {
                result.add(0, firstPickupTask);
            }
            result.add(0, firstDeliveryTask);
        }
        return result;
    }

    @NonNull
    public LongSparseArray<Long> getStartedTaskIds() {
        return startedTaskIds;
    }

    /**
     * Any late task gives -2; else a started active task's status; else 0 for an empty map; else
     * the first started, not checked-in task returns at once, or the last checked-in task's status
     * in iteration order, or 1; [checked-in X, started Y] gives Y's status.
     */
    public int getStatus() {
        List<Task> allTasks = getAllTasks();
        for (Task task : allTasks) {
            if (task.isLate()) return -2;
        }

        if (activeTask != null && activeTask.isStarted()) return activeTask.getStatus();

        if (tasks.isEmpty()) return 0;

        int status = 1;
        for (Task task : tasks.values()) {
            if (task.isCheckedIn()) {
                status = task.getStatus();
            }
            else if (task.isStarted()) {
                return task.getStatus();
            }
        }

        return status;
    }

    @NonNull
    public Collection<Long> getTaskIds() {
        // A read-only live view, so ids added or removed later show up in it.
        return Collections.unmodifiableSet(tasks.keySet());
    }

    @Nullable
    @Override
    public Task getTaskById(long taskId) {
        return tasks.get(taskId);
    }

    /**
     * A task matches if its status equals any given one, and break stops it being added twice when
     * a status repeats; no statuses yield an empty list.
     */
    @NonNull
    public List<Task> getTasksByStatus(int... status) {
        ArrayList<Task> tasksCopy = new ArrayList<>();

        for (Task task : tasks.values()) {
            for (int statusItem : status) {
                if (task.getStatus() == statusItem) {
                    tasksCopy.add(task);
                    break;
                }
            }
        }
        return tasksCopy;
    }

    public void setWayPointPaid(long taskId, long waypointId) {
        Task task = getTaskById(taskId);
        // Unknown task or waypoint ids are ignored.
        Waypoint waypoint = task == null ? null : task.getWayPointById(waypointId);
        if (waypoint != null) {
            waypoint.setPaid(true);
        }
    }

    public boolean hasStartedTasks() {
        // Checks the active task first, then every stored task.
        if (activeTask != null && activeTask.isStarted()) {
            return true;
        }
        for (Task task : tasks.values()) {
            if (task.isStarted()) {
                return true;
            }
        }
        return false;
    }

    public void notifyOnTaskAdded() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("task added"));
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public void notifyOnTaskUpdated(long taskId) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("task updated").putExtra("taskId", taskId));
    }

    /**
     * The state manager hears of the removal only when a task was actually stored under the id.
     */
    public boolean removeTaskById(long taskId) {
        removeFromStartedTasks(taskId);
        if (removeTaskFromMemory(taskId)) {
            app.getStateManager().onTaskRemoved(taskId);
            return true;
        }
        return false;
    }

    public void setActiveTask(@Nullable Task task) {
        activeTask = task;
    }

    @VisibleForTesting
    public void setAlertForStartingTask(@NonNull Task task) {
        // When the configuration calls for a start alert, the accept alert is cancelled and a
        // start alert is set from the time the task turns late if not started and the configured
        // reminder lead.
        if (AlertManager.shouldShowStartTaskAlert(app.getConfig(), task)) {
            AlertManager.cancelAcceptTaskAlert(app, task.getId());
            AlertManager.setStartTaskAlert(app, task.getId(), task.getTimeWillBeLateIfNotStarted(), app.getConfig().getTimeToRemindBeforeTaskStart());
        }
    }

    public int size() {
        // Counts every stored task, cluster tasks included.
        return tasks.size();
    }
}
