/*
 * Keeps the in-memory task and break snapshot in step with remote events, internal task changes
 * and the tasks and breaks loaded from disk. Entry points read the current state from taskProvider
 * and build a new task list. Most of them then pass it to applyTasksAndBreaks, which works out
 * removals, syncs runs, stores the snapshot in taskMemoryStorage and notifies listeners. Break
 * edits write taskMemoryStorage directly. Registered RemoteTaskEventsCallbacks are usually told of
 * adds and updates after the snapshot is applied. Both lateinit listeners must be assigned before
 * any event arrives.
 */
package evlaria.content.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.content.RunDataProvider
import evlaria.content.breaks.BreakMemoryStorage
import evlaria.content.breaks.BreakMemoryUpdater
import evlaria.content.inventory.InventoryUpdateExecutor
import evlaria.content.inventory.TaskInventoryChangedListener
import evlaria.controllers.TaskActionsProvider
import evlaria.location.activityDetection.UserProvider
import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.models.CancellationReason
import evlaria.models.NoteData
import evlaria.models.TasksAndBreaks
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.models.tasks.WaypointDataMigrator
import evlaria.notifications.OnTaskRemovedListener
import evlaria.notifications.RemoteTaskEventsCallback
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.storage.db.BreaksPersistentStorage
import evlaria.storage.db.TasksStorage
import evlaria.tasks.TaskChangedListener
import evlaria.tasks.TaskMemoryStorage
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import evlaria.util.ext.replace

import java.util.LinkedList

/**
 * Cache manager for {@link Task}
 */
