/*
 * Beacon event record that Android can pass between components as a Parcelable. Its fields are
 * flattened into the parcel in declaration order, and the secondary constructor rebuilds them when
 * the CREATOR companion calls it.
 */
package evlaria.location.beacon

import android.location.Location
import android.os.Parcel
import android.os.Parcelable

data class BeaconEvent(
    val type: Int,
    val beaconId: String,
    val inHome: Boolean,
    val nearHome: Boolean,
    val distance: Double?,
    val lastLocation: Location?,
    val distanceToHome: Float?
) : Parcelable {
    /**
     * The reads must follow the exact order used in writeToParcel, because swapping any two steps
     * misreads every later field. A null beaconId comes back as the text "null".
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        "${parcel.readString()}",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Location::class.java.classLoader),
        parcel.readValue(Float::class.java.classLoader) as? Float
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(beaconId)
        parcel.writeByte(if (inHome) 1 else 0)
        parcel.writeByte(if (nearHome) 1 else 0)
        // writeValue stores a type tag, so a null distance survives the round trip and reads back
        // as null.
        parcel.writeValue(distance)
        parcel.writeParcelable(lastLocation, flags)
        parcel.writeValue(distanceToHome)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BeaconEvent> {
        override fun createFromParcel(parcel: Parcel): BeaconEvent {
            return BeaconEvent(parcel)
        }

        override fun newArray(size: Int): Array<BeaconEvent?> {
            return arrayOfNulls(size)
        }
    }
}
