/*
 * Pairwise clustering check: given two tasks and one waypoint of each, it returns whether those
 * two waypoints may share a cluster.
 */
package evlaria.controllers.cluster.rules

import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

/**
 * A rule that may keep two waypoints of different tasks out of the same cluster.
 */
interface ClusterSplitRule {
    fun isValidForClustering(task: Task, waypoint: Waypoint, otherTask: Task, otherWayPoint: Waypoint): Boolean
}
