/*
 * Lets callers register a listener, which may be null, for shift-start events.
 */
package evlaria.providers

import evlaria.shift.OnShiftStartedListener

interface ShiftStartedRegistryProvider {

    fun register(onShiftStartedListener: OnShiftStartedListener?)

}