@Mockable
internal class TaskMemoryUpdater constructor(
    configProvider: ConfigProvider,
    private val taskProvider: TaskProvider,
    private val breakStorage: BreakMemoryStorage,
    taskActionsProvider: TaskActionsProvider,
    userProvider: UserProvider,
    private val taskMemoryStorage: TaskMemoryStorage,
    private val tasksStorage: TasksStorage,
    private val breaksPersistentStorage: BreaksPersistentStorage,
    private val runDataProvider: RunDataProvider,
    inventoryUpdateExecutor: InventoryUpdateExecutor,
    private val executors: Executors
) : RemoteTaskEventsCallback, TaskChangedListener, TaskInventoryChangedListener,
    BreakMemoryUpdater {
    /**
     * Read inside applyTasksAndBreaks for each task whose id was not cached before the pass, so it
     * must be set before any new task can arrive, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onNewTaskEventListener: OnNewTaskEventListener
    /**
     * Called by onTaskAccepted and onTasksChanged before this class applies the change itself.
     */
    lateinit var onTaskChangedListener: TaskChangedListener

    private val TAG = "TaskMemoryUpdater"

    /**
     * Posted once per init with the collection read from disk as is, including tasks that are not
     * available.
     */
    private val tasksLoaded: MutableLiveData<Collection<Task>> = MutableLiveData()

    val tasksLoadedLiveData: LiveData<Collection<Task>>
        get() = tasksLoaded
    /**
     * Hash sets ignore duplicate registrations, and callbacks run in no defined order.
     */
    private val taskEventsCallbacks: MutableSet<RemoteTaskEventsCallback> = hashSetOf()
    private val taskListChangedListeners: MutableSet<TaskListChangedListener> = hashSetOf()
    private val taskRemovedListeners: MutableSet<OnTaskRemovedListener> = hashSetOf()

    /**
     * Every add or change path calls its onTaskChanged(old, new, callbacks) before the new
     * snapshot is applied; old is null for tasks that are not cached.
     */
    private val taskUpdateActions =
        TaskUpdateActions(
            configProvider,
            taskActionsProvider,
            tasksStorage,
            userProvider,
            executors,
            inventoryUpdateExecutor,
            WaypointDataMigrator()
        )

    fun containsTask(id: Long): Boolean = taskProvider.containsTask(id)

    /**
     * Appends without checking for an existing break with the same id. Like removeBreak and
     * updateBreak, it writes taskMemoryStorage directly and skips applyTasksAndBreaks, so no run
     * sync or list listener fires.
     */
    override fun addBreak(newBreak: Break) {
        BringgLog.info(TAG, "internal update: addBreak() called with: break = [$newBreak]")
        val oldBreaks = breakStorage.getBreaks()
        val breaks = oldBreaks + newBreak
        breakStorage.updateBreaks(breaks)
        taskMemoryStorage.updateTasksAndBreaks(
            TasksAndBreaks(
                taskProvider.getTaskList().toList(),
                breaks
            )
        )
    }
    fun getBreaks() = breakStorage.getBreaks()

    fun getStoredTask(task: Task): Task? {
        return taskProvider.getTaskById(task.id)
    }

    /**
     * Applying empty lists marks every cached positive task id as removed, so the full removal
     * path and its callbacks run; the guard skips this when nothing is cached.
     */
    fun clear() {
        if (taskProvider.getTaskCount() > 0 || breakStorage.getBreaks().isNotEmpty()) {
            applyTasksAndBreaks(listOf(), listOf())
        }
    }

    /**
     * Routes the task three ways: an unavailable task is removed, an uncached one goes through
     * onTaskAdded, and a cached one replaces its entry by id. Callbacks hear of an update only
     * after the snapshot is applied.
     */
    fun updateTask(task: Task) {
        val taskId = task.id


        if (!task.isAvailable) {
            onTasksRemoved(listOf(taskId))
            return
        }

        val storedTask = taskProvider.getTaskById(task.id)

        if (storedTask == null) {
            onTaskAdded(task)
            return
        }

        taskUpdateActions.onTaskChanged(storedTask, task, taskEventsCallbacks)
        val tasks = taskProvider.getTaskList()
        applyTasksAndBreaks(tasks.replace(task) { it.id == taskId }, getBreaks())

        taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback -> item.onTaskUpdated(task) }
    }

    /**
     * Treats the given lists as the complete new state, so any cached task missing from them is
     * removed. For example, with cached ids {1,2,3} and tasks {2,3,4}, id 1 goes through
     * onTasksRemoved. Once no positive id is missing, only 4 is outside oldTaskIds and reaches
     * onNewTaskEventListener.
     */
    private fun applyTasksAndBreaks(tasks: Collection<Task>, breaks: Collection<Break>) {
        // Taken before anything changes, so new tasks are judged against the cache as it was when
        // this pass began.
        val oldTaskIds = taskProvider.getTaskIds().toHashSet()
        val breaksList = breaks.toList()
        val tasksAndBreaks =
            TasksAndBreaks(
                tasks = tasks.toList(),
                breaks = breaksList
            )
        val tasksToRemove = oldTaskIds.filter { oldTaskId ->
            oldTaskId > 0 && !tasksAndBreaks.containsTask(oldTaskId)
        }

        // Any previously cached positive id missing from the new set means removal runs first:
        // onTasksRemoved recomputes the filtered list and calls back into this method, then the
        // new snapshot is applied once more and the rest of this pass is skipped. Ids of zero or
        // below are never treated as removed.
        if (tasksToRemove.isNotEmpty()) {
            onTasksRemoved(tasksToRemove)
            applyTasksAndBreaks(tasks, breaksList)

            return
        }

        // Run ids come from the new snapshot, not from the cached one.
        runDataProvider.syncRuns(tasksAndBreaks.tasksAndBreaksByRunId.keys)
        tasks.filter { !oldTaskIds.contains(it.id) }.forEach { task -> onNewTaskEventListener.onTaskAdded(task) }
        // Cluster areas come from the list taskProvider returns at this point, before the new
        // snapshot is stored below, and each receives the new task map.
        taskProvider.getTaskList().mapNotNull { task -> task.clusterArea }
            .forEach { cluster ->
                cluster.onTasksUpdated(tasksAndBreaks.taskMap)
            }

        // Breaks are written only when the list differs by equality, which avoids redundant break
        // writes on task-only updates.
        if (breaksList != breakStorage.getBreaks()) {
            BringgLog.info(TAG, "breaks changed, new breaks=$breaksList")
            breakStorage.updateBreaks(breaksList)
        }

        taskMemoryStorage.updateTasksAndBreaks(tasksAndBreaks)

        taskListChangedListeners.forEach { listener ->
            listener.onTaskListChanged(tasksAndBreaks.taskMap)
        }
    }

    /**
     * Loads persisted tasks and breaks on the disk executor and runs the full list update on that
     * thread. postValue then hands the loaded collection to observers on the main thread.
     */
    fun init() {
        executors.disk().execute {
            val tasks = tasksStorage.getTasks()

            onTaskListUpdated(tasks, breaksPersistentStorage.getBreaks())
            tasksLoaded.postValue(tasks)
        }
    }

    /**
     * Delegates to onTaskChanged, which only calls TaskChangedListener's default implementation,
     * so this class adds no handling of its own here.
     */
    override fun onInventoryChanged(task: Task) {
        onTaskChanged(task)
    }

    /**
     * Callbacks are told before the tasks leave the cache, so they can still look them up.
     */
    override fun onMassRemoveEventFromRemote(
        tasks: Collection<Task>,
        cancellationReason: CancellationReason?
    ) {
        taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
            item.onMassRemoveEventFromRemote(
                tasks,
                cancellationReason
            )
        }
        onTasksRemoved(tasks.map { it.id })
    }

    /**
     * A note tied to a waypoint the task has goes through onWaypointUpdate, which also informs
     * waypoint callbacks. Otherwise the task only goes to onTaskChanged. The note itself is
     * forwarded last.
     */
    override fun onNewTaskNote(task: Task, noteData: NoteData) {
        BringgLog.info(TAG, "new note for taskId=${task.id}, note=$noteData")
        val waypoint = task.getWayPointById(noteData.waypointId)

        if (waypoint == null) {
            onTaskChanged(task)
        } else {
            onWaypointUpdate(task, waypoint)
        }

        taskEventsCallbacks.forEach { myItemOn -> myItemOn.onNewTaskNote(task, noteData) }
    }

    /**
     * The external listener hears first, then the task is merged through updateTask.
     */
    fun onTaskAccepted(task: Task) {
        onTaskChangedListener.onTaskChanged(task)
        updateTask(task)

    }

    /**
     * Already cached ids are ignored here, so a duplicate add neither changes state nor notifies
     * callbacks.
     */
    override fun onTaskAdded(task: Task) {
        val exist = containsTask(task.id)
        BringgLog.info(TAG, "task $task added by remote event, taskExist=$exist")
        if (!exist) {
            taskUpdateActions.onTaskChanged(
                taskProvider.getTaskById(task.id),
                task,
                taskEventsCallbacks
            )
            val tasks = taskProvider.getTaskList()

            applyTasksAndBreaks(tasks + task, getBreaks())

            taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback -> item.onTaskAdded(task) }
        }
    }

    override fun onTaskChanged(task: Task) {
        super<TaskChangedListener>.onTaskChanged(task)
    }

    /**
     * Replaces the whole cache with the available tasks given. For example, with cache {1,2} and
     * input {2 available, 3 unavailable}, 3 is sent for removal, 2 is reported as updated, and
     * applying [2] removes 1.
     */
    fun onTaskListUpdated(tasks: Collection<Task>, breaks: Collection<Break>) {
        val removedTaskIds = tasks
            .filter { !it.isAvailable }
            .map { it.id }
            .toHashSet()

        if (removedTaskIds.isNotEmpty()) {
            // Runs even for ids that were never cached, because onTasksRemoved always queues the
            // disk deletion.
            onTasksRemoved(removedTaskIds)
        }

        tasks.filter { !removedTaskIds.contains(it.id) }.forEach { task ->
            taskUpdateActions.onTaskChanged(getStoredTask(task), task, taskEventsCallbacks)
            // Added versus updated is decided by the provider's state before the list below is
            // applied.
            if (taskProvider.getTaskById(task.id) == null) taskEventsCallbacks.forEach { item ->
                item.onTaskAdded(task)
            } else taskEventsCallbacks.forEach { item -> item.onTaskUpdated(task) }
        }

        applyTasksAndBreaks(tasks.filter { !removedTaskIds.contains(it.id) }, breaks)
    }


    override fun onTaskUpdated(task: Task) {
        BringgLog.info(
            TAG,
            "remote update - task $task, taskExist=${containsTask(task.id)}"
        )
        updateTask(task)
    }

    /**
     * Merges into the provider's own list, which must be mutable because new tasks are added to it
     * in place. Tasks already cached are reported as updated, and others as added, before the
     * merged list is applied.
     */
    fun onTasksAdded(tasks: Collection<Task>) {
        // Both id collections feed only the log line below.
        val taskIds = LinkedHashSet<Long>()
        val updateIds: MutableCollection<Long> = LinkedList()
        val tasksList = taskProvider.getTaskList()
        tasks.forEach { task ->
            taskUpdateActions.onTaskChanged(getStoredTask(task), task, taskEventsCallbacks)
            val taskId = task.id

            if (containsTask(taskId)) {
                updateIds.add(taskId)

                taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
                    item.onTaskUpdated(
                        task
                    )
                }
                tasksList.replace(task) { item -> item.id == taskId }
            } else {
                taskIds.add(taskId)
                tasksList.add(task)

                taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
                    item.onTaskAdded(
                        task
                    )
                }
            }
        }
        BringgLog.info(
            TAG,
            "tasks added, new taskIds=$taskIds updated task ids=$updateIds"
        )
        applyTasksAndBreaks(tasksList, getBreaks())
    }

    /**
     * Works on an id-to-task copy of the cache. For example, with cache {1,2} and input [1
     * unavailable, 2 changed, 5 new], it gives removed {1}, updated [2] and new [5], and applies
     * {2,5}.
     */
    override fun onTasksChanged(tasks: Collection<Task>) {
        BringgLog.info(TAG, "internal update - tasks $tasks")
        onTaskChangedListener.onTasksChanged(tasks)

        val newTasks = LinkedList<Task>()
        val updatedTasks = LinkedList<Task>()
        val removedTasks = HashSet<Long>()

        val cachedTasks = taskProvider.getTaskList().map { it.id to it }.toMap(HashMap())
        tasks.forEach { internalTask: Task ->
            if (!internalTask.isAvailable) {
                removedTasks.add(internalTask.id)
                return@forEach
            }
            val oldTask = cachedTasks[internalTask.id]
            taskUpdateActions.onTaskChanged(oldTask, internalTask, taskEventsCallbacks)

            cachedTasks[internalTask.id] = internalTask
            if (oldTask == null) {
                newTasks.add(internalTask)
            } else {
                updatedTasks.add(internalTask)
            }
        }

        // Dropping removed ids before applying lets applyTasksAndBreaks send cached positive ids
        // through onTasksRemoved itself. The explicit call below still queues their disk deletion
        // and covers ids of zero or below.
        cachedTasks.keys.removeAll(removedTasks)
        applyTasksAndBreaks(cachedTasks.values, getBreaks())

        if (removedTasks.isNotEmpty()) {
            onTasksRemoved(removedTasks)
        }
        if (newTasks.isNotEmpty()) {
            newTasks.forEach { task ->
                taskEventsCallbacks.forEach { item -> item.onTaskAdded(task) }
            }
        }

        if (updatedTasks.isNotEmpty()) {
            updatedTasks.forEach { task ->
                taskEventsCallbacks.forEach { item -> item.onTaskUpdated(task) }
            }
        }
    }

    /**
     * Disk deletion is queued for every id given, before checking whether it is cached. Memory
     * storage and taskRemovedListeners also get the full input, while RemoteTaskEventsCallbacks
     * get only the ids that were cached.
     */
    override fun onTasksRemoved(taskIds: Collection<Long>) {
        executors.disk().execute {
            tasksStorage.removeTasks(taskIds)
        }

        val removedTaskIds = taskIds.filter { containsTask(it) }.toHashSet()

        // Nothing is applied or notified when none of the ids is cached, which ends the nested
        // call from applyTasksAndBreaks.
        if (removedTaskIds.isEmpty()) {
            BringgLog.info(
                TAG,
                "taskIds=$taskIds removed by remote event, already removed locally"
            )
            return
        }
        BringgLog.info(TAG, "taskIds=$removedTaskIds removed by remote event")

        val internalTasks = taskProvider.getTaskList()

        val filteredTasks = internalTasks.filter { !removedTaskIds.contains(it.id) }

        taskMemoryStorage.removeTasks(taskIds)

        taskEventsCallbacks.forEach { it.onTasksRemoved(removedTaskIds) }
        taskRemovedListeners.forEach { it.onTasksRemoved(taskIds) }
        applyTasksAndBreaks(filteredTasks, getBreaks())
    }

    /**
     * Acts only when the stored task lacks this waypoint id, or the task is not cached at all. The
     * incoming task is changed in place and queued for persistence, then merged through
     * updateTask, which adds it if it is unknown.
     */
    override fun onWaypointAdded(task: Task, waypoint: Waypoint) {
        val storedTask = taskProvider.getTaskById(task.id)
        val stored = storedTask?.getWayPointById(waypoint.id) != null

        if (!stored) {
            task.addWayPoint(waypoint)
            executors.disk().execute {
                tasksStorage.updateTask(
                    task
                )
            }
            updateTask(task)

            taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
                item.onWaypointAdded(
                    task,
                    waypoint
                )
            }
        }
    }

    /**
     * State is merged before callbacks run, so they see the updated cache.
     */
    override fun onWaypointUpdate(task: Task, waypoint: Waypoint) {
        updateTask(task)
        taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
            item.onWaypointUpdate(
                task,
                waypoint
            )
        }
    }

    /**
     * Same order as onWaypointUpdate: updateTask first, then forward to callbacks.
     */
    override fun onWaypointViewed(task: Task, waypoint: Waypoint) {
        updateTask(task)
        taskEventsCallbacks.forEach { item: RemoteTaskEventsCallback ->
            item.onWaypointViewed(
                task,
                waypoint
            )
        }
    }

    /**
     * Registering the same callback twice has no effect.
     */
    fun registerTaskEventsCallback(callback: RemoteTaskEventsCallback) {
        taskEventsCallbacks.add(callback)
    }

    fun registerTaskListChangedListener(listener: TaskListChangedListener) {
        taskListChangedListeners.add(listener)
    }

    fun registerTaskRemovedListener(listener: OnTaskRemovedListener) {
        taskRemovedListeners.add(listener)
    }

    /**
     * Unknown ids return silently. The break is removed by equality with the stored object, which
     * also updates taskMemoryStorage with the current task list.
     */
    override fun removeBreak(id: Long) {
        BringgLog.info(TAG, "internal update: removeBreak() called with: id = [$id]")
        val breakToRemove =
            breakStorage.getBreak(id) ?: return
        val breaks = breakStorage.getBreaks().toMutableList()
        breaks.remove(breakToRemove)
        breakStorage.updateBreaks(breaks)
        taskMemoryStorage.updateTasksAndBreaks(
            TasksAndBreaks(
                taskProvider.getTaskList().toList(),
                breaks
            )
        )
    }

    fun unRegisterTaskListChangedListener(listener: TaskListChangedListener) {
        taskListChangedListeners.remove(listener)
    }

    fun unRegisterTaskRemovedListener(listener: OnTaskRemovedListener) {
        taskRemovedListeners.remove(listener)
    }

    /**
     * Swaps the break with the matching id in the current list, then stores that list both in
     * breakStorage and in the memory snapshot with the current tasks.
     */
    override fun updateBreak(breakToUpdate: Break) {
        BringgLog.info(TAG, "internal update: updateBreak() called with: break = [$breakToUpdate]")
        val updatedBreaks =
            breakStorage.getBreaks().replace(breakToUpdate) { it.id == breakToUpdate.id }

        breakStorage.updateBreaks(updatedBreaks)
        taskMemoryStorage.updateTasksAndBreaks(
            TasksAndBreaks(
                taskProvider.getTaskList().toList(),
                updatedBreaks
            )
        )
    }
}
