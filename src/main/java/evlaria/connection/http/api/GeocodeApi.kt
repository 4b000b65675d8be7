/*
 * Declares address autocomplete and place-detail lookups, each reporting through a
 * ResponseCallback rather than a return value.
 */
package evlaria.connection.http.api

import evlaria.connection.http.callbacks.ResponseCallback

interface GeocodeApi {

    fun getAddresses(address: String, callback: ResponseCallback)

    fun getPlaceDetails(placeId: String, callback: ResponseCallback)
}
