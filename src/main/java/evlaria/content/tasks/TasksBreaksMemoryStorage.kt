/*
 * Keeps the current tasks and breaks in memory as one TasksAndBreaks snapshot and answers task,
 * waypoint, status and break queries from it. Changes from onTaskChanged, onInventoryChanged,
 * removeTasks and updateBreaks each build a new snapshot and pass it to updateTasksAndBreaks. That
 * method swaps the field, clears a vanished active task, posts the snapshot to LiveData and
 * recomputes cluster areas. activeBreak is derived from the posted snapshot. Cluster generation
 * needs init to supply a ConfigProvider; before that, only clearing on an empty task list happens.
 */
package evlaria.content.tasks

import android.location.Location

import androidx.collection.LongSparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import evlaria.content.breaks.BreakMemoryStorage
import evlaria.content.inventory.TaskInventoryChangedListener
import evlaria.controllers.task.ClusterResult
import evlaria.controllers.task.TaskClusterer
import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.models.TasksAndBreaks
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider
import evlaria.providers.LocationWaypointProvider
import evlaria.providers.TaskAndWaypointProvider
import evlaria.tasks.TaskMemoryStorage
import evlaria.util.LocationUtil
import evlaria.util.annotations.Mockable
import evlaria.util.ext.replace

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedList

