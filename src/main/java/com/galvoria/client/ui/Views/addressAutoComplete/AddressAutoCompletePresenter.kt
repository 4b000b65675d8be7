/*
 * Forwards typed text to GeocodeProvider and pushes the results to the attached view. On selection
 * it logs the click, requests place details for the item's placeId into addressDetails, then
 * closes the dropdown and shows the item. The callbacks go through the nullable view, so nothing
 * is pushed when no view is attached.
 */
package com.galvoria.client.ui.Views.addressAutoComplete

import com.galvoria.client.logging.ActionMonitor
import evlaria.content.ResultCallback
import evlaria.models.AddressDetails
import evlaria.models.GeocodeAutoCompleteResult
import evlaria.models.GeocodeAutoCompleteResults
import evlaria.providers.GeocodeProvider
import evlaria.util.annotations.Mockable

@Mockable
open class AddressAutoCompletePresenter(private val geocode: GeocodeProvider) : AddressAutoCompleteContract.Presenter() {

    /**
     * Set only from the getPlaceDetails callback, so it may still be null or hold an earlier place
     * when onItemSelected returns, and a null result clears it.
     */
    var addressDetails: AddressDetails? = null
        private set

    override fun init() {
        view?.initAdapter()
    }

    override fun searchAddress(address: String) {
        geocode.getAddresses(address, object : ResultCallback<GeocodeAutoCompleteResults> {
            override fun onResult(result: GeocodeAutoCompleteResults) {
                view?.updateResults(result)
            }
        })
    }

    override fun onItemSelected(item: GeocodeAutoCompleteResult) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.address_clicked, item.toString())
        geocode.getPlaceDetails(item.placeId, object : ResultCallback<AddressDetails?> {
            override fun onResult(result: AddressDetails?) {
                addressDetails = result
            }
        })
        // The view is updated right after the details request is issued, without waiting for its
        // result.
        view?.apply {
            closeDropDown()
            updateSelectedItem(item)
        }
    }

    companion object {
        const val TAG: String = "AddressAutoCompletePresenter"
    }


}
