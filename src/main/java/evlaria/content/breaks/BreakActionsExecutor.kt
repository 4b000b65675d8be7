/*
 * Carries out manual start and end of a break for the current driver. Each action checks the shift
 * state, looks up the break through the provider, then asks the Break itself to change state using
 * the current time and last known location. On success the in-memory copy changes first, then the
 * server is told through the API, and the persistent copy is written on the disk executor, so
 * readers of memory see the change before storage does.
 */
package evlaria.content.breaks

import androidx.annotation.VisibleForTesting
import evlaria.SDKExecutors
import evlaria.connection.http.api.BreaksApi
import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.providers.BreakProvider
import evlaria.providers.LocationProvider
import evlaria.providers.ShiftStateProvider
import evlaria.storage.db.BreaksPersistentStorage
import evlaria.util.annotations.Mockable
import evlaria.util.ext.orEmpty

@Mockable
internal open class BreakActionsExecutor(
    private val breakProvider: BreakProvider,
    private val breaksApi: BreaksApi,
    private val breaksStorage: BreaksPersistentStorage,
    private val breakMemoryUpdater: BreakMemoryUpdater,
    private val shiftStateProvider: ShiftStateProvider,
    private val locationProvider: LocationProvider,
    private val executors: SDKExecutors
) : BreakActions {
     /**
      * The checks run in order (off shift, unknown id, not started), and the first one that fails
      * decides the error.
      */
     override fun endBreak(id: Long): BreakActionResult {
        if (!shiftStateProvider.isOnShift()){
            BringgLog.error(logTag, "endBreak: driver is off shift. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.NOT_ONLINE)
        }

        val localBreak = breakProvider.getBreak(id)

        if (localBreak == null) {
            BringgLog.error(logTag,"endBreak: break not found. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.BREAK_NOT_FOUND)
        }

        if (!localBreak.hasStarted){
            BringgLog.error(logTag, "endBreak: break not started. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.BREAK_NOT_STARTED)
        }

        val location = locationProvider.lastLocation.orEmpty()
        val endTimestamp = now()

        // When end returns false, the result is ALREADY_ENDED. On success the break is removed
        // from memory and storage rather than updated.
        if (localBreak.end(endTimestamp, location)) {
            breakMemoryUpdater.removeBreak(id)
            breaksApi.endBreak(id, location.latitude, location.longitude, endTimestamp, TYPE_MANUAL)
            executors.disk().execute { breaksStorage.removeBreak(id) }
            return BreakActionResult.success
        }

        return BreakActionResult(BreakActionResult.Error.ALREADY_ENDED)
    }

    /**
     * Open so tests can supply a fixed timestamp instead of the wall clock.
     */
    @VisibleForTesting
    internal open fun now(): Long {
        return System.currentTimeMillis()
    }

    override fun startBreak(id: Long): BreakActionResult {
        if (!shiftStateProvider.isOnShift()) {
            BringgLog.error(logTag, "startBreak: driver is off shift. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.NOT_ONLINE)
        }

        val localBreak = breakProvider.getBreak(id)

        if (localBreak == null) {
            BringgLog.error(logTag, "startBreak: break not found. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.BREAK_NOT_FOUND)
        }

        val breaks = breakProvider.getBreaks()

        // Only one active break is allowed at a time, so any active break blocks starting this
        // one.
        if (breaks.any(Break::isActive)) {
            BringgLog.error(logTag, "startBreak: driver is already on a break. id = [$id]")
            return BreakActionResult(BreakActionResult.Error.ALREADY_ON_A_BREAK)
        }

        val location = locationProvider.lastLocation.orEmpty()
        val timestamp = now()

        // When start returns false, the result is ALREADY_STARTED and nothing is written to
        // memory, API or disk.
        if (localBreak.start(timestamp, location)) {
            breakMemoryUpdater.updateBreak(localBreak)
            breaksApi.startBreak(id, location.latitude, location.longitude, timestamp, TYPE_MANUAL)
            executors.disk().execute{ breaksStorage.updateBreak(localBreak) }
            return BreakActionResult.success
        }

        return BreakActionResult(BreakActionResult.Error.ALREADY_STARTED)
    }

    private val logTag: String = "BreakActionsExecutor"

    /**
     * Sent as the type argument in both API calls.
     */
    val TYPE_MANUAL: Int
        get() = 0
}
