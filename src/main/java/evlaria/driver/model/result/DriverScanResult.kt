package evlaria.driver.model.result

import evlaria.models.Inventory

/**
 * Outcome of a scan action. Only Success means the scan went through; InvalidItemScan and
 * ItemAlreadyScanned still carry the inventory involved, while Error carries only a code. A when
 * over this class covers every case, so adding a subclass breaks each exhaustive when.
 */
sealed class DriverScanResult {
    /**
     * This result gets posted in scan related actions. Useful to determine if the result succeeded or not,
     * for example for updating the UI to let the user know that something went well.
     */
    data class Success(val inventory: Inventory) : DriverScanResult()

    /**
     * Failure. The scanned item is not valid.
     */
    data class InvalidItemScan(val inventory: Inventory) : DriverScanResult()

    /**
     * Failure. The item was scanned already.
     */
    data class ItemAlreadyScanned(val inventory: Inventory) : DriverScanResult()

    /**
     * Failure.
     */
    data class Error(val error: ErrorCode) : DriverScanResult()

    /**
     * See [ErrorCode] values for possible errors.
     */
    enum class ErrorCode {
        // If the user is not logged in yet.
        NOT_LOGGED_IN,

        // If the driver is not online yet.
        NOT_ONLINE,

        // If the task cannot be found.
        TASK_NOT_FOUND,

        // If the waypoint for the inventory item cannot be found.
        WAYPOINT_NOT_FOUND,

        // If the inventory item cannot be found.
        ITEM_NOT_FOUND,

        // If the scan is not valid.
        INVALID_SCAN
    }
}
