/*
 * Accepts a transport type to report, and the network outcome comes back through the
 * ResultCallback.
 */
package evlaria.location.activityDetection

import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.models.enums.TransportType

interface TransportTypeListener {
  fun reportUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>)
}
