/*
 * Holds the start shift form state: teams loaded once on the IO dispatcher, the assigned vehicle,
 * and flags for the submit button and the vehicle field. Team choices are matched by name and
 * stored in the team repository. Each team choice recomputes the button state, and so does each
 * assigned vehicle change when vehicle selection is enabled.
 */
package com.galvoria.client.ui.shift.form

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import evlaria.content.teams.TeamRepository
import evlaria.contents.VehicleRepository
import evlaria.models.configuration.PreShiftAssignmentsConfig
import kotlinx.coroutines.Dispatchers

internal class StartShiftFormViewModel(
    val config: PreShiftAssignmentsConfig,
    vehicleRepository: VehicleRepository,
    private val teamRepository: TeamRepository
) :
    ViewModel() {

    val assignedVehicle = vehicleRepository.getAssignedVehicle()

    private val startShiftButtonEnabledData = MediatorLiveData<Boolean>().apply {
        // If no mandatory assignments enable button immediately
        value = !config.hasMandatoryAssignments
    }
    val startShiftButtonEnabled: LiveData<Boolean> = startShiftButtonEnabledData

    // If we have team and vehicle selection options at the same time, we want to show the vehicle selection view only when team is selected
    private val vehicleSelectionViewEnabledData = MutableLiveData<Boolean>(
        (config.isVehicleSelectionEnabled()) && !(config.isTeamSelectionEnabled())
    )
    val vehicleSelectionViewEnabled: LiveData<Boolean> = vehicleSelectionViewEnabledData

    /**
     * Runs once it gains an active observer through teamsNames; until it emits, teams.value is
     * null.
     */
    private val teams = liveData(Dispatchers.IO) {
        emit(teamRepository.getTeams())
    }
    val teamsNames = Transformations.map(teams) { teamsList ->
        teamsList.map { team ->
            team.name
        }
    }

    init {
        // When vehicle selection is off, the button keeps its initial value until a team is
        // chosen.
        if (config.isVehicleSelectionEnabled()) {
            vehicleRepository.reloadVehicles()
            startShiftButtonEnabledData.addSource(assignedVehicle) {
                updateStartShiftButtonEnabled()
            }
        }
    }

    /**
     * Example: a mandatory team that is selected, plus a mandatory vehicle with none assigned,
     * gives true && false, so the button stays disabled.
     */
    private fun updateStartShiftButtonEnabled() {
        startShiftButtonEnabledData.value = (!config.isTeamSelectionMandatory() || teamRepository.getSelectedTeamId() != null) &&
                (!config.isVehicleSelectionMandatory() || assignedVehicle.value != null)
    }

    /**
     * Returns an empty string when no team is selected or the id matches no team; the fragment
     * reads this as no stored team.
     */
    fun getSelectedTeamName(): String {
        val selectedTeamId = teamRepository.getSelectedTeamId()
        if (selectedTeamId != null) {
            teamRepository.getTeam(selectedTeamId)?.name?.let {
                return it
            }
        }
        return ""
    }

    /**
     * A name missing from the loaded list, or a call before teams load, changes nothing.
     */
    fun onTeamSelected(teamName: String) {
        val team = teams.value?.firstOrNull { teamsListValue ->
            teamsListValue.name == teamName
        }
        if (team != null) {
            teamRepository.selectTeam(team.id)
            updateStartShiftButtonEnabled()
            // Once a team is chosen, the vehicle field is enabled whatever its initial value was.
            vehicleSelectionViewEnabledData.value = true
        }
    }
}
