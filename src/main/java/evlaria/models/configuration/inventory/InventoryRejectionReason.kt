/*
 * One rejection reason, built from a JSON object and parcelable for passing between Android
 * components. Its mandatory actions can be paired with an inventory item.
 */
package evlaria.models.configuration.inventory

import android.os.Parcelable
import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem
import evlaria.models.parsers.TaskActionsParser
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Mockable
@Parcelize
data class InventoryRejectionReason(
    val id: Long = 0,
    var reason: String = "",
    val isMandatoryTextRequired: Boolean = false,
    val tagId: Long? = null,
    val waypointType: Int? = null,
    val actions: Set<TaskActionItem> = HashSet()
) : Parcelable {

    /**
     * The isNull checks keep an absent or JSON-null tag_id and way_point_type as null instead of
     * 0. LinkedHashSet keeps the parsed action order and drops equal duplicates.
     */
    constructor(jsonObject: JSONObject) : this(
        tagId = if(jsonObject.isNull("tag_id")) null else jsonObject.optLong("tag_id"),
        id = jsonObject.optLong("id"),
        reason = jsonObject.optString("reason"),
        isMandatoryTextRequired = jsonObject.optBoolean("mandatory_text"),
        waypointType = if(jsonObject.isNull("way_point_type")) null else jsonObject.optInt("way_point_type"),
        actions = TaskActionsParser.parseActions(jsonObject.optJSONArray("mandatory_actions")).toCollection(LinkedHashSet())
    )

    /**
     * Produces one InventoryActionItem per action, in the set's insertion order.
     */
    fun getInventoryActions(item: InventoryItem): List<InventoryActionItem> =
        actions.map {
            InventoryActionItem(it, item)
        }
}
