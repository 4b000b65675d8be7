/*
 * Reports a started pending Shift, or a failure with an error code and the forceStartShift flag.
 */
package evlaria.shift

internal interface StartPendingShiftCallback {
    fun onStartPendingShiftSucceed(shift: Shift)
    fun onStartPendingShiftFailed(forceStartShift: Boolean, errorCode: Int)
}
