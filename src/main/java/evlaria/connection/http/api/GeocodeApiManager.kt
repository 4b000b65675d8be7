/*
 * Runs address autocomplete and place-detail lookups as POSTs on the network executor, then hands
 * the result to the callback on the main thread. Each request wraps its raw reply in ResponseData
 * with its path and the key whose value it wants. The base class's handleGeneralResponse turns
 * that into the value or null.
 */
package evlaria.connection.http.api

import com.google.gson.JsonObject

import evlaria.ErrorCallback
import evlaria.connection.http.base.HttpConnectionManager
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.controllers.LastLocationProvider
import evlaria.models.ResponseData
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

@Mockable
internal open class GeocodeApiManager(connection: HttpConnectionManager,
                                      locationProvider: LastLocationProvider,
                                      errorCallback: ErrorCallback,
                                      val executors: Executors)
    : BaseApiManager(connection, locationProvider, errorCallback), GeocodeApi {

    /**
     * KEY_ADDRESSES and KEY_ADDRESS_DETAILS name the reply fields read for each lookup, and the
     * other two keys are body fields.
     */
    companion object {
        const val KEY_ADDRESS = "address"
        const val KEY_ADDRESSES = "addresses"
        const val KEY_PLACE_ID = "place_id"
        const val KEY_ADDRESS_DETAILS = "address_details"
        const val AUTOCOMPLETE_PATH = "/geocoder/auto_complete"
        const val PLACE_DETAILS_PATH = "/geocoder/place_details"
    }

    /**
     * Parameters are built on the calling thread, while the request and parsing run on the network
     * executor. onError gets the status, return code and message taken from the raw reply, which
     * may be null.
     */
    override fun getAddresses(address: String, callback: ResponseCallback) {
        val parameters = JsonObject().apply {
            addProperty(KEY_ADDRESS, address)
        }

        executors.network().execute {
            val rawResponse = connection.sendAPIPostRequest(AUTOCOMPLETE_PATH, parameters, 0)
            val response = ResponseData(rawResponse, AUTOCOMPLETE_PATH, KEY_ADDRESSES)
            val addresses = handleGeneralResponse(response, null)
            executors.mainThread().execute {
                // A request that gave no body reaches the callback as an error.
                if (addresses != null) callback.onSuccess(addresses)
                else callback.onError(getStatusCode(rawResponse), extractReturnCode(rawResponse?.jsonContent), extractMessage(rawResponse?.jsonContent))
            }
        }
    }

    /**
     * Follows the same flow as getAddresses, with the place id as the only body field and
     * address_details as the reply key.
     */
    override fun getPlaceDetails(placeId: String, callback: ResponseCallback) {
        val parameters = JsonObject().apply {
            addProperty(KEY_PLACE_ID, placeId)
        }

        executors.network().execute {
            val rawResponse = connection.sendAPIPostRequest(PLACE_DETAILS_PATH, parameters, 0)
            val response = ResponseData(rawResponse, PLACE_DETAILS_PATH, KEY_ADDRESS_DETAILS)
            val details = handleGeneralResponse(response, null)
            executors.mainThread().execute {
                if (details != null) callback.onSuccess(details)
                else callback.onError(getStatusCode(rawResponse), extractReturnCode(rawResponse?.jsonContent), extractMessage(rawResponse?.jsonContent))
            }
        }
    }
}
