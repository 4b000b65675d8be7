/*
 * Chooses how often the device should request and report locations, drawing on task, run, global
 * location and feature-flag settings. createLocationParams first takes the shortest interval any
 * current task asks for. Failing that, it takes the shortest one any active run defines for the
 * user state, and failing that, a global interval clamped by tracking needs and flags. The result
 * is then capped by the report idle time. The remaining properties pass report thresholds straight
 * through from the report configuration.
 */
package evlaria.models.configuration

import evlaria.location.updates.LocationUpdateParams
import evlaria.models.configuration.run.RunConfiguration
import evlaria.models.tasks.Task
import evlaria.util.annotations.Mockable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@Mockable
open class LocationFrequencyConfig(
    private val configuration: Configuration,
    private val locationUpdateConfiguration: LocationUpdateConfiguration,
    private val locationReportConfiguration: LocationReportConfiguration,
    private val taskConfiguration: TaskConfig,
    private val featureFlags: FeatureFlags,
    private val runConfigurations: List<RunConfiguration>
) {
    fun createLocationParams(userState: Int, taskList: Collection<Task>, activeRunsIds: Set<Long>, timeSinceShiftStart: Long): LocationUpdateParams {
        // Folds to the smallest non-null interval across tasks, and stays null when the list is
        // empty or no task has one.
        val taskIdleTime = taskList.fold<Task, Long?>(null) { shortestInterval, task ->
            // Late tasks are looked up under the status value -2
            val effectiveStatus = if (task.isLate) -2 else task.status
            val taskIdleTime = taskConfiguration.getLocationUpdateInterval(task.taskConfigurationId, effectiveStatus)
            return@fold if (taskIdleTime == null) shortestInterval else Math.min(shortestInterval ?: taskIdleTime, taskIdleTime)
        }
        // Only runs whose id is active count, and runs with no interval for this user state are
        // dropped, giving null if none remain.
        val runIdleTime = runConfigurations
            .filter { activeRunsIds.contains(it.id) }
            .mapNotNull { it.gpsConfiguration.intervals[userState] }
            .minOrNull()

        val source: String
        val interval: Long
        // Task intervals win over run intervals, which win over the global computation.
        if (taskIdleTime != null) {
            source = "task"
            interval = taskIdleTime
        } else if (runIdleTime != null) {
            source = "run"
            interval = runIdleTime
        } else {
            val isTracking = with(configuration) {
                // Since && binds tighter than ||, the beacon and route mode checks only count when
                // userState is 0, while the other conditions count in any state.
                shouldAutoCheckIn() || shouldAutoCheckout() || isAutoDispatch ||
                        (timeSinceShiftStart < timeToMonitorHomeAtShiftStart) || userState == 0 &&
                        (hasBeaconEnabled() || isRouteMode)
            }
            val globalIdleTime = if (isTracking) {
                val fastestInterval = locationUpdateConfiguration.fastestIntervalMillis
                // A fastest interval that is missing or under one second is ignored by treating it
                // as unbounded.
                val minTrackingTime = if (fastestInterval == null || fastestInterval < LOCATION_REQUEST_MIN_FASTEST_INTERVAL_MILLIS) {
                    Long.MAX_VALUE
                } else {
                    fastestInterval
                }
                val fastestRequestInterval = featureFlags.fastestLocationRequestInterval
                // Example: a fastest interval of 5,000 ms and a flag of 3,000 ms give a minimum of
                // 3,000, which is raised to the 10,000 ms floor.
                Math.max(Math.min(minTrackingTime, fastestRequestInterval), LOCATION_REQUEST_FASTEST_INTERVAL)
            } else {
                Long.MAX_VALUE
            }
            val flagTrackingTime = if (featureFlags.hasDesiredLocationUpdateInterval()) {
                featureFlags.desiredLocationUpdateInterval
            } else {
                Long.MAX_VALUE
            }
            val globalMinIdleTime = Math.min(globalIdleTime, flagTrackingTime)

            val globalInterval = locationUpdateConfiguration.getUpdateIntervalMillisForStatus(userState)?.toLong()
            val intervalCandidate = globalInterval ?: LOCATION_REQUEST_DEFAULT_INTERVAL_MILLIS
            // Example: with no per-status value the candidate is 20,000 ms; with tracking off and
            // no desired-interval flag the minimum stays 20,000, above the one-second floor.
            interval = Math.max(Math.min(intervalCandidate, globalMinIdleTime), LOCATION_REQUEST_MIN_FASTEST_INTERVAL_MILLIS)
            source = "global"
        }

        val reportInterval = reportIntervalMillis
        // The request interval never exceeds the report idle time, and the last argument records
        // whether a task chose the interval.
        return LocationUpdateParams(source, Math.min(interval, reportInterval), reportInterval, taskIdleTime != null)
    }

    val distanceThresholdInMeters get() = locationReportConfiguration.distanceThreshold
    val speedThreshold get() = locationReportConfiguration.speedThreshold
    val maxDistanceAllowedBetweenReports get() = locationReportConfiguration.maxDistanceForReport
    val minDistanceRequiredBetweenReports get() = locationReportConfiguration.minDistanceForReport
    val reportIntervalMillis get() = locationReportConfiguration.reportsMaxIdleTime
    val maxLocationHistorySize get() = locationReportConfiguration.maxLocationHistorySize
    val locationReportIntervalMillis get() = locationReportConfiguration.minTimeBetweenReports

    companion object {
        private const val TAG = "LocationFrequencyConfig"
        @JvmField
        val LOCATION_REQUEST_DEFAULT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(20)
        @JvmField
        val LOCATION_REQUEST_FASTEST_INTERVAL = TimeUnit.SECONDS.toMillis(10)
        @JvmField
        val LOCATION_REQUEST_MIN_FASTEST_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(1)
    }
}
