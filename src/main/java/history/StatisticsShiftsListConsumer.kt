/*
 * Rx consumer that replaces the presenter's cache with each emitted shift list, including an empty
 * one.
 */
package history

import com.galvoria.client.ui.history.StatisticsShiftsPresenter
import evlaria.shift.Shift
import io.reactivex.functions.Consumer

class StatisticsShiftsListConsumer<T>(private val presenter: StatisticsShiftsPresenter) : Consumer<List<Shift>> {
    override fun accept(shifts: List<Shift>) {
        presenter.cache = shifts
    }
}
