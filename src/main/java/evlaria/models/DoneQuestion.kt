/*
 * Holds a question id linked either to a task inventory id or, failing that, to a waypoint id; it
 * is read from JSON by Gson field names, passed around as a Parcelable and written out as
 * ContentValues.
 */
package evlaria.models

import android.content.ContentValues
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
data class DoneQuestion @JvmOverloads constructor(
    @SerializedName("question_id")
    val questionId: Long,

    @SerializedName("task_inventory_id")
    val taskInventoryId: Long? = null,

    @SerializedName("way_point_id")
    var waypointId: Long = 0L
) : Parcelable {
    /**
     * An inventory id that is null or NO_ID both count as no inventory, so the question then
     * belongs to its waypoint.
     */
    fun belongsToInventory() = taskInventoryId != null && taskInventoryId != NO_ID

    fun belongsToWaypoint() = !belongsToInventory()

    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            // All three columns are always written, even a null inventory id.
            put("waypoint_id", waypointId)
            put("task_inventory_id", taskInventoryId)
            put("question_id", questionId)
        }
    }

    companion object {
        const val NO_ID = 0L
    }
}
