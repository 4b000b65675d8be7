/*
 * Keeps the in-memory task list in step with incoming task data and with the cluster tasks built
 * from it. addTask and onTaskChanged are the entry points: they replay remote starts and check-ins
 * through the state manager, store the task in TasksMemoryManager, broadcast the change and, for
 * accepted tasks, call reclusterTasks. reclusterTasks rebuilds cluster tasks from the full task
 * list held in memory and replaces the stored ones only when the resulting member id sets differ.
 * Most other methods either read from memory, returning newly built lists whose Task objects are
 * still the stored ones, or write to memory, local storage and the HTTP API together.
 */
package com.galvoria.client.content;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.TaskStatusCallback;

import evlaria.content.infrastracture.AsyncDBAccessor;
import evlaria.contents.LinkedTasksGenerator;
import evlaria.controllers.cluster.rules.ClusterByCustomerRule;
import evlaria.controllers.task.ClusterCreator;
import evlaria.controllers.task.ClusterFactory;
import evlaria.controllers.task.ClusterResult;
import evlaria.controllers.task.TaskClusterer;
import evlaria.models.Inventory;
import evlaria.models.InventoryItem;
import evlaria.models.configuration.ClusterRuleType;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.ClusterArea;
import evlaria.models.tasks.SortType;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.TaskComparator;
import evlaria.models.tasks.Waypoint;
import evlaria.tasks.start.autoStart.TaskAutomator;
import evlaria.util.ActionType;
import evlaria.util.TimeUtil;

import callbacks.ArrivedResultCallback;
import callbacks.ActionResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Manages the content of tasks held in memory and keeps the cluster tasks up to date.
 */
public class TasksContentManager {

    /**
     * Source of the configuration, state manager, storage handler and SDK client used throughout.
     */
    @NonNull
    public final BringgApp app;
    @NonNull
    public final ApiManagerProvider apiManager;
    /**
     * Shared store that every read and write here goes through; the same instance also backs
     * linkedTasksGenerator.
     */
    @NonNull
    public final TasksMemoryManager memory;
    @NonNull
    public final LinkedTasksGenerator linkedTasksGenerator;
    /**
     * Optional listener; every use checks it for null, so leaving it unset only drops the added,
     * removed and list-updated notifications.
     */
    public TaskStatusCallback callback;
    public boolean clusterPending;
    public boolean taskListSet;

    public TasksContentManager(@NonNull BringgApp app,
                               @NonNull ApiManagerProvider apiManager,
                               @NonNull TasksMemoryManager tasksMemoryManager){
        this.app = app;
        this.apiManager = apiManager;
        this.memory = tasksMemoryManager;
        this.linkedTasksGenerator = new LinkedTasksGenerator(tasksMemoryManager);
    }

    /**
     * Turns each cluster area's waypoint ids into a set so areas compare without regard to id
     * order or repeats, and the outer set merges areas with identical id sets; for example areas
     * with ids [3, 1] and [1, 3, 3] both become {1, 3} and count once.
     */
    @NonNull
    public final Set<Collection<Long>> getClusterIdSets(@NonNull List<ClusterArea> pickupClusters) {
        final Set<Collection<Long>> taskIdSets = new HashSet<>();
        for (ClusterArea clusterArea : pickupClusters) {
            final long[] taskIds = clusterArea.getWayPointIds();
            final Set<Long> taskIdSet = new HashSet<>(taskIds.length);
            for (long id : taskIds) {
                taskIdSet.add(id);
            }

            taskIdSets.add(taskIdSet);
        }
        return taskIdSets;
    }

