/*
 * Receives the connection failures and HTTP 401 responses that BringgHttpErrorCallBack passes on.
 */
package evlaria.connection.http.callbacks

import evlaria.connection.http.models.WrappedRequest
import java.io.IOException

interface BringgHttpErrorListener {
    fun onConnectionError(exception: IOException?, request: WrappedRequest?)

    fun onHttpError401()
}
