/*
 * Immutable record of a parking state change, with its trigger, optional location and user
 * activity, stamped with its creation time.
 */
package evlaria.location.parking_detection

import android.location.Location
import evlaria.util.annotations.Mockable

@Mockable
open class ParkingEventData(val state: ParkingState, val triggeredBy: String, val location: Location?, val userActivity: Int, val userActivityConfidence: Int) {
    val eventTimestamp: Long = System.currentTimeMillis()
}
