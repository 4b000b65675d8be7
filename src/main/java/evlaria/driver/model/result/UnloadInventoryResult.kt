/*
 * Represents an inventory unload outcome as success or already-unloaded (each carrying the
 * inventory), the wrong item scanned, or an error reusing the scan result's error codes.
 */
package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.InventoryItem

sealed class UnloadInventoryResult {

    data class Success(
        val inventory: Inventory,
    ) : UnloadInventoryResult()

    data class AlreadyUnloaded(
        val inventory: Inventory,
    ) : UnloadInventoryResult()

    data class WrongItemError(
        val inventoryItem: InventoryItem,
    ) : UnloadInventoryResult()

    data class Error(val error: DriverScanResult.ErrorCode) : UnloadInventoryResult()
}
