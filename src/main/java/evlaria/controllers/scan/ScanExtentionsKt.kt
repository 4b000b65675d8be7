/*
 * Decides whether a scanned string identifies an inventory item;
 * TaskScansExecutor.findInventoryItems uses it to collect matches.
 */
package evlaria.controllers.scan

import evlaria.models.Inventory

internal fun Inventory.match(scanString: String, scanOptions: InventoryScanOptions): Boolean {
    // Items with originalQuantity below 1 never match, and blank scans never match any item.
    if (originalQuantity < 1) {
        return false
    }
    if (scanString.isBlank()) {
        return false
    }
    val currentScanString = this.scanString
    val assignedScanString = this.assignedScanString

    if (scanString.equals(currentScanString, scanOptions.allowIgnoreCaseMatch)) {
        return true
    } else if (!assignedScanString.isNullOrBlank() && scanString.equals(assignedScanString, scanOptions.allowIgnoreCaseMatch)) {
        return true
    } else if (scanOptions.allowPartialScanMatching) {
        if (currentScanString.endsWith(scanString, scanOptions.allowIgnoreCaseMatch)) {
            return true
        } else if (!assignedScanString.isNullOrBlank() && assignedScanString.endsWith(scanString, scanOptions.allowIgnoreCaseMatch)) {
            return true
        }
    }
    return false
}
