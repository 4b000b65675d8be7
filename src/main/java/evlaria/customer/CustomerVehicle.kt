package evlaria.customer

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A simple class that holds information about the currently used vehicle of the user.
 */
@Keep
@Parcelize
data class CustomerVehicle constructor(

    /**
     * An id representing an existing vehicle of the user. in case the user manually entered the
     * vehicle details this param should be omitted and the rest of the params should be set according
     * to user input.
     */
    @SerializedName("id")
    val id: Long? = null,

    /**
     * [saveVehicle] states whether the [CustomerVehicle] should be bound to the User.
     */
    @SerializedName("save_vehicle")
    val saveVehicle: Boolean? = false,

    /**
     * [licensePlate] - The unique identifier of the vehicle.
     */
    @SerializedName("license_plate")
    val licensePlate: String? = null,

    /**
     * [color] - Vehicle color
     */
    @SerializedName("color")
    val color: String? = null,

    /**
     * [model] - Vehicle model
     */
    @SerializedName("model")
    val model: String? = null,

    /**
     * [parkingSpot] - Vehicle parking spot.
     */
    @SerializedName("parking_spot")
    val parkingSpot: String? = null
): Parcelable
