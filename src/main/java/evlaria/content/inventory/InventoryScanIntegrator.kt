/*
 * Contract for tying scans to inventory items: assigning quantities, reacting to scans, applying
 * server responses.
 */
package evlaria.content.inventory

import evlaria.models.InventoryItem
import evlaria.models.Scan

interface InventoryScanIntegrator {
    fun assignScan(scan: Scan, quantity: Int)
    fun onItemScanned(item: InventoryItem, isManualScan: Boolean)
    fun handleInventoryScanResponse(scan: Scan, item: InventoryItem)
}
