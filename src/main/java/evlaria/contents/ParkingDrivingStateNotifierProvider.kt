/*
 * Adds listener registration and three state-check requests to the parking/driving queries: one
 * takes a trigger name and two are speed-based.
 */
package evlaria.contents

import evlaria.location.activityDetection.ParkingDrivingStateListener

interface ParkingDrivingStateNotifierProvider : ParkingStateProvider {

    fun registerParkingListener(listener: ParkingDrivingStateListener)
    fun unRegisterParkingListener(listener: ParkingDrivingStateListener)

    fun checkState(triggeredBy: String)
    fun checkStateBySpeed()
    fun checkStateOnSpeedChange()
}
