/*
 * Delivers either the created pending Shift or an integer error code.
 */
package evlaria.shift

internal interface CreatePendingShiftCallback {
    fun onPendingShiftCreated(shift: Shift)
    fun onPendingShiftCreationFailed(errorCode: Int)
}
