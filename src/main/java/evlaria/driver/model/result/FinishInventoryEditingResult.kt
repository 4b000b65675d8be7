/*
 * Sealed outcome of finishing inventory editing, so a `when` over it can cover every case
 * exhaustively; only Success carries the completed waypoints.
 */
package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Waypoint
import evlaria.models.configuration.InventoryActionItem

sealed class FinishInventoryEditingResult {
    data class Success(val completedWaypoints: Collection<Waypoint>): FinishInventoryEditingResult()
    /**
     * Keyed by inventory, so each inventory appears once with its action items grouped under it.
     */
    data class RequiredActions(val requiredActions: Map<Inventory, Collection<InventoryActionItem>>): FinishInventoryEditingResult()
    data class RemainingItems(val items: Collection<Inventory>): FinishInventoryEditingResult()

    data class Error(val error: ErrorCode): FinishInventoryEditingResult()

    enum class ErrorCode {
        NOT_LOGGED_IN, NOT_ONLINE,
        TASK_NOT_FOUND, WAYPOINT_NOT_FOUND, NO_INVENTORY
    }
}
