/*
 * Listener with separate driving and parking hooks, each given a trigger string.
 */
package evlaria.location.activityDetection

interface ParkingDrivingStateListener {
  fun onDrivingDetected(triggeredBy: String)
  fun onParkingDetected(triggeredBy: String)
}
