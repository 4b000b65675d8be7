/*
 * Builds a StartShiftFormViewModel for ViewModelProvider from a pre-shift assignments config and
 * the vehicle and team repositories.
 */
package com.galvoria.client.ui.shift.form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evlaria.content.teams.TeamRepository
import evlaria.contents.VehicleRepository
import evlaria.models.configuration.PreShiftAssignmentsConfig

class StartShiftFormViewModelFactory(
    private val config: PreShiftAssignmentsConfig,
    private val repository: VehicleRepository,
    private val teamRepository: TeamRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never consulted, so every request yields a StartShiftFormViewModel built
        // from the three constructor values.
        return StartShiftFormViewModel(config, repository, teamRepository) as T
    }
}
