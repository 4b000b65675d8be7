/*
 * Renders each Shift in the history list as a row with its start date, id and start–end time
 * range. generateViewHolder inflates one row binding per holder, and bind fills that binding from
 * a Shift. Row clicks are passed to the listener given to the base adapter.
 */
package com.galvoria.client.ui.history

import android.view.ViewGroup
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemShiftBinding
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.util.ext.inflater
import evlaria.shift.Shift
import evlaria.util.TimeUtil

class ShiftHistoryAdapter(listener: (Shift) -> Unit) : BaseRecyclerAdapter<Shift, ShiftHistoryAdapter.ViewHolder>(listener = listener) {

  class ViewHolder(val binding: ListItemShiftBinding) : BaseViewHolder<Shift>(binding.root) {

    override fun bind(data: Shift) {
      val startTime = TimeUtil.getFormattedLocalizedTime(data.start)
      // An end of zero or less counts as an unfinished shift, so the range gets an empty end time.
      // For example, a shift with end 0 shows only its start time.
      val endTime = if (data.end > 0) TimeUtil.getFormattedLocalizedTime(data.end) else ""
      binding.startDate.text = TimeUtil.getFormattedLocalizedDate(data.start)
      // The numeric id is formatted through a localized quantifier string whose placeholder is
      // "scalar_int_value".
      binding.shiftId.text = BringgResources
          .getStringFormat(R.string.quantifier_int)
          .with("scalar_int_value", data.id)
          .format()
      binding.totalTime.text = BringgResources.getStringFormat(R.string.date_range)
          .with("start_date", startTime)
          .with("end_date", endTime)
          .format()

    }
  }

  override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // attachToParent is false because RecyclerView adds the row to the parent itself.
    return ViewHolder(ListItemShiftBinding.inflate(parent.inflater(), parent, false))
  }
}
