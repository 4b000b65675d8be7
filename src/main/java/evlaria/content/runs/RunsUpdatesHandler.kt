/*
 * Saves an updated run and, when its location configuration needs refreshing, restarts location
 * tracking with a permission check. The stored copy is read before saving so that the old and new
 * state can be compared.
 */
package evlaria.content.runs

import androidx.annotation.VisibleForTesting

import evlaria.content.RunDataProvider
import evlaria.location.updates.LocationManager
import evlaria.models.runs.Run

class RunsUpdatesHandler(
    private val runDataProvider: RunDataProvider,
    private val locationManager: LocationManager
) {

    fun handleRunUpdate(run: Run) {
        val oldRun: Run? = runDataProvider.getRunById(run.id)
        runDataProvider.saveRuns(listOf(run))
        if (shouldUpdateLocationConfig(run, oldRun)) {
            locationManager.updateAndStartLocationWithPermissionCheck()
        }
    }

    @VisibleForTesting
    fun shouldUpdateLocationConfig(newRun: Run, oldRun: Run?): Boolean {
        if (newRun.runConfigurationId == null) {
            return false
        }
        // A run not seen before counts only when it is ACTIVE; a known run counts on any change of
        // state.
        return if (oldRun == null) {
            newRun.state == Run.RunState.ACTIVE
        } else {
            oldRun.state != newRun.state
        }
    }
}
