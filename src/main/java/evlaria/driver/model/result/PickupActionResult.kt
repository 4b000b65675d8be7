package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Waypoint
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem

sealed class PickupActionResult {

  companion object {
    /**
     * Maps each cluster result one-to-one into the public type. The when has no else, so a new
     * ClusterActionResult subtype fails compilation here until it is mapped. InvalidWaypointIds is
     * never produced by this mapping.
     */
    internal fun from(result: ClusterActionResult): PickupActionResult {
      return when (result) {
        is ClusterActionResult.Success -> Success(result.completedWaypoints)
        is ClusterActionResult.DoneClusterWaypoints -> DoneClusterWaypoints(result.completedTaskWaypoints)
        is ClusterActionResult.RemainingItems -> RemainingItems(result.items)
        is ClusterActionResult.RemainingWaypointItems -> RemainingWaypointItems(result.waypointItemsMap)
        is ClusterActionResult.RequiredWaypointActions -> RequiredWaypointActions(result.requiredActions)
        is ClusterActionResult.RequiredInventoryActions -> RequiredInventoryActions(result.requiredActions)
        is ClusterActionResult.AutoCheckoutActions -> RequiredAutoActions(result.actions)
        is ClusterActionResult.Error -> Error(ErrorCode.from(result.error))
      }
    }
  }

  enum class ErrorCode {
    NOT_LOGGED_IN,
    NOT_ONLINE,
    NO_ITEMS_COLLECTED,

    /**
     * Caused by a task that was not found or is invalid
     */
    INVALID_IDS;

    companion object {
      /**
       * Exhaustive over the cluster error codes, so adding a code there forces a choice of public
       * code here.
       */
      internal fun from(result: ClusterActionResult.ErrorCode): ErrorCode {
        return when (result) {
          ClusterActionResult.ErrorCode.NOT_LOGGED_IN -> NOT_LOGGED_IN
          ClusterActionResult.ErrorCode.NOT_ONLINE -> NOT_ONLINE
          ClusterActionResult.ErrorCode.NO_ITEMS_COLLECTED -> NO_ITEMS_COLLECTED
          // TASK_NOT_FOUND and INVALID_TASK both collapse into INVALID_IDS, so callers cannot tell
          // a missing task from an invalid one.
          ClusterActionResult.ErrorCode.TASK_NOT_FOUND,
          ClusterActionResult.ErrorCode.INVALID_TASK ->
            INVALID_IDS
        }
      }
    }
  }

  /**
   * @param completedWaypoints The waypoints which have been completed
   */
  data class Success(val completedWaypoints: Collection<Waypoint>) : PickupActionResult()

  /**
   * @param requiredActions The waypoints which require further actions, grouped by action
   */
  data class RequiredWaypointActions(val requiredActions: Map<TaskActionItem, Collection<Waypoint>>) :
      PickupActionResult()

  /**
   * @param requiredActions Id mapped to each inventory's required actions
   */
  data class RequiredInventoryActions(
    val requiredActions: Map<Long, Map<Inventory, Collection<InventoryActionItem>>>
  ) : PickupActionResult()
  /**
   * Built from ClusterActionResult.AutoCheckoutActions, under a different name.
   */
  data class RequiredAutoActions(val requiredActions: Collection<TaskActionItem>) : PickupActionResult()

  /**
   * Items still remaining in inventories
   */
  data class RemainingItems(val items: Collection<Inventory>) : PickupActionResult()

  /**
   * Items still remaining in waypoints' inventories
   *
   * @param waypointItemsMap Indexed by waypoint ids
   */
  data class RemainingWaypointItems(val waypointItemsMap: Map<Long, Collection<Inventory>>) :
      PickupActionResult()

  /**
   * Keyed by a Long id, each mapped to the completed waypoint ids, taken unchanged from the
   * cluster result's completedTaskWaypoints.
   */
  data class DoneClusterWaypoints(val completedTaskWaypoints: Map<Long, Collection<Long>>) :
      PickupActionResult()

  /**
   * Emitted when some of the provided waypoint ids are missing
   */
  data class InvalidWaypointIds(val missingWaypoints: Collection<Long>) : PickupActionResult()

  /**
   * Carries only the public code, because the cluster error is translated through ErrorCode.from.
   */
  data class Error(val error: ErrorCode) : PickupActionResult()
}
