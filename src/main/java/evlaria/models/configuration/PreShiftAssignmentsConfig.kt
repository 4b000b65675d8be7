package evlaria.models.configuration

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.SerializedName
import evlaria.models.PreShiftAssignmentRule
import evlaria.util.annotations.Mockable

/**
 * Pre-shift assignments configuration.
 */
@Mockable
data class PreShiftAssignmentsConfig(@VisibleForTesting @SerializedName("should_select_vehicle") val shouldSelectVehicle: PreShiftAssignmentRule = PreShiftAssignmentRule.DISABLED,
                                              @VisibleForTesting @SerializedName("should_select_role") val shouldSelectRole: PreShiftAssignmentRule = PreShiftAssignmentRule.DISABLED,
                                              @VisibleForTesting @SerializedName("should_select_team") val shouldSelectTeam: PreShiftAssignmentRule = PreShiftAssignmentRule.DISABLED) {

    /**
     * Checks whether pre-shift configuration is enabled, meaning that any of assignments selection is enabled.
     *
     * @return true if enabled, false otherwise
     */
    fun isEnabled() = isVehicleSelectionEnabled() || isRoleSelectionEnabled() || isTeamSelectionEnabled()

    /**
     * Checks whether role selection is enabled.
     *
     * @return true if enabled, false otherwise
     */
    fun isRoleSelectionEnabled() = shouldSelectRole != PreShiftAssignmentRule.DISABLED

    /**
     * Checks whether role selection is mandatory.
     *
     * @return true if mandatory, false otherwise
     */
    fun isRoleSelectionMandatory() = shouldSelectRole == PreShiftAssignmentRule.MANDATORY

    /**
     * Checks whether team selection is enabled.
     *
     * @return true if enabled, false otherwise
     */
    fun isTeamSelectionEnabled() = shouldSelectTeam != PreShiftAssignmentRule.DISABLED

    /**
     * Checks whether team selection is mandatory.
     *
     * @return true if mandatory, false otherwise
     */
    fun isTeamSelectionMandatory() = shouldSelectTeam == PreShiftAssignmentRule.MANDATORY

    /**
     * Checks whether vehicle selection is enabled.
     *
     * @return true if enabled, false otherwise
     */
    fun isVehicleSelectionEnabled() = shouldSelectVehicle != PreShiftAssignmentRule.DISABLED

    /**
     * Checks whether vehicle selection is mandatory.
     *
     * @return true if mandatory, false otherwise
     */
    fun isVehicleSelectionMandatory() = shouldSelectVehicle == PreShiftAssignmentRule.MANDATORY

    /**
     * Whether there are mandatory assignments.
     */
    val hasMandatoryAssignments: Boolean
        get() = isVehicleSelectionMandatory() || isTeamSelectionMandatory() || isRoleSelectionMandatory()

}
