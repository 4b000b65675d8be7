/*
 * Models the outcome of scanning an inventory item. It returns the updated inventory, the scan
 * attached to a waypoint, or an error code.
 */
package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Scan

sealed class InventoryScanResult {
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        TASK_NOT_FOUND,
        ITEM_NOT_FOUND,
        TASK_NOT_ACCEPTED,
        ALREADY_UNLOADED,
        ITEM_ALREADY_SCANNED,
        INVALID_SCAN_NAME,
        INVALID_SCAN_STRING
    }

    data class Success(
        val inventory: Inventory
    ) : InventoryScanResult()

    data class ScanAddedToWaypoint(
        val scan: Scan
    ) : InventoryScanResult()

    /**
     * The inventory defaults to null, so an error may carry the current inventory or none at all.
     */
    data class Error(
        val inventory: Inventory? = null,
        val error: ErrorCode
    ) : InventoryScanResult()
}
