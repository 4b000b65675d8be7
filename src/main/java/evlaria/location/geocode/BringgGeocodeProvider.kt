/*
 * Fetches geocoding data through the injected API and turns its JSON replies into model objects
 * for the caller's ResultCallback. getAddresses hands back a GeocodeAutoCompleteResults in every
 * case, and getPlaceDetails hands back an AddressDetails or null. Each request logs its input
 * together with the raw response or the error details before it answers.
 */
package evlaria.location.geocode

import evlaria.connection.http.api.GeocodeApi
import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog
import evlaria.models.AddressDetails
import evlaria.models.GeocodeAutoCompleteResults
import evlaria.providers.GeocodeProvider
import evlaria.util.Executors
import org.json.JSONObject

class BringgGeocodeProvider
constructor(private val api: GeocodeApi, private val executors: Executors) : GeocodeProvider {

    private val logTag = "GeocodeProvider"

    // An error, a null body and a body without an "addresses" array all yield
    // GeocodeAutoCompleteResults(null), so the caller cannot tell a failure from an empty answer.
    // The callback runs on whatever thread invokes the ResponseCallback.
    override fun getAddresses(address: String, callback: ResultCallback<GeocodeAutoCompleteResults>) {
        api.getAddresses(address, object : ResponseCallback {
            override fun onError(statusCode: Int, responseCode: Int, message: String?) {
                BringgLog.error(logTag, "onError: failed to get addresses for address=$address, statusCode:$statusCode," +
                        " responseCode:$responseCode, message:$message")
                callback.onResult(GeocodeAutoCompleteResults(null))
            }

            override fun onSuccess(response: JSONObject?) {
                BringgLog.info(logTag, "geocode address=$address, response=$response")

                callback.onResult(GeocodeAutoCompleteResults(response?.optJSONArray("addresses")))
            }
        })
    }

    override fun getPlaceDetails(placeId: String, callback: ResultCallback<AddressDetails?>) {
        api.getPlaceDetails(placeId, object : ResponseCallback {
            override fun onSuccess(response: JSONObject?) {
                BringgLog.info(logTag, "geocode placeId:$placeId, response=$response")

                // optJSONObject gives null when the key is missing or its value is not an object,
                // and the safe call covers a null response as well.
                val addressDetailsObject = response?.optJSONObject("address_details")
                if (addressDetailsObject == null) {
                    BringgLog.error(logTag, "got empty place details response=$response")
                    callback.onResult(null)
                    return
                }

                // The result is posted to the main-thread executor, and onError posts its null the
                // same way.
                executors.mainThread().execute {
                    callback.onResult(AddressDetails(addressDetailsObject))
                }
            }

            override fun onError(statusCode: Int, responseCode: Int, message: String?) {
                BringgLog.error(logTag, "onError: failed to geocode placeId:$placeId, statusCode:$statusCode," +
                        " responseCode:$responseCode, message:$message")
                executors.mainThread().execute {
                    callback.onResult(null)
                }
            }
        })
    }
}
