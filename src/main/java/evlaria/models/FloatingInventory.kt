/*
 * Read-only shape for an inventory item's identifiers, counts, dimensions, weight, serial and
 * price, which implementing classes must supply.
 */
package evlaria.models

interface FloatingInventory {
    val id: Long
    val sku: String
    val inventoryId: Long
    val externalId: String
    val imageUrl: String
    val name: String
    val quantity: Int
    val custody: Int
    val length: Double
    val width: Double
    val height: Double
    val weight: Double
    val serial: String
    val price: Double
}
