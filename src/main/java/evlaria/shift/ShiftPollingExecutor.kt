/*
 * Polls the server for shift state every 30 minutes on a single-thread executor, but only while
 * the user is authenticated and on shift. Each tick passes this object as the callback, so results
 * arrive in onGetShiftStatusResult. When the server reports the shift off, the listener is told
 * the shift ended. The scheduled future is kept so stopPolling can cancel it. A failed
 * authentication or on-shift check, whether in the tick or in the callback, also stops polling.
 */
package evlaria.shift

import evlaria.OnShiftEndedEventListener
import evlaria.content.polling.PollingUserStateProvider
import evlaria.executors.CancellableSingleThreadExecutor
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.util.Utils
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

internal class ShiftPollingExecutor constructor(
    private val shiftStatusUpdater: ShiftStatusUpdater,
    private val pollingUserStateProvider: PollingUserStateProvider,
    private val listener: OnShiftEndedEventListener
) : GetShiftResultCallback {

    private val executor = CancellableSingleThreadExecutor()
    private var pollingFuture: ScheduledFuture<*>? = null
    /**
     * Errors are caught and logged, so an exception in one tick is not thrown out of the task.
     */
    private val pollingTask: () -> Unit = {
        try {
            if (canPoll()) {
                BringgLog.info(TAG, "executing shift state polling request")
                shiftStatusUpdater.syncShiftStateWithServerForceBypassQueue(this)
            } else {
                stopPolling()
            }
        } catch (e: Throwable) {
            BringgLog.error(TAG, "shift polling thread error, stack=${Utils.stackTraceToString(e)}")
        }
    }

    private fun canPoll(): Boolean {
        if (!pollingUserStateProvider.isAuthenticated) {
            return false
        }
        if (!pollingUserStateProvider.isOnShift) {
            return false
        }
        return true
    }

    override fun onGetShiftStatusResult(shift: Shift) {
        BringgLog.info(TAG, "got shift state polling request, shift=$shift")
        if (!canPoll()) {
            stopPolling()
            return
        }
        // Shifts with a non-positive id or start are ignored without stopping polling; for
        // example, id 0 leaves the schedule running.
        if (shift.id <= 0 || shift.start <= 0) {
            BringgLog.warn(TAG, "shift polling - ignoring invalid shift=$shift")
            return
        }
        // Only an off shift fires onShiftEnded and then stops polling; an active shift keeps
        // polling going.
        if (shift.isOff()) {
            BringgLog.info(LogTag.END_SHIFT, "shift state polling - ending shift after shift status response from server")
            listener.onShiftEnded()
            stopPolling()
        }
    }

    /**
     * Failure is only logged, and polling continues on schedule.
     */
    override fun onGetShiftStatusFailed(lastKnownShift: Shift?) {
        BringgLog.error(TAG, "shift state polling got error response")
    }

    fun startPolling() {
        BringgLog.info(TAG, "starting shift state polling")
        // The first run comes 30 minutes after start, and each later run 30 minutes after the
        // previous one finishes.
        pollingFuture = executor.scheduleWithFixedDelay(pollingTask, 30, 30, TimeUnit.MINUTES)
    }

    fun stopPolling() {
        executor.cancel(pollingFuture)
        pollingFuture = null
    }

    companion object {
        private const val TAG = "ShiftPollingExecutor"
    }
}
