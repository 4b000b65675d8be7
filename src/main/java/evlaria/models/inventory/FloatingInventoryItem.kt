/*
 * Models one floating inventory item, built either from a JSON object or from a local database
 * row, and written back to the database through serializeToDB. The companion constants name the
 * database columns. The cursor constructor reads these columns and serializeToDB writes them, so
 * the two stay in step. The JSON constructor uses its own keys, which differ from the column names
 * for the serial number and the image.
 */
package evlaria.models.inventory

import evlaria.models.FloatingInventory
import evlaria.util.annotations.Mockable
import evlaria.util.ext.nonNull
import evlaria.util.toContentValues
import net.sqlcipher.Cursor
import org.json.JSONObject

@Mockable
data class FloatingInventoryItem(
        override val id: Long,
        override val serial: String,
        override val quantity: Int,
        override val inventoryId: Long,
        override val sku: String,
        override val externalId: String,
        override val name: String,
        override val custody: Int,
        override val imageUrl: String,
        override val price: Double,
        override val width: Double,
        override val height: Double,
        override val length: Double,
        override val weight: Double): FloatingInventory {

    /**
     * Missing id and inventory_id become 0 through optLong, quantity and custody default to 0, and
     * the five decimal fields default to 0.0. The quantity key comes from the QUANTITY column
     * constant, so renaming that constant also changes the JSON key read here, while every other
     * key is a literal. For example, {"serial_number":"A1"} fills serial, but a key named "serial"
     * is ignored.
     */
    constructor(json: JSONObject) : this(
            id = json.optLong("id"),
            serial = json.optString("serial_number").nonNull(),
            quantity = json.optInt(QUANTITY, 0),
            inventoryId = json.optLong("inventory_id"),
            sku = json.optString("sku").nonNull(),
            externalId = json.optString("external_id").nonNull(),
            name = json.optString("name").nonNull(),
            custody = json.optInt("custody", 0),
            imageUrl = json.optString("image").nonNull(),
            price = json.optDouble("price", 0.0),
            width = json.optDouble("width", 0.0),
            height = json.optDouble("height", 0.0),
            length = json.optDouble("length", 0.0),
            weight = json.optDouble("weight", 0.0)
    )

    /**
     * Reads the row the cursor currently points at and looks up each column by the companion
     * names, so the query must select all fourteen columns.
     */
    constructor(cursor: Cursor): this(
            id = cursor.getLong(cursor.getColumnIndex(ID)),
            serial = cursor.getString(cursor.getColumnIndex(SERIAL)),
            quantity = cursor.getInt(cursor.getColumnIndex(QUANTITY)),
            inventoryId = cursor.getLong(cursor.getColumnIndex(INVENTORY_ID)),
            sku = cursor.getString(cursor.getColumnIndex(SKU)),
            externalId = cursor.getString(cursor.getColumnIndex(EXTERNAL_ID)),
            name = cursor.getString(cursor.getColumnIndex(NAME)),
            custody = cursor.getInt(cursor.getColumnIndex(CUSTODY)),
            imageUrl = cursor.getString(cursor.getColumnIndex(IMAGE_URL)),
            price = cursor.getDouble(cursor.getColumnIndex(PRICE)),
            width = cursor.getDouble(cursor.getColumnIndex(WIDTH)),
            height = cursor.getDouble(cursor.getColumnIndex(HEIGHT)),
            length = cursor.getDouble(cursor.getColumnIndex(LENGTH)),
            weight = cursor.getDouble(cursor.getColumnIndex(WEIGHT)))

    companion object {

        const val ID = "id"

        const val SERIAL = "serial"

        const val QUANTITY = "quantity"

        const val INVENTORY_ID = "inventory_id"

        const val SKU = "sku"

        const val EXTERNAL_ID = "external_id"

        const val NAME = "name"

        const val CUSTODY = "custody"

        const val IMAGE_URL = "image_url"

        const val PRICE = "price"

        const val WIDTH = "width"

        const val HEIGHT = "height"

        const val LENGTH = "length"

        const val WEIGHT = "weight"

        // Accepts any FloatingInventory, not only this class. It keys each value by the same
        // column constants the cursor constructor reads, so a saved item can be rebuilt from its
        // row. The column-to-value map is then passed through toContentValues.
        fun serializeToDB(item: FloatingInventory) = (
                mapOf(
                    ID to item.id,
                    SERIAL to item.serial,
                    QUANTITY to item.quantity,
                    INVENTORY_ID to item.inventoryId,
                    SKU to item.sku,
                    EXTERNAL_ID to item.externalId,
                    NAME to item.name,
                    CUSTODY to item.custody,
                    IMAGE_URL to item.imageUrl,
                    PRICE to item.price,
                    WIDTH to item.width,
                    HEIGHT to item.height,
                    LENGTH to item.length,
                    WEIGHT to item.weight
                )).toContentValues()
    }

}
