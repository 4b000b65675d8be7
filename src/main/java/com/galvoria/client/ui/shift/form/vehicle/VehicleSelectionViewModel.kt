package com.galvoria.client.ui.shift.form.vehicle

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import evlaria.content.teams.TeamRepository
import evlaria.contents.VehicleRepository
import evlaria.models.Resource
import evlaria.models.Vehicle

/**
 * View model of the vehicle selection, built by [VehicleSelectionViewModelFactory] over the
 * vehicle and team repositories.
 */
class VehicleSelectionViewModel internal constructor(
    private val repository: VehicleRepository,
    private val teamRepository: TeamRepository
) : ViewModel() {

    /**
     * The vehicles of the selected team, or all of them when no team is selected.
     */
    val vehicles: LiveData<Resource<List<Vehicle>>> = Transformations.map(repository.getVehicles()) { resource ->
        val teamId = teamRepository.getSelectedTeamId()
        if (teamId == null) resource else resource.copy(data = resource.data?.filter { it.team == teamId })
    }

    fun reloadVehicles() = repository.reloadVehicles()

    fun assignVehicle(vehicle: Vehicle): LiveData<Resource<Boolean>> = repository.assignVehicle(vehicle)
}
