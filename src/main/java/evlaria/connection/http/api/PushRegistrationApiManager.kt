/*
 * Registers and unregisters this device for push messages, building each request body around the
 * device id from the injected generator and sending it over the shared HTTP connection.
 * Registration is a direct POST, and its reply goes through the base class's general response
 * handling to the optional callback. Unregistration is handed to the connection's delete queue
 * with no callback, so its outcome is not reported here.
 */
package evlaria.connection.http.api

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.connection.http.models.PushRegistrationRequest
import evlaria.connection.http.models.PushUnregistrationRequest
import evlaria.controllers.LastLocationProvider
import evlaria.models.ResponseData
import evlaria.util.DeviceIdGenerator

open class PushRegistrationApiManager(
        connection: HttpConnectionManager,
        locationProvider: LastLocationProvider,
        errorCallback: ErrorCallback,
        protected val deviceIdGenerator: DeviceIdGenerator) : BaseApiManager(connection, locationProvider, errorCallback), PushRegistrationApi {

    override fun registerToPushService(token: String, bundleId: String, userId: Long, callback: ResponseCallback?) {
        val deviceId = deviceIdGenerator.getDeviceId()
        val request = PushRegistrationRequest(token, bundleId, userId, deviceId)
        val response = connection.sendAPIPostRequest("/push_registrations", request.toJson(), 0)
        handleGeneralResponse(ResponseData(response, "/push_registrations", null), callback)
    }

    override fun unregisterFromPushService() {
        val deviceId = deviceIdGenerator.getDeviceId()
        val request = PushUnregistrationRequest(deviceId)
        // The request is queued rather than sent at once, and the null callback means no caller
        // observes the result.
        connection.sendAPIDeleteRequestByQueue("/push_registrations", request.toJson(), null)
    }
}