    /**
     * Cluster tasks skip the pending-request and permission checks and go straight to storing;
     * non-cluster tasks with pending requests are refetched instead of stored, and those the
     * configuration does not allow are dropped.
     */
    public void addTask(@NonNull Task newTask) {
        boolean shouldHandleTask = true;
        if (!newTask.isCluster()) {
            if (app.getSDKClientInstance().getPendingRequestDataProvider().hasPendingCalls(newTask.getId())) {
                shouldHandleTask = false;
                app.getSDKClientInstance().getTaskFetcher().fetchTask(newTask.getId());
            }
            else if (app.getConfig().isAllowed(newTask)) {
                // The copy held before this update, or null for a task not in memory yet. The
                // start and check-in below act on it, so the new task is stored only after them.
                Task taskBeforeAdding = memory.getTaskById(newTask.getId());
                // Only a first start is replayed: a task already started in the held copy, or seen
                // here for the first time, starts nothing, and the start is marked as a remote
                // action.
                if (newTask.isStarted() && !newTask.isCheckedIn()) {
                    if (taskBeforeAdding != null && !taskBeforeAdding.isStarted()) { // start task only if task was not started
                        app.getStateManager().startTask(taskBeforeAdding, ActionType.REMOTE, ActionResultCallback.START);
                    }
                } else if (newTask.isCheckedIn()) {
                    // A checked-in waypoint is checked in again when it had no held copy or its
                    // status differs from the held one, so an unchanged status is not repeated.
                    for (Waypoint waypoint : newTask.getWayPoints()) {
                        Waypoint waypointBeforeAdding = null;
                        if (taskBeforeAdding != null) {
                            waypointBeforeAdding = taskBeforeAdding.getWayPointById(waypoint.getId());
                        }

                        if (waypoint.isCheckedIn()) {
                            if (waypointBeforeAdding == null || waypointBeforeAdding.getStatus() != waypoint.getStatus()) { // checkin only if waypoint was not checked in
                                app.getStateManager().checkIn(newTask, waypoint.getId(), 3, ArrivedResultCallback.INSTANCE);
                            }
                        }

                        // Inventory state is merged only when a held copy exists and scan-any is
                        // enabled; it edits the incoming waypoint's items before the task is
                        // stored below.
                        if (taskBeforeAdding == null || !app.getConfig().allowScanAny()) continue;
                        syncNewDataWhenAnyScanEnabled(taskBeforeAdding, waypoint);
                    }

                }
                // A rejected task (invalid, done, canceled or not allowed) is neither stored nor
                // announced here.
                if (memory.putTask(newTask)) {
                    memory.notifyOnTaskUpdated(newTask.getId());
                }
            }
            else shouldHandleTask = false;
        }

        if (shouldHandleTask) {
            // Measured before the second putTask so handleTaskAdded can tell a new id from a known
            // one.
            boolean isFirstTask = memory.getTaskById(newTask.getId()) == null;
            // This put sends the "task added" broadcast even when the same task was just stored
            // and announced as updated above.
            if (memory.putTask(newTask)) {
                memory.notifyOnTaskAdded();
            }
            handleTaskAdded(newTask, isFirstTask);
        }
    }

    public void addTaskAlert(long taskId, int alertType, long alertTime) {
        getStorage().addTaskAlert(taskId, alertType, alertTime);
    }

    public final AsyncDBAccessor getStorage() {
        return app.getStorageHandler();
    }

    /**
     * Cluster tasks are ignored; for other tasks, acceptance triggers reclusterTasks and only a
     * first sighting reaches the callback.
     */
    public final void handleTaskAdded(@NonNull Task task, boolean isFirstTask) {
        if (task.isCluster()) {
            return;
        } else {
            if (task.isAccepted()) {
                reclusterTasks();
            }

            if (isFirstTask && callback != null) {
                callback.onTaskAdded(task);
            }
        }
    }

    /**
     * Sends a start request only while the task's start time is still 0; any other start time
     * makes the call do nothing.
     */
    public void checkInTask(final Task task, final int source) {
        if (task.getStartTime() == 0) {
            final long taskId = task.getId();
            // Clears NOTIFICATION_ID_START_TASK before a start request is sent. The start request
            // is sent only while the task has no start time.
            NotificationManagerCompat.from(app).cancel(TaskAutomator.NOTIFICATION_ID_START_TASK);
            apiManager.getHttpApiManager().start(taskId, source);
        }
    }

