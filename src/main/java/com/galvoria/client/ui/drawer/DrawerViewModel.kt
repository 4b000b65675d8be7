/*
 * Exposes the drawer's state to the UI as LiveData taken from the SDK client and turns drawer
 * clicks into events. Configuration updates drive the merchant, the profile-image flag and the
 * sidebar layout, while shift, user and floating-inventory data come straight from the client.
 * Each click handler posts its own event and then a Close event on the same source, so an active
 * observer sees the action first and then a request to close the drawer. The nested factory builds
 * the model with a configuration provider over the same client.
 */
package com.galvoria.client.ui.drawer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import com.galvoria.client.ui.drawer.DrawerEvent.Close
import com.galvoria.client.ui.drawer.DrawerEvent.ItemClick
import com.galvoria.client.ui.drawer.DrawerEvent.ProfilePictureClick
import com.galvoria.client.ui.drawer.DrawerEvent.SwitchShiftState
import evlaria.BringgSDKClient
import evlaria.configuration.ConfigUpdate
import evlaria.models.BringgUser
import evlaria.models.Merchant
import evlaria.models.configuration.sidemenu.SidebarConfiguration
import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.shift.Shift
import evlaria.util.event.Event

class DrawerViewModel(
        sdk: BringgSDKClient,
        private val drawerConfigurationProvider: DrawerConfigurationProvider
) : ViewModel() {

    val configuration: LiveData<ConfigUpdate> = sdk.configurationLiveData()
    val shift: LiveData<Shift> = sdk.shiftLiveData()
    val user: LiveData<BringgUser> = sdk.user
    val merchant: LiveData<Merchant?> = configuration.map { it.new.merchant }
    val allowAddingProfileImage: LiveData<Boolean> = configuration.map { it.new.sideMenuFeatures.allowAddingProfileImage }
    /**
     * The emitted update is ignored; each configuration change makes the provider build the
     * sidebar again.
     */
    val drawerConfiguration: LiveData<SidebarConfiguration> = configuration.map { drawerConfigurationProvider.getSidebarConfiguration() }
    /**
     * True as soon as at least one floating-inventory item is waiting to be collected.
     */
    val hasPendingFloatingInventory: LiveData<Boolean> = Transformations.map(sdk.getFloatingInventoryData().itemsToCollect) { itemsList -> itemsList.isNotEmpty() }

    /**
     * Only this class writes events; the UI sees the read-only view below.
     */
    private val drawerEventSource = MutableLiveData<Event<DrawerEvent>>()
    val drawerEvent: LiveData<Event<DrawerEvent>> = drawerEventSource


    fun onDrawerItemClick(item: SidebarOption) {
        // setValue notifies active observers right away, so both events reach them; an inactive
        // observer would only get the latest one, Close.
        drawerEventSource.value = Event(ItemClick(item))
        drawerEventSource.value = Event(Close)
    }

    fun onProfilePictureClick() {
        drawerEventSource.value = Event(ProfilePictureClick)
        drawerEventSource.value = Event(Close)
    }

    fun onSwitchShiftStateClick() {
        // Sends the current shift state, or false when no shift has been emitted yet.
        drawerEventSource.value = Event(SwitchShiftState(shift.value?.isOn ?: false))
        drawerEventSource.value = Event(Close)
    }

    class Factory(private val sdk: BringgSDKClient) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The client is passed for both provider arguments because it serves both roles.
            return DrawerViewModel(sdk, DrawerConfigurationProvider(sdk, sdk)) as T
        }
    }
}
