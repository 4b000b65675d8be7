/*
 * Runnable that makes one blocking emergency call and, only when it succeeds, stamps the client's
 * last-success time; a failed call changes no state and is only logged with its params.
 */
package emergency

import android.os.SystemClock
import evlaria.connection.http.models.RapidSOSParams
import evlaria.contents.EmergencyClient
import evlaria.logging.BringgLog

/**
 * Sends the emergency request on a worker thread and records the time of a successful call, so
 * the client can skip repeated presses within its window.
 */
internal class EmergencyCallRunnable(
    private val client: EmergencyClient,
    private val params: RapidSOSParams?
) : Runnable {

    override fun run() {
        if (client.emergencyApi.rapidSOS(params)) {
            // elapsedRealtime is monotonic and keeps counting through deep sleep, so changing the
            // wall clock cannot move the skip window.
            client.lastSuccessfulApiCallTime = SystemClock.elapsedRealtime()
        } else {
            BringgLog.error(EmergencyClient.TAG, "callEmergencyApi: request failed, params=$params")
        }
    }
}