    public List<Task> copyTasksFromMemory() {
        return memory.getAllTasks();
    }

    /**
     * Rebuilds cluster tasks from everything in memory and swaps them in only when membership
     * changed, then reports removed clusters and the list update.
     */
    public final void reclusterTasks() {
        // The count includes cluster tasks already stored, so one task plus its cluster counts as
        // 2.
        int numOfTasks = memory.size();
        if (numOfTasks == 0) return;

        Configuration config = app.getConfig();
        if (!config.isClusterMode()){
            return;
        }

        // Unless the flag allows single-task clusters, a lone task with no cluster stored is left
        // as it is.
        if (!config.getFeatureFlags().shouldClusterSingleTasks() && numOfTasks < 2 &&
                !memory.hasClusterTasks()) {
            // Only 1 task and no clusters - don't recreate the cluster again
            return;
        }

        List<Task> clusterTasks = memory.getClusterTasks();

        // Snapshot of the current cluster areas, taken before anything is removed, for the change
        // check below.
        LinkedList<ClusterArea> origClusterAreas = new LinkedList<>();
        for (Task task : clusterTasks) {
            origClusterAreas.add(task.getClusterArea());
        }

        // The feature flag picks which clusterer runs; either one gets the full task list, cluster
        // tasks included, and the same customer split rule.
        ClusterCreator taskClusterer;
        if (config.getFeatureFlags().getUseNewTaskClusterer()) {
            taskClusterer = new ClusterFactory(memory.getAllTasks(), app.getSDKClientInstance());
        } else {
            taskClusterer = new TaskClusterer(memory.getAllTasks(), app.getSDKClientInstance());
        }

        ClusterRuleType clusterRule = config.getFeatureFlags().breakClustersByCustomer();

        taskClusterer.addSplitRule(new ClusterByCustomerRule(clusterRule));

        ClusterResult clusterResult = taskClusterer.generateClusters();

        final Collection<ClusterArea> clusterPickups = clusterResult.getPickupClusterAreas();
        final Collection<ClusterArea> clusterDeliveries = clusterResult.getDropOffClusterAreas();

        // Pickup areas come before drop-off areas, which sets the order in which new cluster tasks
        // are stored.
        ArrayList<ClusterArea> clusterAreas = new ArrayList<>(clusterPickups.size() + clusterDeliveries.size());
        clusterAreas.addAll(clusterPickups);
        clusterAreas.addAll(clusterDeliveries);

        // Compare the value and the id sets
        if (clusterAreas.size() == origClusterAreas.size()) {
            // With equal counts the id sets decide: old areas {1, 2} and {3} against new {3} and
            // {2, 1} compare equal and nothing is touched, while any change in count always
            // rebuilds.
            Set<Collection<Long>> clusterIdSetsNew = getClusterIdSets(clusterAreas);
            Set<Collection<Long>> clusterIdSetsOld = getClusterIdSets(origClusterAreas);
            if (clusterIdSetsOld.equals(clusterIdSetsNew)) {
                // Clusters did not change - nothing to update
                return;
            }
        }

        // Map the old cluster task ids to their original cluster areas
        HashMap<Long, ClusterArea> origClusterAreaPerId = new HashMap<>();
        // Old cluster tasks leave memory without the state manager's removal hook, though their
        // started entries and alarms are cleared; their ids and areas are kept to report the ones
        // that vanish.
        List<Task> origTasks = memory.extractClusterTasks(false);
        for (Task origTask : origTasks) {
            origClusterAreaPerId.put(origTask.getId(), origTask.getClusterArea());
        }

        // Each new area becomes a task through putTask, so it must pass the same validity and
        // permission checks; only stored ones broadcast "task added".
        for (ClusterArea clusterArea : clusterAreas) {
            if (memory.putTask(clusterArea.toTask())) {
                memory.notifyOnTaskAdded();
            }
        }
        final Set<ClusterArea> updatedClusterIds = new LinkedHashSet<>();
        // Reads back what memory actually holds, so areas that putTask rejected are absent from
        // this set.
        for (Task clusterTask : memory.getClusterTasks()) {
            if (clusterTask.isCluster()) {
                updatedClusterIds.add(clusterTask.getClusterArea());
            }
        }

        // Notify about old clusters that no longer exist
        for (Map.Entry<Long, ClusterArea> entry : origClusterAreaPerId.entrySet()) {
            // An old cluster whose area, by ClusterArea equality, is not among the stored ones
            // gets a "task updated" broadcast carrying its removed id; the boxed id goes through
            // the Serializable overload of putExtra, while notifyOnTaskUpdated passes a primitive
            // long.
            if (!updatedClusterIds.contains(entry.getValue())) {
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(
                        "task updated").putExtra("taskId", (Serializable) entry.getKey()));
            }
        }

