/*
 * Builds location update parameters from live app state and pushes them to the location monitor
 * when the base frequency changes. Each build reads the current configuration, task status, task
 * list, active run ids and shift time afresh, so nothing is cached between calls.
 */
package evlaria.location

import evlaria.ShiftActions
import evlaria.content.RunDataProvider
import evlaria.location.locationreport.LocationMonitor
import evlaria.location.updates.LocationFrequencyCallback
import evlaria.location.updates.LocationUpdateParams
import evlaria.providers.ConfigProvider
import evlaria.providers.TaskProvider
import evlaria.util.annotations.Mockable

@Mockable
open class BringgLocationFrequencyCallback(
  private val locationMonitor: LocationMonitor,
  private val taskProvider: TaskProvider,
  private val shiftActions: ShiftActions,
  private val configurationProvider: ConfigProvider,
  private val runDataStorage: RunDataProvider
) : LocationFrequencyCallback {

  override fun createLocationUpdateParams(): LocationUpdateParams {
    return configurationProvider.configuration.locationFrequencyConfig.createLocationParams(
      taskProvider.currentStatus,
      taskProvider.taskList,
      runDataStorage.getActiveRuns().map { it.id }.toSet(),
      shiftActions.shift.timeFromStart
    )
  }

  override fun onLocationUpdateBaseFrequencyChanged() {
    locationMonitor.setUpdateParams(createLocationUpdateParams())
  }
}
