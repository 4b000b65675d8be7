/*
 * Binds a list of payment rows in a RecyclerView using two layouts. Rows that are
 * TotalPaidViewModel use the total-paid layout, and every other row uses the details layout. Both
 * layouts share one ViewHolder, which fills the title, subtitle and amount views by id.
 */
package com.galvoria.client.ui.history.payments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvoria.client.R
import com.galvoria.client.databinding.ListItemPaymentsDetailsBinding
import com.galvoria.client.databinding.ListItemPaymentsTotalPaidBinding
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.ui.history.payments.model.PaymentsViewModel
import com.galvoria.client.ui.history.payments.model.TotalPaidViewModel
import com.galvoria.client.util.ext.inflater

class PaymentsAdapter : BaseRecyclerAdapter<PaymentsViewModel, PaymentsAdapter.ViewHolder>() {

    /**
     * Must differ from any type that super.getItemViewType returns, or total rows would get the
     * details layout.
     */
    @JvmField
    val totalPaidViewType: Int = 5

    override fun getItemViewType(position: Int): Int {
        return if (listItems[position] is TotalPaidViewModel) {
            totalPaidViewType
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Both layouts go into the same ViewHolder, so each must contain views with ids title,
     * subtitle and amount, or bind fails.
     */
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == totalPaidViewType) {
            val binding = ListItemPaymentsTotalPaidBinding.inflate(parent.inflater(), parent, false)
            return ViewHolder(binding.root)
        }

        val binding = ListItemPaymentsDetailsBinding.inflate(parent.inflater(), parent, false)
        return ViewHolder(binding.root)
    }

    class ViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder<PaymentsViewModel>(itemView) {

        override fun bind(data: PaymentsViewModel) {
            itemView.findViewById<TextView>(R.id.title).text = data.title
            itemView.findViewById<TextView>(R.id.subtitle).text = data.subtitle
            itemView.findViewById<TextView>(R.id.amount).text = data.total

            // INVISIBLE keeps the subtitle's space in the layout. The else branch is needed
            // because a recycled holder may still be hidden from an earlier row.
            if (data.subtitle.isEmpty()) {
                itemView.findViewById<TextView>(R.id.subtitle).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.subtitle).visibility = View.VISIBLE
            }
        }

    }

}
