/*
 * Holds the rejection reasons read from a JSON configuration and answers lookups by tag id or by
 * waypoint type. The reasons are set once by a constructor. On the first tag lookup, a lazily
 * built map groups them by tag.
 */
package evlaria.models.configuration.inventory

import androidx.annotation.VisibleForTesting
import evlaria.models.configuration.TaskActionItem
import evlaria.util.annotations.Mockable
import org.json.JSONObject

@Mockable
class InventoryRejectionConfig() {
    private var reasons = listOf<InventoryRejectionReason>()
    /**
     * This is built on the first getRejectionReasons call. The null key collects reasons without a
     * tag, and each list keeps the original order.
     */
    private val reasonsByTagMap by lazy {
        val map = HashMap<Long?, MutableList<InventoryRejectionReason>>()
        reasons.forEach { inventoryReason ->
            val existingReasons = map[inventoryReason.tagId]
            if (existingReasons != null) {
                existingReasons.add(inventoryReason)
            } else {
                map[inventoryReason.tagId] = arrayListOf(inventoryReason)
            }
        }
        map
    }

    @VisibleForTesting
    constructor(reasons: List<InventoryRejectionReason>) : this() {
        this.reasons = reasons
    }

    constructor(jsonObject: JSONObject) : this() {
        val array = jsonObject.optJSONArray("reasons")
        // A missing "reasons" array yields an empty list. getJSONObject throws if an element is
        // not an object.
        this.reasons = if(array == null) {
            arrayListOf()
        } else {
            (0 until array.length()).map {
                InventoryRejectionReason(array.getJSONObject(it))
            }
        }
    }

    fun getDefaultRejectionReasons(): List<InventoryRejectionReason> =
        getRejectionReasons(null)

    // Reasons with waypoint type 1 match every requested type
    fun getInventoryRejectionReasonsForWaypointType(waypointType: Int): List<InventoryRejectionReason> =
        reasons.filter {
            (it.waypointType != null &&
            (it.waypointType == waypointType || it.waypointType == TaskActionItem.WAY_POINT_TYPE_ALL_WAY_POINTS))
        }

    /**
     * Returns a copy, so callers cannot change the grouped lists. An unknown tag gives an empty
     * list, and the default null gives the untagged reasons.
     */
    fun getRejectionReasons(tagId: Long? = null): List<InventoryRejectionReason> =
        reasonsByTagMap[tagId]?.toList() ?: listOf()
}
