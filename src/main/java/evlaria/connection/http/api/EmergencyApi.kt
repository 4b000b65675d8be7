/*
 * Contract for a blocking RapidSOS request that returns a Boolean.
 */
package evlaria.connection.http.api

import androidx.annotation.WorkerThread
import evlaria.connection.http.models.RapidSOSParams

interface EmergencyApi {
    @WorkerThread
    fun rapidSOS(params: RapidSOSParams?): Boolean
}
