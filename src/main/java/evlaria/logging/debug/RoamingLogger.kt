/*
 * Keeps location updates in a singleton to log debug figures for distance travelled.
 * onLocationChanged stores every location, keeps the first and the latest, and adds each step's
 * distance to a running total. The task and home callbacks log the stored count along with a
 * distance recomputed from the list. onTaskStarted logs first and then clears the list and the
 * total, so the logged figures cover the previous task.
 */
package evlaria.logging.debug

import android.location.Location
import com.google.android.gms.location.LocationListener
import evlaria.logging.BringgLog
import evlaria.util.LocationUtil
import java.text.DecimalFormat
import java.util.LinkedList

object RoamingLogger : LocationListener {
    const val TAG = "RoamingLogger"
    private val locations = LinkedList<Location>()
    private var totalDistance = 0.0f
    private val decimalFormat:DecimalFormat = DecimalFormat("#.##")
    private var lastLocation: Location? = null
    private var firstLocation: Location? = null

    fun onTaskStarted() {
        BringgLog.info(TAG, "task started - , locations=${locations.size}, total distance=${calculateTotalDistance()}")
        locations.clear()
        totalDistance = 0.0f
    }

    fun onGotHome() {
        BringgLog.info(TAG, "got home, locations=${locations.size}, total distance=${calculateTotalDistance()}")
    }

    fun onLeftHome() {
        BringgLog.info(TAG, "left home, locations=${locations.size}, total distance=${calculateTotalDistance()}")
    }

    private fun computeSegmentDistance(currentLocation: Location, previousLocation: Location): Float {
        val distanceBetween = LocationUtil.distanceBetween(previousLocation, currentLocation.latitude, currentLocation.longitude)
        val timeDiff = (currentLocation.time - previousLocation.time).toDouble()
        // Distance in metres over seconds gives m/s, and × 3.6 gives km/h. For example, 100 m over
        // 10,000 ms is 10 m/s, which is 36 km/h. Equal timestamps make the divisor zero, so the
        // double speed becomes Infinity or NaN; it is only logged.
        val kphSpeed = (distanceBetween / (timeDiff / 1000.0)) * 3.6
        BringgLog.info(TAG, "distanceBetween=${decimalFormat.format(distanceBetween)}, kphSpeed=${decimalFormat.format(kphSpeed)}, currentLocation= ${currentLocation.latitude},${currentLocation.longitude}, previousLocation= ${previousLocation.latitude},${previousLocation.longitude}, timeDiff=$timeDiff")
        return distanceBetween

    }

    private fun calculateTotalDistance() : Double {
        var distance = 0.0f
        // Consecutive segments are summed only when more than two locations are stored. With two
        // or fewer, the sum stays 0.
        if (locations.size > 2) {
            for (i in 1 until locations.size) {
                val currentLocation = locations[i]
                val previousLocation = locations[i -1]
                distance += computeSegmentDistance(currentLocation, previousLocation)
            }
        }

        // Stays 0 until the first location has arrived.
        val first = firstLocation
        val last = lastLocation
        // This straight-line distance from the first to the latest location is only logged. It is
        // not returned.
        val calculatedDistance = if (last != null && first != null) computeSegmentDistance(last, first) else 0.0f

        BringgLog.info(TAG, "total distance traveled since start=$totalDistance, calculatedDistance=$calculatedDistance, distance=$distance")

        // The return value is the segment sum, not the running totalDistance.
        return distance.toDouble()
    }

    override fun onLocationChanged(location: Location) {
        var currentDistance = 0f
        // The first update only records firstLocation. Distance starts adding up from the second
        // update.
        if (lastLocation != null) {
            // Calculate the distance between the last location and the current one
            currentDistance = LocationUtil.distanceBetween(lastLocation!!, location.latitude, location.longitude)
            // Add to the total distance
            totalDistance += currentDistance
        } else {
            firstLocation = location
        }
        lastLocation = location

        locations.add(location)
    }
}
