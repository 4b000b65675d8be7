/*
 * Declares the contract for the shift history screen. The presenter loads shifts and tells the
 * view to show them, an empty state or a connection error, and it forwards shift clicks to a
 * Navigator.
 */
package com.galvoria.client.ui.history

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.ProgressViewable
import evlaria.shift.Shift

interface StatisticsShiftsContract {

  interface View : ProgressViewable {

    fun showShifts(shifts: List<Shift>)
    fun showConnectionError()
    fun showEmptyView()
  }

  abstract class Presenter : BasePresenter<View>() {
    abstract fun fetchShifts()
    abstract fun setNavigator(navigator: Navigator)
    abstract fun onShiftClick(shift: Shift)
  }

  interface Navigator {
    fun openShift(shift: Shift)
  }
}
