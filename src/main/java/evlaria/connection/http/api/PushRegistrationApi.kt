/*
 * Declares registering a push token with a bundle id and user id, optionally reporting through a
 * callback. It also declares unregistering, and holds the push path.
 */
package evlaria.connection.http.api

import evlaria.connection.http.callbacks.ResponseCallback

internal interface PushRegistrationApi {

    companion object {

        const val PUSH_API_PATH = "/push_registrations"
    }

    fun registerToPushService(token: String, bundleId: String, userId: Long,
                              callback: ResponseCallback?)

    fun unregisterFromPushService()
}
