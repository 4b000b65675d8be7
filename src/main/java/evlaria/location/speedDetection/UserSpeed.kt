/*
 * Holds a speed in m/s and km/h plus its accuracy, computed from a location fix and the previous
 * fix, and carries it between components as a Parcelable. update uses the fix's own speed when it
 * has one; otherwise it divides the distance from the previous fix by the whole seconds between
 * them. It rounds the result to three decimals and derives km/h from that rounded m/s. Parceling
 * writes and reads the three floats in the same order, and equality compares all three.
 */
package evlaria.location.speedDetection

import android.location.Location
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import evlaria.util.annotations.Mockable

@Mockable
open class UserSpeed() : Parcelable {

    var meterPerSecondSpeed: Float = 0F
    var kilometerPerHourSpeed: Float = 0F
    /**
     * Stays -1 when the platform lacks speed accuracy (before API 26) or the fix carries none.
     */
    var accuracy: Float = NO_ACCURACY

    /**
     * Reads must follow the writeToParcel order: m/s, then km/h, then accuracy.
     */
    constructor(parcel: Parcel) : this() {
        meterPerSecondSpeed = parcel.readFloat()
        kilometerPerHourSpeed = parcel.readFloat()
        accuracy = parcel.readFloat()
    }

    @VisibleForTesting
    constructor(location: Location, previousLocation: Location?) : this() {
        update(location, previousLocation)
    }

    /**
     * A fix with a zero or negative time is treated as taken now.
     */
    fun resolveTimestamp(location: Location): Long {
        return if (location.time <= 0) {
            System.currentTimeMillis()
        } else location.time
    }

    @VisibleForTesting
    open fun getSpeedAccuracy(location: Location): Float {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasSpeedAccuracy()) {
            location.speedAccuracyMetersPerSecond
        } else {
            NO_ACCURACY
        }
    }

    @VisibleForTesting
    open fun calculateSpeed(location: Location, previousLocation: Location?): Float {
        return if (previousLocation == null) {
            0F
        } else {
            val distance = location.distanceTo(previousLocation)
            // Integer division truncates to whole seconds: 30 m over 2500 ms gives 2 s and 15 m/s,
            // while fixes under 1000 ms apart give 0 and so a speed of 0.
            val timeDiff = (resolveTimestamp(location) - resolveTimestamp(previousLocation)) / 1000

            if (timeDiff <= 0) 0F
            else {
                distance / timeDiff
            }
        }
    }

    @VisibleForTesting
    open fun round(unrounded: Float): Float {
        return round(unrounded, SCALE_PRECISION)
    }

    /**
     * Rounds half away from zero by scaling, checking the fractional part, then truncating. For
     * example, 2.71828 at scale 3 becomes 2718.28, keeps 2718 and returns 2.718, while -2.7186
     * becomes -2718.6, drops to -2719.6 and returns -2.719.
     */
    @VisibleForTesting
    open fun round(unrounded: Float, scale: Int): Float {
        var intermediate = unrounded
        var multiplier = 10
        // multiplier starts at 10 and is multiplied scale-1 more times, giving 1000 for scale 3; a
        // scale of 0 or less still gives 10.
        for (i in 1 until scale) multiplier *= 10
        intermediate *= multiplier

        val intermediary =
            intermediate - intermediate.toInt()
        val rounded: Float
        if (unrounded >= 0) {
            rounded = if (intermediary >= 0.5f) intermediate + 1 else intermediate
        } else {
            rounded = if (intermediary >= -0.5f) intermediate else intermediate - 1
        }

        // toInt truncates toward zero, discarding whatever fraction remains after the adjustment.
        return rounded.toInt() / multiplier.toFloat()
    }

    constructor(userSpeed: UserSpeed) : this() {
        meterPerSecondSpeed = userSpeed.meterPerSecondSpeed
        kilometerPerHourSpeed = userSpeed.kilometerPerHourSpeed
        accuracy = userSpeed.accuracy
    }

    open fun update(userSpeed: UserSpeed) {
        meterPerSecondSpeed = userSpeed.meterPerSecondSpeed
        kilometerPerHourSpeed = userSpeed.kilometerPerHourSpeed
        accuracy = userSpeed.accuracy
    }

    /**
     * km/h is computed from the already rounded m/s and rounded again, so 12.345 m/s yields about
     * 44.442 km/h.
     */
    fun update(location: Location, previousLocation: Location?) {
        meterPerSecondSpeed =
            round(if (location.hasSpeed()) location.speed else calculateSpeed(
                location,
                previousLocation
            ))

        // Formula that converts from m/s to km/h is ---> Km/h = m/s * 3600 / 1000
        // after simplifications ----------------------> Km/h = m/s * 3.6
        kilometerPerHourSpeed = round(meterPerSecondSpeed * 3.6F)


        accuracy = getSpeedAccuracy(location)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeFloat(meterPerSecondSpeed)
        dest?.writeFloat(kilometerPerHourSpeed)
        dest?.writeFloat(accuracy)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin exposes it as the static CREATOR field Android's Parcelable
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<UserSpeed> {
        /**
         * Sentinel accuracy meaning no speed accuracy is available.
         */
        const val NO_ACCURACY = -1.0F
        const val SCALE_PRECISION = 3
        override fun createFromParcel(parcel: Parcel): UserSpeed {
            return UserSpeed(parcel)
        }

        override fun newArray(size: Int): Array<UserSpeed?> {
            return arrayOfNulls(size)
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UserSpeed

        if (meterPerSecondSpeed != other.meterPerSecondSpeed) return false
        if (kilometerPerHourSpeed != other.kilometerPerHourSpeed) return false
        if (accuracy != other.accuracy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = meterPerSecondSpeed.hashCode()
        result = 31 * result + kilometerPerHourSpeed.hashCode()
        result = 31 * result + accuracy.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserSpeed(meterPerSecondSpeed=$meterPerSecondSpeed, kilometerPerHourSpeed=$kilometerPerHourSpeed, accuracy=$accuracy)"
    }


}
