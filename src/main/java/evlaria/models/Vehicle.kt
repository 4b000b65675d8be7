/*
 * Represents a vehicle record read from snake_case JSON through Gson, with defaults for absent
 * keys.
 */
package evlaria.models

import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable

/**
 * isAssignedToMe is declared in the body, so the generated equals, hashCode, copy and toString
 * ignore it.
 */
@Mockable
data class Vehicle(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("vehicle_type_id")
    val typeId: Int = 0,
    @SerializedName("team_id")
    val team: Long = 0L,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("license_plate")
    val licensePlate: String = "",
    @SerializedName("model")
    val model: String = "",
    @SerializedName("color")
    val color: String = "",
    @SerializedName("user_id")
    internal val userId: Long = 0
) { var isAssignedToMe = false }
