package com.galvoria.client.ui.shift.form.vehicle

import androidx.lifecycle.ViewModel
import evlaria.content.teams.TeamRepository
import evlaria.contents.VehicleRepository

/**
 * View model of the vehicle selection, built by [VehicleSelectionViewModelFactory] over the
 * vehicle and team repositories.
 */
class VehicleSelectionViewModel internal constructor(
    private val repository: VehicleRepository,
    private val teamRepository: TeamRepository
) : ViewModel()
