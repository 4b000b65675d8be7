/*
 * Holds a waypoint's display data, filled by Gson through the SerializedName keys and passed
 * between Android components as a Parcelable, with colorInt turning the color text into an Android
 * color int.
 */
package evlaria.models

import android.graphics.Color
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import evlaria.customer.CustomerVehicle
import evlaria.logging.BringgLog
import evlaria.util.ext.StringExtensions

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class WaypointUiData(
    @SerializedName("color") val color: String? = "",
    @SerializedName("number") val number: Int = 0,
    @SerializedName("vehicle_data") val vehicle: CustomerVehicle? = null
    ) : Parcelable {

    private val TAG = "WaypointUiData"

    @Keep
    fun colorInt(): Int {
        // Returns 0 when the color is reported null or empty, or when Color.parseColor throws; a
        // parse failure is logged rather than rethrown.
        return if (StringExtensions.isNullOrEmpty(color)) {
            0
        } else try {

            Color.parseColor(color)
        } catch (e: Exception) {
            BringgLog.error(TAG, "error parsing ui_data color=$color")
            0
        }
    }

}
