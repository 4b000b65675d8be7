/*
 * Merges the location permission, location availability and shift state sources into one
 * LocationState stream. The same handler runs whenever any of the three emits, and it reads the
 * current value of all three, so the order of emissions does not matter. Nothing is published
 * until every source holds a value.
 */
package com.galvoria.client.ui.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galvoria.client.controllers.PermissionLiveData

class LocationStateLiveData(
    private val shiftStateLiveData: LiveData<Boolean>,
    private val locationPermission:PermissionLiveData,
    private val locationAvailabilityLiveData: LiveData<Boolean>) : MediatorLiveData<LocationState>() {

    /**
     * The mediator observes these sources only while it has active observers of its own.
     */
    init {

        addSource(locationPermission){
            // A missing value ends the handler early. For example, if permission and availability
            // are known but shift state is still null, no state is published yet.
            val permissionGranted = locationPermission.value ?: return@addSource;
            val available = locationAvailabilityLiveData.value ?: return@addSource;
            val onShift = shiftStateLiveData.value ?: return@addSource;
            val locationState = LocationState(permissionGranted, available, onShift);
            // Data class equality skips repeats. If availability re-emits true while nothing else
            // changed, observers are not notified again.
            if(locationState != value) {
                this.value = locationState
            }
        }

        addSource(locationAvailabilityLiveData){
            val permissionGranted = locationPermission.value ?: return@addSource;
            val available = locationAvailabilityLiveData.value ?: return@addSource;
            val onShift = shiftStateLiveData.value ?: return@addSource;
            val locationState = LocationState(permissionGranted, available, onShift);
            if(locationState != value) {
                this.value = locationState
            }
        }

        addSource(shiftStateLiveData){
            val permissionGranted = locationPermission.value ?: return@addSource;
            val available = locationAvailabilityLiveData.value ?: return@addSource;
            val onShift = shiftStateLiveData.value ?: return@addSource;
            val locationState = LocationState(permissionGranted, available, onShift);
            if(locationState != value) {
                this.value = locationState
            }
        }
    }
}
