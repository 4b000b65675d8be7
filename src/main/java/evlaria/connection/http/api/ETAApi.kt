package evlaria.connection.http.api

import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.connection.http.models.DistanceMatrix

/**
 * calcETAToDestination returns null instead of invalid data; sendETAToHome reports only through
 * its callback.
 */
interface ETAApi {
    /**
     * Call Google Api for calculating ETA
     */
    fun calcETAToDestination(originLat: Double, originLng: Double, destinationLat: Double, destinationLng: Double): DistanceMatrix?

    /**
     * Send ETA to driver's home
     */
    fun sendETAToHome(duration: Long, distance: Long, originalJson: String,
        isLastUpdate: Boolean, callback: ResponseCallback)
}
