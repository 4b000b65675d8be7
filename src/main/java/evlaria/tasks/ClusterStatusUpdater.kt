/*
 * Runs one per-waypoint action on the task that owns each clustered waypoint, then stores every
 * touched task. All three public calls go through update. It looks up each waypoint's task in the
 * TaskProvider, applies the action, and collects the task by id. A task with several waypoints in
 * the cluster is therefore written once, after all its waypoints have been handled.
 */
package evlaria.tasks

import evlaria.content.infrastracture.AsyncDBAccessor
import evlaria.models.Waypoint
import evlaria.models.tasks.ClusterArea
import evlaria.models.tasks.Task
import evlaria.providers.TaskProvider

/**
 * Applies a cluster action to the real tasks behind the clustered waypoints. Waypoints whose task
 * is not known locally are skipped; each changed task is stored once.
 */
class ClusterStatusUpdater {

    /**
     * Starts every task of the waypoints and the waypoints themselves; returns the changed tasks.
     */
    fun startCluster(taskProvider: TaskProvider, db: AsyncDBAccessor, waypoints: Collection<Waypoint>): List<Task> =
        update(taskProvider, db, waypoints) { task, waypoint ->
            if (!task.isStarted) {
                // start() runs only for a task not started yet, so a second waypoint of the same
                // task does not start it again.
                task.start()
            }
            task.startWayPoint(waypoint.id)
        }

    /**
     * Checks in every waypoint on its own task; returns the changed tasks.
     */
    fun checkInCluster(taskProvider: TaskProvider, db: AsyncDBAccessor, waypoints: Collection<Waypoint>): List<Task> =
        update(taskProvider, db, waypoints) { task, waypoint -> task.checkIn(waypoint.id) }

    /**
     * Checks out every waypoint of the cluster on its own task, stores the completed waypoints and
     * tells the listener about the changed tasks.
     */
    fun checkOutCluster(
        taskProvider: TaskProvider,
        taskChangedListener: TaskChangedListener,
        db: AsyncDBAccessor,
        clusterArea: ClusterArea,
        forceProgress: Boolean
    ) {
        // filterNotNull drops null entries of wayPoints before any task is looked up.
        val changed = update(taskProvider, db, clusterArea.wayPoints.filterNotNull()) { task, waypoint ->
            task.checkout(waypoint.id, forceProgress)
            // Stored per waypoint as soon as it is checked out, before update stores the task
            // itself.
            db.completeWayPoint(task.id, waypoint.id)
        }
        if (changed.isNotEmpty()) {
            taskChangedListener.onTasksChanged(changed)
        }
    }

    private fun update(
        taskProvider: TaskProvider,
        db: AsyncDBAccessor,
        waypoints: Collection<Waypoint>,
        action: (Task, Waypoint) -> Unit
    ): List<Task> {
        // Keyed by task id and kept in insertion order: two waypoints of task 7 and one of task 9
        // give [7, 9], with task 7 stored once.
        val changed = LinkedHashMap<Long, Task>()
        for (waypoint in waypoints) {
            val task = taskProvider.getTaskById(waypoint.taskId) ?: continue
            action(task, waypoint)
            changed[task.id] = task
        }
        changed.values.forEach { db.updateTask(it) }
        return changed.values.toList()
    }
}
