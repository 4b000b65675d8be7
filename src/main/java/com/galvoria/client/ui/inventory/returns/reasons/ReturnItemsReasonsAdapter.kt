/*
 * Shows each rejection reason as a row, placing the reason text in the checked or unchecked view
 * according to isChecked. Taps reach the listener only as a position, so the owner of items must
 * change the flag and notify the adapter.
 */
package com.galvoria.client.ui.inventory.returns.reasons

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galvoria.client.databinding.ListItemReturnItemsReasonBinding
import com.galvoria.client.ui.inventory.returns.model.InventoryRejectionReasonViewModel
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show

class ReturnItemsReasonsAdapter(val items: MutableList<InventoryRejectionReasonViewModel>, val listener: Listener) : RecyclerView.Adapter<ReturnItemsReasonsAdapter.ViewHolder>() {

	interface Listener {
		fun onItemClicked(position: Int)
	}

	class ViewHolder(private val binding: ListItemReturnItemsReasonBinding, listener: Listener) : RecyclerView.ViewHolder(binding.root) {

		init {
			// Reads the position at click time, not bind time; it can be RecyclerView.NO_POSITION
			// while the row's position is pending an update.
			itemView.setOnClickListener { listener.onItemClicked(adapterPosition) }
		}

		fun bind(data: InventoryRejectionReasonViewModel) {
			// Both branches set the text and switch both views, since a recycled holder may still
			// show the other state from its previous item.
			if(data.isChecked) {
				binding.checked.text = data.inventoryRejectionReason.reason
				binding.checked.show()
				binding.unchecked.remove()
			} else {
				binding.unchecked.text = data.inventoryRejectionReason.reason
				binding.unchecked.show()
				binding.checked.remove()
			}
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
			ViewHolder(ListItemReturnItemsReasonBinding.inflate(parent.inflater(), parent, false), listener)

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bind(items[position])
	}

	override fun getItemCount(): Int = items.size
}
