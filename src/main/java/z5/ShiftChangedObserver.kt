package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
import evlaria.shift.Shift

/**
 * Forwards each emitted shift to the navigation view's updateShift method as it arrives.
 */
class ShiftChangedObserver(private val view: DriverNavigationView) : (Shift) -> Unit {
    override fun invoke(shift: Shift) {
        view.updateShift(shift)
    }
}
