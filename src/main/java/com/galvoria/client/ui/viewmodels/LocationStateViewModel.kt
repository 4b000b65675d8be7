/*
 * Keeps a merged LocationStateLiveData in a ViewModel so that it survives configuration changes.
 * The nested factory carries the three sources into the constructor.
 */
package com.galvoria.client.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.PermissionLiveData

class LocationStateViewModel(
    shiftStateLiveData: LiveData<Boolean>,
    val locationPermission: PermissionLiveData,
    locationAvailabilityLiveData: LiveData<Boolean>) : ViewModel() {

    /**
     * The merged stream is created once per view model instance from the constructor sources.
     */
    val locationState = LocationStateLiveData(shiftStateLiveData, locationPermission, locationAvailabilityLiveData)

    class Factory(
        private val shiftStateLiveData: LiveData<Boolean>,
        private val permissionLiveData: PermissionLiveData,
        private val locationAvailabilityLiveData: LiveData<Boolean>) : ViewModelProvider.NewInstanceFactory(){
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is not checked, and each request builds a new LocationStateViewModel from
            // the factory's three sources.
            return LocationStateViewModel(shiftStateLiveData, permissionLiveData, locationAvailabilityLiveData) as T
        }
    }
}
