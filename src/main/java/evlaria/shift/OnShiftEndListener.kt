package evlaria.shift

/**
 * Reports the progress of ending a shift.
 */
interface OnShiftEndListener {
    /**
     * Notify while the driver is waiting for the end shift response
     */
    fun onWaitingForEndShiftResponse()

    /**
     * Notify when ending the shift was approved
     */
    fun onEndShiftApproved()
}
