/*
 * Models the outcome of a cluster action as a closed set of cases, so an exhaustive when must
 * handle each one. Most cases carry waypoints, inventories or task actions, keyed by IDs where the
 * payload is a map. Failures carry only an ErrorCode.
 */
package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Waypoint
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem

sealed class ClusterActionResult {
    data class Success(val completedWaypoints: Collection<Waypoint>) : ClusterActionResult()
    data class RequiredWaypointActions(val requiredActions: Map<TaskActionItem, Collection<Waypoint>>) : ClusterActionResult()
    /**
     * The outer key is a Long ID, and the inner map groups the required action items by inventory.
     */
    data class RequiredInventoryActions(val requiredActions: Map<Long, Map<Inventory, Collection<InventoryActionItem>>>) : ClusterActionResult()
    data class AutoCheckoutActions(val actions: Collection<TaskActionItem>) : ClusterActionResult()

    data class RemainingItems(val items: Collection<Inventory>) : ClusterActionResult()
    data class RemainingWaypointItems(val waypointItemsMap: Map<Long /* Waypoint ID */, Collection<Inventory>>) : ClusterActionResult()

    data class DoneClusterWaypoints(val completedTaskWaypoints: Map<Long /* Task ID */, Collection<Long /* Waypoint ID */>>) : ClusterActionResult()

    data class Error(val error: ErrorCode) : ClusterActionResult()
    enum class ErrorCode {
        NOT_LOGGED_IN, NOT_ONLINE, TASK_NOT_FOUND, INVALID_TASK, NO_ITEMS_COLLECTED
    }
}
