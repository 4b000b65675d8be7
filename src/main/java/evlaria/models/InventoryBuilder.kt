/*
 * Holds an inventory record under its JSON field names, with nearly every field nullable, and
 * turns it into an InventoryItem through build(). A record is read with fromJson and can be
 * written back with toJson, both through GsonUtil. build() passes most nullable fields through or
 * with a fallback.
 */
package evlaria.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import evlaria.gson.util.GsonUtil
import java.math.BigDecimal

data class InventoryBuilder @JvmOverloads constructor(
        @SerializedName("id") internal val id: Long = -1L,
        @SerializedName("task_id") internal val taskId: Long = 0L,
        @SerializedName("way_point_id") internal val waypointId: Long = 0L,
        @SerializedName("name") private val name: String? = null,
        @SerializedName("inventory_id") internal val inventoryId: Long? = null,
        @SerializedName("original_quantity") internal val originalQuantity: Int? = null,
        @SerializedName("quantity") private val quantity: Int? = null,
        @SerializedName("parent_task_inventory_id") private val parentId: Long? = null,
        @SerializedName("scan_string") private val scanString: String? = null,
        @SerializedName("pending") private val isPending: Boolean? = null,
        @SerializedName("note") private val note: String? = null,
        @SerializedName("scanned") private val scanned: Boolean? = null,
        @SerializedName("rejected_quantity") private val rejectedQuantity: Int? = null,
        @SerializedName("actions_configuration_id") private val actionsConfigurationId: Long? = null,
        @SerializedName("external_id") private val externalId: String? = null,
        @SerializedName("price") internal val price: BigDecimal? = null,
        @SerializedName("image") private val image: String? = null,
        @SerializedName("width") private val width: Float? = null,
        @SerializedName("height") private val height: Float? = null,
        @SerializedName("length") private val length: Float? = null,
        @SerializedName("weight") private val weight: Float? = null,
        @SerializedName("sku") private val sku: String? = null,
        @SerializedName("handling_units") private val handlingUnits: String? = null
) {
    // Arguments are positional, so their order must match InventoryItem's constructor.
    // originalQuantity falls back to 1 and is passed in two positions, with a literal 0 between
    // them. parentId falls back to Long.MIN_VALUE. The empty list, the nulls and the final
    // "InventoryBuilder" string are fixed, and handlingUnits is passed without a fallback.
    internal fun build() = InventoryItem(
            id,
            inventoryId.or(0),
            name.or(default = ""),
            quantity.or(0),
            originalQuantity.or(1),
            0,
            originalQuantity.or(1),
            waypointId,
            taskId,
            parentId.or(Long.MIN_VALUE),
            scanString.or(""),
            isPending.or(true),
            note.or(""),
            listOf(),
            null,
            scanned.or(false),
            null,
            rejectedQuantity.or(0),
            actionsConfigurationId.or(0),
            null,
            externalId.or(""),
            price.or(BigDecimal.ZERO),
            image.or(""),
            width.or(0f),
            height.or(0f),
            length.or(0f),
            null,
            sku.or(""),
            weight.or(0f),
            handlingUnits,
            "InventoryBuilder"
    )


    companion object {
        // The return type allows null, so callers must handle a missing result before calling
        // build().
        fun fromJson(jsonObject: JsonObject): InventoryBuilder? {
            return GsonUtil.fromJson(jsonObject, InventoryBuilder::class.java)
        }
    }

    // Serializes this record through GsonUtil.
    internal fun toJson(): JsonObject {
        return GsonUtil.parseToJson(this)
    }
}
