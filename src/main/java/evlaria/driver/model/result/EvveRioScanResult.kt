/*
 * Models the three outcomes of an item scan: the expected item, a different item found instead, or
 * an error code.
 */
package evlaria.driver.model.result

import evlaria.models.inventory.FloatingInventoryItem

sealed class EvveRioScanResult {
    data class Success(
        val item: FloatingInventoryItem
    ) : EvveRioScanResult()

    data class WrongItem(
        val foundItem: FloatingInventoryItem
    ) : EvveRioScanResult()

    data class Error(
        val error: ErrorCode
    ) : EvveRioScanResult()

    enum class ErrorCode { ITEM_NOT_FOUND }
}
