/*
 * Sends activity updates through the activity API on the network executor. Both methods use the
 * same update call, and both calls are made off the calling thread. Only the transport-type path
 * reports back, and it does so on the main thread.
 */
package evlaria.contents

import evlaria.connection.NetworkResult
import evlaria.connection.http.api.ActivityApi
import evlaria.content.ResultCallback
import evlaria.models.enums.TransportType
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

@Mockable
internal open class ActivityEventReporter(private val activityApi: ActivityApi,
                                          private val executors: Executors) {
    private val tag = "ActivityEventReporter"

    open fun reportActivityChange(activityChange: Int) {
        // No callback is given, so the result of this call is ignored.
        executors.network().execute {
            activityApi.updateActivityChange(activityChange)
        }
    }

    open fun reportUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>) {
        executors.network().execute {
            // The transport type is sent as its numeric value through the same activity-change
            // call.
            val response = activityApi.updateActivityChange(transportType.value)
            executors.mainThread().execute {
                callback.onResult(NetworkResult(response))
            }
        }
    }

}
