/*
 * Builds the request body once at construction. The init block serializes the object with
 * GsonUtil, drops active_team_id when the shift is not new, and stores the result in params.
 */
package evlaria.connection.http.models

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import evlaria.gson.util.GsonUtil
import evlaria.util.annotations.Mockable
import evlaria.util.ext.isNotValidId

@Mockable
internal data class ShiftRequest @JvmOverloads constructor(
    @SerializedName("device_id") private val deviceId: String,
    @SerializedName("override") private val forceNewShift: Boolean,
    @SerializedName("active_team_id") private val activeTeamId: Long? = null,
    @Transient
    val shiftId: Long = 0L,
    @Transient
    val allowRetry: Boolean = false
) {
    val params: JsonObject

    /**
     * Example: shiftId 0 with a valid team id keeps active_team_id, while shiftId 7 removes it
     * whatever the team id is.
     */
    init {
        val requestAsJson: JsonObject = GsonUtil.parseToJson(this)
        // The team id is only sent for new shifts with a valid team id
        if (shiftId != 0L || activeTeamId.isNotValidId()) requestAsJson.remove("active_team_id")
        params = requestAsJson
    }
}
