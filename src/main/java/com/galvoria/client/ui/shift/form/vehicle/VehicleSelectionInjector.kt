/*
 * Wires a VehicleSelectionViewModel to the vehicle and team repositories taken from the
 * application's SDK client.
 */
package com.galvoria.client.ui.shift.form.vehicle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.util.ext.bringgApp

object VehicleSelectionInjector {

    fun provideVehicleSelectionViewModel(fragment: Fragment): VehicleSelectionViewModel {
        val activity = fragment.requireActivity()
        val sdk = (activity.application as BringgApp).sdkClientInstance
        val vehicleRepository = sdk.vehicleRepository
        val teamRepository = activity.bringgApp.sdkClientInstance.teamRepository
        val viewModelFactory = VehicleSelectionViewModelFactory(vehicleRepository, teamRepository)
        // The view model is scoped to the fragment, so repeated calls on one fragment return the
        // same instance and the factory runs only on first creation.
        return ViewModelProvider(fragment, viewModelFactory).get(VehicleSelectionViewModel::class.java)
    }
}
