/*
 * Builds an InventoryItem from a scanned code so that a scan can be recorded against a task or one
 * of its waypoints. createInventoryFromScanString looks up the waypoint's inventory, or the task's
 * when it has none, to pick an unused negative id. It then fills the item with the scan as its
 * serial and fixed defaults for everything else. It only reads those collections, so the caller
 * must add each item before the next call to get distinct ids.
 */
package evlaria.models

import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.ext.StringExtensions
import java.math.BigDecimal

object InventoryGenerator {

    @JvmStatic
    fun createInventoryFromScanString(
        task: Task,
        waypointId: Long,
        scanString: String,
        scanName: String?
    ): InventoryItem {

        val wayPoint: Waypoint? = task.getWayPointById(waypointId)

        // Falls back to the task's inventory when the waypoint or its inventory is missing
        val existingInventory: Collection<InventoryItem> = wayPoint?.inventories ?: task.inventory

        // Ids are negative and count down from -1 below the lowest existing id, so existing
        // ids -1 and -3 give -4. Two items created before either is added get the same id.
        val newId = minOf(0L, existingInventory.minOfOrNull { it.id } ?: 0L) - 1
        val taskId = task.id
        val wayPointId = waypointId
        val proofId = Long.MIN_VALUE
        val serial = scanString
        val verify = true
        val signature = ""
        val authorizations = listOf<Long>()
        val serialRequired = true
        val captureDate = null
        val expirationDate = 0
        val supplierId = 0L
        val tags = listOf<InventoryItem>()
        val price = BigDecimal.ZERO
        val externalUrl = ""
        val length = 0.0f
        val width = 0.0f
        val height = 0.0f
        val dimensionUnit = null
        val sku = ""
        val weight = 0.0f
        val heavy = null
        val custodyCode = "scan"
        // The scan string stands in as the description when StringExtensions.ifEmpty treats
        // scanName as empty.
        val description = StringExtensions.ifEmpty(scanName) { scanString }
        // Each scanned item starts with a quantity and custody of 1.
        val quantity = 1
        val custody = 1

        // Arguments are positional and must follow InventoryItem's constructor order; newId fills
        // both of the first two slots.
        return InventoryItem(
            newId,
            newId,
            description,
            quantity,
            custody,
            0,
            expirationDate,
            wayPointId,
            taskId,
            proofId,
            serial,
            serialRequired,
            "",
            tags,
            captureDate,
            verify,
            null,
            0,
            supplierId,
            authorizations,
            signature,
            price,
            externalUrl,
            length,
            width,
            height,
            dimensionUnit,
            sku,
            weight,
            heavy,
            custodyCode
        )
    }
}
