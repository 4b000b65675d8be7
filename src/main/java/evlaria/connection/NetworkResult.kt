/*
 * Reads a server JSON reply. A null reply gives NO_SERVER_RESPONSE, and a false "success" or a
 * nonzero "rc" gives SERVER_REQUEST_FAILED.
 */
package evlaria.connection

import org.json.JSONObject

class NetworkResult(private val response: JSONObject?) {

    enum class Error {
        NO_SERVER_RESPONSE,
        SERVER_REQUEST_FAILED
    }

    fun success(): Boolean {
        return response?.optBoolean("success") ?: false;
    }

    fun error() =
        if (response == null) Error.NO_SERVER_RESPONSE
        else if (response.optBoolean("success") && response.optInt("rc", 0) == 0) null
        else Error.SERVER_REQUEST_FAILED
}
