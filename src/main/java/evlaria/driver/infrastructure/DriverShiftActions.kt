package evlaria.driver.infrastructure

import evlaria.content.ResultCallback
import evlaria.driver.model.result.ShiftEndResult
import evlaria.driver.model.result.ShiftStartResult

/**
 * Shift start and end run asynchronously; the outcome, including failure, arrives only through the
 * callback.
 */
interface DriverShiftActions {
    /**
     * Initiate start shift process.
     * @param callback a callback call with result. See ShiftStartResult for details
     * @see ShiftStartResult
     */
    fun startShift(callback: ResultCallback<ShiftStartResult>)

    /**
     * Initiate end shift process.
     * @param callback a callback call with result. See ShiftEndResult for details
     * @see ShiftEndResult
     */
    fun endShift(callback: ResultCallback<ShiftEndResult>)

}
