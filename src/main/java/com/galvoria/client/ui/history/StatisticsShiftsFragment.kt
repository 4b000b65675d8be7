/*
 * Hosts the shift history list. It builds the adapter and RecyclerView, gets its presenter from
 * the application's presenter provider, then attaches itself, sets the hosting activity as
 * navigator and asks for shifts. The presenter calls back the view methods to toggle the progress
 * bar and to show rows, empty text or a snackbar. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.galvoria.client.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentHistoryShiftListBinding
import com.galvoria.client.util.ext.show
import evlaria.shift.Shift

class StatisticsShiftsFragment : Fragment(), StatisticsShiftsContract.View {

  companion object {
    fun newInstance(): StatisticsShiftsFragment {
      return StatisticsShiftsFragment()
    }
  }

  /**
   * Set in onCreateView and nulled in onDestroyView; the view callbacks below read it.
   */
  private var binding: FragmentHistoryShiftListBinding? = null
  lateinit var presenter: StatisticsShiftsContract.Presenter
  private lateinit var adapter: ShiftHistoryAdapter

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentHistoryShiftListBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The presenter is detached before the binding is cleared, because its callbacks reach this
    // fragment only through the attached view.
    presenter.detachView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Row clicks go back to the presenter, which passes them on to the navigator.
    adapter = ShiftHistoryAdapter { presenter.onShiftClick(it) }
    binding!!.rvHistoryShifts.apply {
      adapter = this@StatisticsShiftsFragment.adapter
      layoutManager = LinearLayoutManager(context)
      addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }
    val application = requireActivity().application as BringgApp
    presenter = application.presenterProvider.of(this) as StatisticsShiftsContract.Presenter

    // attachView must come before fetchShifts, because fetchShifts asserts an attached view and
    // shows loading on it.
    presenter.attachView(this)
    // The hosting activity has to implement Navigator, otherwise this cast throws.
    presenter.setNavigator(activity as StatisticsShiftsContract.Navigator)
    presenter.fetchShifts()
  }

  override fun showConnectionError() {
    // The safe call means an error that arrives after the view is gone shows nothing.
    binding?.let {
      Snackbar.make(it.rvHistoryShifts, R.string.error_message_connection_timed_out, Snackbar.LENGTH_LONG).show()
    }
  }

  override fun showEmptyView() {
    binding!!.emptyListView.emptyListText.apply {
      text = BringgResources.getString(R.string.empty_shift_history)
      show()
    }
  }

  override fun showLoading() {
    binding!!.progress.visibility = View.VISIBLE
  }

  override fun hideLoading() {
    binding!!.progress.visibility = View.GONE
  }

  override fun showShifts(shifts: List<Shift>) {
    // The list is copied into a mutable list to match the base adapter's setItems.
    adapter.setItems(shifts.toMutableList())
  }
}
