package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Task
import evlaria.models.Waypoint

/**
 * Outcome of scanning while finding inventory. Error reuses the scan error codes, and
 * DifferentDestination names the task and waypoint the item belongs to.
 */
sealed class FindInventoryScanResult {
    /**
     * Success result.
     */
    data class Success(val inventory: Inventory) : FindInventoryScanResult()

    /**
     * Failure. See error code.
     */
    data class Error(val error: DriverScanResult.ErrorCode) : FindInventoryScanResult()

    /**
     * Failure. The inventory belongs to another destination.
     */
    data class DifferentDestination(val task: Task, val waypoint: Waypoint, val inventory: Inventory) : FindInventoryScanResult()
}