        // Reached only when clusters changed; the early returns above skip it.
        if (callback != null) {
            callback.onTaskListUpdated();
        }

    }

    public void dispose() {
        memory.dispose();
    }

    @Nullable
    public Task getActiveTask() {
        return memory.getActiveTask();
    }

    @NonNull
    public List<Task> getActiveTasks() {
        List<Task> tasks = copyTasksFromMemory();
        if (tasks == null) {
            return new LinkedList<>();
        }

        ArrayList<Task> tasksCopy = new ArrayList<>(tasks);

        ArrayList<Task> activeTasks = new ArrayList<>();
        // Keeps tasks that are started or checked in; from [new, started, checked-in] the last two
        // are returned.
        for (Task task : tasksCopy) {
            if (!task.isStarted() && !task.isCheckedIn()) {
                continue;
            }
            activeTasks.add(task);
        }

        return activeTasks;
    }

    public Intent getIntent(String action) {
        return new Intent(action);
    }

    public List<Task> getNextOrders() {
        return memory.getNextOrders();
    }

    /**
     * Counts started, not checked-in tasks whose last assigned time, parsed from the server date
     * string, is strictly earlier than lastAssignedTime; equal times are not counted.
     */
    public int getNumActiveTasksStartedAndNotCheckIn(long lastAssignedTime) {
        int counter = 0;
        for (Task task : copyTasksFromMemory()) {
            if (task.isStartedAndNotCheckedIn()) {
                long taskAssignedTime = TimeUtil.getTimeFromServerDateString(task.getLastAssignedTime());
                if (taskAssignedTime < lastAssignedTime) {
                    counter++;
                }
            }
        }

        return counter;
    }

    /**
     * Iterates the live concurrent map rather than a copy; clusters and free tasks are excluded
     * from the count.
     */
    public int getNumOfActiveTasks() {
        int numOfTasks = 0;
        for (Task task : memory.tasks.values()) {
            // Cluster tasks and free tasks don't count
            if (task.isCluster() || task.isFree()) continue;

            numOfTasks++;
        }

        return numOfTasks;
    }

    /**
     * Ranks start at 1 and skip clusters and free tasks, so sorted [A, cluster, B, free C] gives
     * A→1, B→2; sorting does not reorder memory because getAllTasks returns a new list.
     */
    public Map<Long, Integer> getOrderOfActiveTasks(@NonNull final SortType sortType) {
        // map ids to their order in the sorted tasks
        final Map<Long, Integer> idToIndex = new HashMap<>();
        int index = 1;

        final List<Task> tasks = memory.getAllTasks();
        Collections.sort(tasks, new TaskComparator(sortType, app.getLastLocation()));

        for (Task task : tasks) {
            if (task == null) continue;

            // ignore clusters and free task
            if (task.isCluster() || task.isFree()) continue;

            idToIndex.put(task.getId(), index);
            index++;
        }

        return idToIndex;
    }

    @NonNull
    public LongSparseArray<Long> getStartedTaskIds() {
        return memory.getStartedTaskIds();
    }

    @Nullable
    public Task getTask(@NonNull Inventory inventory) {
        return getTaskById(inventory.getTaskId());
    }

    public Task getTaskByAttribute(@NonNull final SortType sortType, boolean ascending, boolean shouldSortTimeOverDistance, boolean isRegularDeliveryMode) {
        return memory.getFirstTaskByAttribute(sortType, ascending, shouldSortTimeOverDistance, isRegularDeliveryMode);
    }

    @Nullable
    public Task getTaskById(long taskId) {
        return memory.getTaskById(taskId);
    }

    @NonNull
    public Collection<Long> getTaskIds() {
        return memory.getTaskIds();
    }

    /**
     * Unlike getOrderOfActiveTasks, indices start at 0 and every task counts: sorted [A, cluster,
     * B] gives A→0, cluster→1, B→2.
     */
    @NonNull
    public Map<Long, Integer> getTaskIdsWithOrderIndices(@NonNull final SortType sortType) {
        // map ids to their index in the sorted tasks
        final Map<Long, Integer> idToIndex = new HashMap<>();

        final List<Task> tasks = memory.getAllTasks();
        Collections.sort(tasks, new TaskComparator(sortType, app.getLastLocation()));

        for (int i = 0; i < tasks.size(); i++) {
            idToIndex.put(tasks.get(i).getId(), i);
        }

        return idToIndex;
    }

    /**
     * Marks the waypoint paid in memory, then records it in local storage, then reports the amount
     * over HTTP; for a task not in memory the first step does nothing but the other two still run.
     */
    public void updateCash(final long taskId, final long waypointId, final float cash) {
        memory.setWayPointPaid(taskId, waypointId);
        getStorage().updateCashCollected(taskId, waypointId);
        apiManager.getHttpApiManager().collectCash(taskId, waypointId, cash);
    }

    @NonNull
    public List<Task> getTasksByStatus(int... statuses) {
        return memory.getTasksByStatus(statuses);
    }

    @NonNull
    public List<Task> getTasksFromMemory() {
        // the tasks copied reference to tasks in memory (shallow copy)
        return memory.getAllTasks();
    }

    /**
     * Returns each cluster task in place of its members plus every task that belongs to no
     * cluster; when a pickup and a drop-off cluster cover the same member ids, only the pickup one
     * is kept.
     */
    @SuppressWarnings("unchecked")
    public List<Task> getTasksOutsideCluster() {
        final List<Task> tasks = memory.getAllTasks();
        if (tasks.isEmpty()) {
            return Collections.emptyList();
        }

        // mapping taskIds that belong to a cluster with the cluster itself
        final Map<Set<Long>, Task> taskIdsToClusterTask = new HashMap<>();

        // Holds cluster task ids and member ids alike; every id in it is left out of the second
        // pass.
        final Set<Long> tasksIdsInCluster = new TreeSet<>();
        final List<Task> reducedTasks = new ArrayList<>(tasks.size());

        for (Task task : tasks) {
            ClusterArea clusterArea = task.getClusterArea();
            if (clusterArea != null) {
                tasksIdsInCluster.add(task.getId());
                long[] clusterTaskIds = clusterArea.getTaskIds();
                // The member id set is the map key, so clusters over [7, 5] and [5, 7] share one
                // entry.
                Set<Long> clusterTaskIdsSet = new TreeSet<>();
                for (long id : clusterTaskIds) {
                    clusterTaskIdsSet.add(id);
                    tasksIdsInCluster.add(id);
                }
                Task clusterTask = taskIdsToClusterTask.get(clusterTaskIdsSet);
                // Example: a drop-off D over {5, 7} seen first is added, then a pickup P over {5,
                // 7} replaces D in the result, while D seen after P is skipped; between two
                // pickups the later one wins.
                if (clusterTask != null && !clusterArea.isPickup()) {
                    // prefer pickup tasks over delivery
                    continue;
                }
                taskIdsToClusterTask.put(clusterTaskIdsSet, task);
                if (clusterTask != null) {
                    reducedTasks.remove(clusterTask);
                }
                reducedTasks.add(task);
            }
        }

        // add remained non cluster tasks
        for (Task task : tasks) {
            // add returns true only for ids not yet recorded, so it filters and records at once;
            // with tasks 5, 7, 9 and a cluster over {5, 7}, only 9 is added here.
            if (tasksIdsInCluster.add(task.getId())) {
                reducedTasks.add(task);
            }
        }

        return reducedTasks;
    }

    /**
     * Same test as getActiveTasks, stopping at the first match.
     */
    public boolean hasActiveTask() {
        List<Task> tasks = copyTasksFromMemory();
        for (Task task : tasks) {
            if (task.isStarted() || task.isCheckedIn()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStartedTasks() {
        return memory.hasStartedTasks();
    }

    /**
     * putTask refuses done and canceled tasks, so for those the stored copy stays as it was and no
     * update broadcast goes out, though reclustering still runs.
     */
    public void onTaskChanged(@NonNull final Task task) {
        if (memory.putTask(task)) {
            memory.notifyOnTaskUpdated(task.getId());
        }
        if (task.isAccepted() || task.isDone() || task.isCanceled()) {
            reclusterTasks();
        }
    }

    public void pauseTask(@NonNull Task task) {
        apiManager.getHttpApiManager().pause(task.getId());
    }

    /**
     * The active task is cleared first even if the id is not in memory; storage removal,
     * reclustering and the callback follow only when memory actually held the task.
     */
    public void removeTaskById(final long taskId) {
        Task activeTask = getActiveTask();
        if (activeTask != null && activeTask.getId() == taskId) {
            setActiveTask(null);
        }
        if (memory.removeTaskById(taskId)) {
            getStorage().removeTask(taskId);
            reclusterTasks();
            if (callback != null) {
                callback.onTaskRemoved(taskId);
            }
        }
    }

    /**
     * Accepts null, which removeTaskById passes to clear it; the same value is saved by the state
     * manager and pushed to shortcuts.
     */
    public void setActiveTask(Task task) {
        memory.setActiveTask(task);
        app.getStateManager().saveActiveTask(task);
        app.getStateManager().updateShortcuts(task);
    }

    /**
     * Copies local inventory state from the held copy onto the incoming waypoint, matching items
     * by inventory id and waypoint id; items with no held counterpart keep the incoming values.
     */
    public void syncNewDataWhenAnyScanEnabled(@NonNull Task taskBeforeAdding, @NonNull Waypoint waypoint) {
        // keep the scan state and quantities of the inventories already held in memory
        for (InventoryItem newInventory : waypoint.getInventories()) {
            InventoryItem oldInventory = taskBeforeAdding.getInventoryById(newInventory.getId(), waypoint.getId());
            if (oldInventory == null) continue;

            // update was scanned
            boolean wasScannedChanged = !newInventory.wasScanned() && oldInventory.wasScanned();
            // The scanned flag only moves forward: a locally scanned item stays scanned, and an
            // incoming scanned flag is never cleared.
            if (wasScannedChanged) {
                newInventory.setAsScanned();
            }

            // update quantity for inventory
            if (newInventory.getCurrentQuantity() != oldInventory.getCurrentQuantity()) {
                // The held quantity wins, so incoming 2 against held 5 leaves 5.
                newInventory.setQuantity(oldInventory.getCurrentQuantity());
            }
        }
    }

    public boolean taskHadAlert(long taskId, int alertType) {
        return app.getSDKClientInstance().getSdkDbStorage().taskHadAlert(taskId, alertType);
    }

    /**
     * Changes the status in place on the stored instance, runs onTaskChanged, which may recluster,
     * then persists the status; unknown, disallowed or unchanged tasks are left alone.
     */
    public void updateTaskIfExist(long taskId, int status) {
        Task task = memory.getTaskById(taskId);
        if (task != null && app.getConfig().isAllowed(task) && task.getStatus() != status) {
            task.setStatus(status);
            onTaskChanged(task);
            getStorage().updateTaskStatus(taskId, status);
        }
    }
}
