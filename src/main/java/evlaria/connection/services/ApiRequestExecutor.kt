/*
 * Declares one call that sends a wrapped request and returns its response or null.
 */
package evlaria.connection.services

import evlaria.connection.http.models.WrappedRequest
import evlaria.connection.http.models.WrappedResponse

interface ApiRequestExecutor {
    fun sendSynchronizedRequest(request: WrappedRequest): WrappedResponse?
}
