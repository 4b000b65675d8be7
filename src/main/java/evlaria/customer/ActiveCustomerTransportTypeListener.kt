/*
 * Forwards each transport type report and its callback unchanged to the ActivityController, so the
 * caller's result comes entirely from that controller.
 */
package evlaria.customer

import evlaria.connection.NetworkResult
import evlaria.content.ResultCallback
import evlaria.location.activityDetection.ActivityController
import evlaria.location.activityDetection.TransportTypeListener
import evlaria.models.enums.TransportType

class ActiveCustomerTransportTypeListener(val activityController: ActivityController) : TransportTypeListener {

    override fun reportUserTransportType(transportType: TransportType, callback: ResultCallback<NetworkResult>) {
        activityController.reportUserTransportType(transportType, callback)
    }
}
