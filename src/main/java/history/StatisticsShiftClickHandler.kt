/*
 * Forwards a clicked shift to the fragment's presenter, reading presenter anew on each click.
 */
package history

import com.galvoria.client.ui.history.StatisticsShiftsFragment
import evlaria.shift.Shift

class StatisticsShiftClickHandler(private val fragment: StatisticsShiftsFragment): Function1<Shift, Unit> {
    override fun invoke(shift: Shift) {
        fragment.presenter.onShiftClick(shift)
    }
}
