/*
 * Keeps an in-memory snapshot of the open tasks and their waypoints and exposes it through
 * LiveData. onTasksChanged replaces the whole snapshot on each update. It first diffs the old maps
 * against the new task map to find removals and reports them to extras. It then rebuilds the list
 * and the id maps, posts new values to the per-id LiveData and posts null to those of removed
 * items. task and waypoint hand out one lazily created LiveData per id, seeded from the current
 * maps, which later updates keep posting to.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.content.polling.TaskFetcher
import evlaria.controllers.task.ClusterResult
import evlaria.driver.infrastructure.DriverLiveData
import evlaria.location.home.HomeState
import evlaria.logging.BringgLog
import evlaria.models.BringgUser
import evlaria.models.Cluster
import evlaria.models.Home
import evlaria.models.Task
import evlaria.models.Waypoint

import java.util.Collections
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

internal class DriverSdkLiveData(
    override val login: LiveData<Boolean>,
    override val user: LiveData<BringgUser?>,
    override val online: LiveData<Boolean>,
    private val taskFetcher: TaskFetcher,
    override val homeMap: LiveData<Map<Home, HomeState>>,
    override val extras: DriverSdkExtras
) : DriverLiveData {

    /**
     * Holds the tasks in the order of updatedTaskMap.values; it is copied under its own lock when
     * posted to taskList.
     */
    private val tasks = Collections.synchronizedList(ArrayList<Task>(0))

    private val taskMap: ConcurrentHashMap<Long, Task> = ConcurrentHashMap()
    private val waypointMap: ConcurrentHashMap<Long, Waypoint> = ConcurrentHashMap()

    /**
     * Holds one LiveData per id requested through task or waypoint; entries are never removed
     * here, so an id that disappears keeps its LiveData, which then holds null.
     */
    private val taskLiveDataMap = HashMap<Long, MutableLiveData<Task?>>()
    private val waypointLiveDataMap = HashMap<Long, MutableLiveData<Waypoint?>>()

    override val clusters = MutableLiveData<List<Cluster>>(listOf())
    override val taskList = MutableLiveData<List<Task>>(listOf())

    internal fun onClustersChanged(clusterResult: ClusterResult){
        // Pickup areas come first, then drop-off areas, in one list.
        clusters.postValue(clusterResult.pickupClusterAreas + clusterResult.dropOffClusterAreas)
    }

    internal fun onTasksChanged(updatedTaskMap: Map<Long, Task>) {
        // Both diffs must run before the maps are cleared below. A waypoint counts as removed when
        // its task is gone or the updated task no longer has that waypoint id; for example,
        // waypoint 7 of task 3 is removed if task 3 is still present but lacks waypoint 7.
        val removedTasks = taskMap.filterNot{ updatedTaskMap.containsKey(it.key)}
        val removedWaypoints = waypointMap.filterNot{ (updatedTaskMap[it.value.taskId]?.getWayPointById(it.key)) != null}

        if (removedTasks.isNotEmpty()) {
            val removedTaskIds = removedTasks.map { it.key }
            extras.onTasksRemoved(removedTaskIds)
        }
        if (removedWaypoints.isNotEmpty()) {
            // Tasks are reported by id, while waypoints are reported as the Waypoint objects
            // themselves.
            val removedWaypointIds = removedWaypoints.map { it.value }
            extras.onWaypointsRemoved(removedWaypointIds)
        }

        tasks.clear()
        taskMap.clear()
        waypointMap.clear()
        tasks.addAll(updatedTaskMap.values)

        // Posts reach only ids that already have a LiveData; ids never requested are just stored,
        // so a later task or waypoint call can seed from them.
        for (task in tasks) {
            BringgLog.info(TAG, "task list updated, task=$task")

            val taskId = task.id
            taskMap[taskId] = task
            taskLiveDataMap[taskId]?.postValue(task)
            for (waypoint in task.getWayPoints()) {
                val waypointId = waypoint.id
                waypointMap[waypointId] = waypoint
                waypointLiveDataMap[waypointId]?.postValue(waypoint)
            }
        }

        // notify observers of removed waypoints and tasks
        for ((key, value) in removedWaypoints) {
            waypointLiveDataMap[key]?.postValue(null)
        }

        for ((key, value) in removedTasks) {
            taskLiveDataMap[key]?.postValue(null)
            for (waypoint in value.getWayPoints()) {
                val waypointId = waypoint.id
                waypointLiveDataMap[waypointId]?.postValue(null)
            }
        }
        // Observers get a read-only copy of the list; each update posts a new snapshot.
        taskList.postValue(Collections.unmodifiableList(synchronized(tasks) { ArrayList(tasks) }))
    }

    override fun refreshTaskList() {
        taskFetcher.getOpenTasks()
    }

    override fun task(taskId: Long) =
        taskLiveDataMap.getOrPut(taskId){ MutableLiveData(taskMap[taskId]) }

    override fun waypoint(waypointId: Long) =
        waypointLiveDataMap.getOrPut(waypointId){ MutableLiveData(waypointMap[waypointId]) }

    companion object {

        private const val TAG: String = "DriverSdkLiveData"
    }
}
