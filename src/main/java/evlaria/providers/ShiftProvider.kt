/*
 * Exposes the current Shift object that internal components query and act upon.
 */
package evlaria.providers

import evlaria.shift.Shift

internal interface ShiftProvider {

    val shift: Shift

}
