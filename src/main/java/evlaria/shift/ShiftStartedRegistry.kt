package evlaria.shift

/**
 * Holds the listener for shift start.
 */
internal interface ShiftStartedRegistry {
    /**
     * Set the listener to notify when shift has started.
     */
    fun setOnShiftStartedListener(onShiftStartedListener: OnShiftStartedListener?)
}