@Mockable
open class TasksBreaksMemoryStorage : TaskAndWaypointProvider, TaskMemoryStorage, LocationWaypointProvider,
    TaskInventoryChangedListener, BreakMemoryStorage {


    /**
     * Tasks
     * */

    private var configProvider: ConfigProvider? = null
    /**
     * Current snapshot, read directly by every query, so answers reflect an update at once while
     * LiveData observers receive it later through postValue.
     */
    private var tasksAndBreaks: TasksAndBreaks = TasksAndBreaks(emptyList(), emptyList())

    /**
     * Seeded with the empty snapshot so the first observer, including the activeBreak mapping,
     * gets a value straight away.
     */
    private val tasksAndBreaksData = MutableLiveData<TasksAndBreaks>(tasksAndBreaks)
    private val tasksAndBreaksLiveData: LiveData<TasksAndBreaks> = tasksAndBreaksData

    private val activeTaskData = MutableLiveData<Task?>()
    private val activeTaskLiveData: LiveData<Task?> = activeTaskData

    private val clusterAreasData = MutableLiveData<ClusterResult?>()
    private val clusterAreasLiveData: LiveData<ClusterResult?> = clusterAreasData

    /**
     * Breaks
     * */
    override val activeBreak: LiveData<Break?> = tasksAndBreaksLiveData.map { tasksAndBreaks ->
        tasksAndBreaks.breaks.firstOrNull(Break::isActive)
    }

    private fun getTasks() = tasksAndBreaks.tasks

    override fun containsTask(id: Long) = tasksAndBreaks.taskMap[id] != null

    /**
     * Keeps only tasks that are both assigned and accepted, ordered by AcceptedTasksComparator.
     */
    override fun getAcceptedTasks(): List<Task> {
        return getTasks()
            .filter { it.isAssigned && it.isAccepted }
            .sortedWith(AcceptedTasksComparator)
    }


    fun getActiveTask() = activeTaskLiveData

    /**
     * Takes the started task with the latest startTime and returns its current waypoint id;
     * returns 0 when no task is started.
     */
    override fun getActiveWaypointId(): Long {
        return getTasks()
            .filter { it.isStarted }
            .maxByOrNull { it.startTime }
            ?.currentWayPointId
            ?: 0L
    }


    override fun getClosestWaypointId(location: Location?): Long {
        if (location == null) return 0L

        val waypoints = mutableListOf<Waypoint>().apply {
            getTasks().forEach { task ->
                addAll(task.wayPoints)
            }
        }
        // Linear scan over every waypoint of every task. The first waypoint seeds the minimum, and
        // the strict > keeps the earlier waypoint on ties. The result is 0 for a null location or
        // when there are no waypoints.
        var closestWaypoint: Waypoint? = null
        var dist = 0F

        waypoints.forEach { waypoint ->
            val delta = LocationUtil.distanceBetween(
                waypoint.lat, waypoint.lng,
                location.latitude, location.longitude
            )
            if (closestWaypoint == null || dist > delta) {
                closestWaypoint = waypoint
                dist = delta
            }
        }
        return closestWaypoint?.id ?: 0L
    }

    fun getClusterAreas() = clusterAreasLiveData

    /**
     * Starts at 1 once tasks exist. A late task forces -2 and stops the scan, and a started task
     * takes its status and stops. A checked-in task takes its status but the scan continues, so a
     * later started or late task overrides it. Example: [checked-in status 3, started status 5]
     * gives 5, while [started status 5, late] also gives 5 because the loop ends at the started
     * task.
     */
    override fun getCurrentStatus(): Int {
        val tasks = getTasks()
        if (tasks.isEmpty()) return 0

        var currentStatus = 1

        for (task in tasks)  {
            when {
                task.isLate -> {
                    currentStatus = -2
                    break
                }
                task.isCheckedIn -> {
                    currentStatus = task.status
                    continue
                }
                task.isStarted -> {
                    currentStatus = task.status
                    break
                }

            }
        }
        return currentStatus
    }

    /**
     * The return inside let exits the whole function with null when no assigned task exists;
     * otherwise the first task under HighestPriorityComparator is returned.
     */
    override fun getHighestPriorityTask(): Task? {
        return getTasks()
            .filter { it.isAssigned }
            .sortedWith(HighestPriorityComparator)
            .let { tasks ->
                if (tasks.isEmpty()) return null
                else tasks[0]
            }
    }

    override fun getBreak(id: Long): Break? {
        // Delegates to the inherited default implementation.
        return super.getBreak(id)
    }

    override fun getBreaks(): Collection<Break> {
        return tasksAndBreaks.breaks
    }


    override fun getStartedTasksIds(): LongSparseArray<Long> {
        return LongSparseArray<Long>().apply {
            // Maps each started task id to its current waypoint id.
            getTasks()
                .filter { it.isStarted }
                .forEach { task ->
                    put(task.id, task.currentWayPointId)
                }
        }
    }

    override fun getTaskById(taskId: Long): Task? = tasksAndBreaks.taskMap[taskId]

    override fun getTaskByWaypointId(wayPointId: Long): Task? {
        return getTasks().firstOrNull { task ->
            task.getWayPointById(wayPointId) != null
        }
    }
    override fun getTaskCount() = getTasks().size
    override fun getTaskIds() = tasksAndBreaks.taskMap.keys

    override fun getTaskList(): Collection<Task> {
        // Copies before wrapping, so the returned view allows no mutation and does not follow
        // later changes to the stored list.
        return Collections.unmodifiableList(ArrayList(getTasks()))
    }

    fun getTasksAndBreaks() = tasksAndBreaksLiveData


    override fun getTasksByStatus(vararg status: Int): List<Task> {
        // Statuses go into a set for constant-time lookups. The result keeps stored task order,
        // and passing no statuses gives an empty list.
        val statuses = HashSet<Int>(status.size).apply {
            status.forEach(::add)
        }
        return LinkedList<Task>().apply {
            getTasks().forEach { task ->
                if (statuses.contains(task.status)) {
                    add(task)
                }
            }
        }
    }

    override fun getUnStartedTasksWithoutPickups(): List<Task> {
        // Excludes free, started and cluster tasks before sorting with UnstartedTasksComparator.
        return getTasks()
            .filter { !it.isFree && !it.isStarted && !it.isCluster }
            .sortedWith(UnstartedTasksComparator)
    }

    override fun getWayPoint(taskId: Long, waypointId: Long): Waypoint? {
        return getTaskById(taskId).let { task ->
            if (task == null) {
                // taskCount reads getTaskCount() through Kotlin property syntax.
                BringgLog.error(
                    LOG_TAG,
                    "task not found locally, taskId=$taskId, currentTaskCount=$taskCount"
                )
                null
            } else task.getWayPointById(waypointId)
        }
    }

    override fun getWayPoint(waypointId: Long): Waypoint? {
        // forEach is inline, so the return leaves getWayPoint with the first match in task order.
        getTasks().forEach { task ->
            task.getWayPointById(waypointId).let { waypoint ->
                if (waypoint != null) return waypoint
            }
        }
        return null
    }

    override fun hasStartedTasks(): Boolean {
        return getTasks().any { it.isStarted }
    }

    override fun isCheckedIn(): Boolean {
        return getTasks().any { it.isCheckedIn }
    }

    override fun onInventoryChanged(task: Task) {
        onTaskChanged(task)
    }

    override fun onTaskChanged(task: Task) {
        BringgLog.info(
            LOG_TAG,
            "task changed\nupdatedTask=$task\nexistingTask=${getTaskById(task.id)} "
        )
        // A known id has its entry replaced at the same position, while an unknown id is appended
        // at the end. Breaks are carried over unchanged in both cases.
        if (containsTask(task.id)) {
            val updatedTasks = getTasks().replace(task) { it.id == task.id }
            updateTasksAndBreaks(TasksAndBreaks(tasks = updatedTasks, breaks = getBreaks().toList()))
        } else {
            val newTasks = getTasks() + task
            updateTasksAndBreaks(TasksAndBreaks(tasks = newTasks, breaks = getBreaks().toList()))
        }
    }

    override fun removeTasks(taskIds: Collection<Long>) {
        BringgLog.info(LOG_TAG, "removing tasks, ids=$taskIds")
        val updatedTasks = mutableListOf<Task>()
        // Keeps tasks whose id is not listed. An empty collection still republishes an identical
        // snapshot and recomputes clusters.
        getTasks().forEach { task ->
            if (!taskIds.contains(task.id)) {
                updatedTasks.add(task)
            }
        }
        val updatedTasksAndBreaks = TasksAndBreaks(tasks = updatedTasks, breaks = getBreaks().toList())
        updateTasksAndBreaks(updatedTasksAndBreaks)
    }

    fun init(configProvider: ConfigProvider) {
        this.configProvider = configProvider
        // Builds clusters for tasks stored before the provider was set, because earlier updates
        // skipped clustering.
        updateClusters(tasksAndBreaks.tasks)
    }

    override fun setActiveTask(task: Task?) {
        activeTaskData.postValue(task)
    }

    /**
     * Skipped without a config provider; with no tasks the published clusters are cleared.
     */
    private fun updateClusters(tasks: List<Task>) {
        if (tasks.isEmpty()) {
            if (clusterAreasData.value != null) clusterAreasData.postValue(null)
            return
        }
        if (configProvider != null) {
            // configProvider is a var, so the !! reads it again after the null check.
            val clusterResult = TaskClusterer(tasks, configProvider!!).generateClusters()
            val newClustersCount =
                clusterResult.pickupClusterAreas.size + clusterResult.dropOffClusterAreas.size
            val existingClustersCount = clusterAreasData.value?.let { result ->
                result.pickupClusterAreas.size + result.dropOffClusterAreas.size
            } ?: 0
            // Compares against the last delivered value. With no previous result, the count is 0
            // and the null list comparisons mark any new result as changed. Equal lists suppress a
            // repost.
            val isClusterChanged = existingClustersCount != newClustersCount
                    || clusterResult.pickupClusterAreas != clusterAreasData.value?.pickupClusterAreas
                    || clusterResult.dropOffClusterAreas != clusterAreasData.value?.dropOffClusterAreas
            if (!isClusterChanged) {
                BringgLog.info(LOG_TAG, "clusters are the same, ignoring clusters rebuild, existing cluster count = $existingClustersCount")
                return
            }
            clusterAreasData.postValue(clusterResult)
        }
    }

    override fun updateBreaks(breaks: Collection<Break>) {
        // Keeps the current tasks and replaces every break.
        updateTasksAndBreaks(
            TasksAndBreaks(
                tasks = getTasks().toList(),
                breaks = breaks.toList()
            )
        )
    }

    override fun updateTasksAndBreaks(tasksAndBreaks: TasksAndBreaks) {
        // The field is set first so synchronous queries see the new data before observers are
        // notified.
        this.tasksAndBreaks = tasksAndBreaks
        // drop the active task when it is no longer part of the stored tasks
        if (activeTaskData.value?.id.let { activeTaskId ->
                if (activeTaskId == null) true
                else tasksAndBreaks.containsTask(activeTaskId)
        } == false) {
            // Reached only when an active id exists and the new snapshot lacks it; the let yields
            // true when no task is active. The check reads the last delivered value, not a pending
            // post.
            setActiveTask(null)
        }
        tasksAndBreaksData.postValue(tasksAndBreaks)
        // Clusters are recomputed from the same snapshot that was just posted.
        updateClusters(tasksAndBreaks.tasks)
    }

    companion object {
        private const val LOG_TAG = "SdkTaskProvider"
    }
}
