/*
 * Resolves addresses asynchronously: autocomplete results for a text query, and full details for a
 * chosen place id, each delivered through a ResultCallback.
 */
package evlaria.providers

import evlaria.content.ResultCallback
import evlaria.models.AddressDetails
import evlaria.models.GeocodeAutoCompleteResults

interface GeocodeProvider {

    fun getPlaceDetails(placeId: String, callback: ResultCallback<AddressDetails?>)

    fun getAddresses(address: String, callback: ResultCallback<GeocodeAutoCompleteResults>)

}
