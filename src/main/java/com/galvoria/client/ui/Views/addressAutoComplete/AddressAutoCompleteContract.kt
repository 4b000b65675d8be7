/*
 * Sets out the address-autocomplete MVP contract: the presenter takes search text and selections,
 * and drives the view through result updates, adapter setup, showing the chosen item and closing
 * the dropdown.
 */
package com.galvoria.client.ui.Views.addressAutoComplete

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import evlaria.models.GeocodeAutoCompleteResult
import evlaria.models.GeocodeAutoCompleteResults

interface AddressAutoCompleteContract {
    interface View : Viewable {
        fun updateResults(geocodeResults: GeocodeAutoCompleteResults)
        fun initAdapter()
        fun updateSelectedItem(item: GeocodeAutoCompleteResult)
        fun closeDropDown()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun init()
        abstract fun searchAddress(address: String)
        abstract fun onItemSelected(item: GeocodeAutoCompleteResult)
    }
}
