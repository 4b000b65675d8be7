/*
 * Exposes the activity detection configuration and accepts a transport type to report, with the
 * network result delivered through a ResultCallback.
 */
package evlaria.location.activityDetection

import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.models.configuration.ActivityDetectionConfig
import evlaria.models.enums.TransportType

@JvmSuppressWildcards
interface ActivityDetectionConfigProvider {
  val activityDetectionConfig: ActivityDetectionConfig
  fun reportUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>)
}
