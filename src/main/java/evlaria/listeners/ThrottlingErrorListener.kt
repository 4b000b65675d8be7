/*
 * Callback that takes a wrapped response and the URL it came from.
 */
package evlaria.listeners

import evlaria.connection.http.models.WrappedResponse

interface ThrottlingErrorListener {
  fun handleThrottlingError(response: WrappedResponse, url: String)
}
