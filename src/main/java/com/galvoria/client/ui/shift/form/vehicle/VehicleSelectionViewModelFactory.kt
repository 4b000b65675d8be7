/*
 * Builds a VehicleSelectionViewModel for ViewModelProvider from the vehicle and team repositories.
 */
package com.galvoria.client.ui.shift.form.vehicle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evlaria.content.teams.TeamRepository
import evlaria.contents.VehicleRepository

class VehicleSelectionViewModelFactory(
    private val repository: VehicleRepository,
    private val teamRepository: TeamRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so any request returns a VehicleSelectionViewModel.
        return VehicleSelectionViewModel(repository, teamRepository) as T
    }
}
