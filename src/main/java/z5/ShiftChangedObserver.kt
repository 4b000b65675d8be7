package z5

import evlaria.shift.Shift

private class ShiftChangedObserver(private val view: DriverNavigationView) : (Shift) -> Unit {
    override fun invoke(shift: Shift) {
        // Pushes every emitted shift straight to the view, with no filtering or deduplication.
        view.updateShift(shift)
    }
}
