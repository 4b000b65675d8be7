/*
 * Builds the form's view model from the application's pre-shift assignment config and the SDK
 * client's vehicle and team repositories, passed in through a factory.
 */
package com.galvoria.client.ui.shift.form

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.util.ext.bringgApp

/**
 * Provides injections for start shift form screen.
 */

internal object StartShiftFormInjector {
    fun provideStartShiftFormViewModel(fragment: Fragment): StartShiftFormViewModel {
        val activity = fragment.requireActivity()
        var config = (activity.application as BringgApp).config
        // Scoped to the fragment, so the same instance comes back across configuration changes and
        // the factory runs only when none exists yet.
        return ViewModelProvider(
            fragment, StartShiftFormViewModelFactory(
                config.preShiftAssignmentsConfig,
            (activity.application as BringgApp).sdkClientInstance.vehicleRepository,
            activity.bringgApp.sdkClientInstance.teamRepository
        )
        )[StartShiftFormViewModel::class.java]
    }
}
