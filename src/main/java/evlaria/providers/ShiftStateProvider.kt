/*
 * Answers a single yes-or-no question: whether the driver is currently on shift.
 */
package evlaria.providers

interface ShiftStateProvider {

    fun isOnShift(): Boolean

}
