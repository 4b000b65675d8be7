/*
 * A Parcelable cancellation reason read from JSON under the PARAM_ keys. Missing keys give a 0 id
 * and empty strings.
 */
package evlaria.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class CancellationReason(val id: Long, val reason: String, val otherText: String?) : Parcelable {
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optLong(CancellationReason.PARAM_ID),
        jsonObject.optString(PARAM_REASON),
        jsonObject.optString(CancellationReason.PARAM_TEXT)
    )

    companion object {
        // The id and text of the reason used when every inventory item was rejected.
        const val ALL_INVENTORY_REJECTION_REASON_ID = 6L
        const val ALL_INVENTORY_REJECTION_REASON_TEXT = "all inventory items were rejected"

        const val PARAM_ID = "id"
        const val PARAM_TEXT = "other_text"
        const val PARAM_REASON = "reason"
    }
}
