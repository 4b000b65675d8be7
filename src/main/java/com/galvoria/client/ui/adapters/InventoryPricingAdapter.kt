/*
 * Shows inventory items below a header row, using layouts with or without price columns according
 * to a flag fixed at construction. Position 0 is the header, bound with the total target quantity;
 * each later position p binds item p-1.
 */
package com.galvoria.client.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import evlaria.models.InventoryItem

class InventoryPricingAdapter(private val inventoryItems: List<InventoryItem>,
                              private val showInventoryPricing: Boolean,
                              private val fallbackTitle: String?) : RecyclerView.Adapter<WpInventoryViewHolder>() {

    // One extra row for the header at position 0
    override fun getItemCount() = inventoryItems.size + 1

    override fun onBindViewHolder(holder: WpInventoryViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The header total sums targetQuantity over all items and is recomputed on each header
            // bind; for example, quantities 2 and 3 give 5.
            TYPE_HEADER -> holder.bindHeader(showInventoryPricing, inventoryItems.sumBy { it.targetQuantity })
            else -> holder.bind(inventoryItems[position - 1], fallbackTitle, showInventoryPricing)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WpInventoryViewHolder {
        // The header and the items share one layout choice; viewType decides only which bind
        // method runs, not the layout.
        val layoutResId = if (showInventoryPricing) {
            R.layout.list_item_inventory_with_price
        } else {
            R.layout.list_item_inventory_without_price
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        return WpInventoryViewHolder(view)
    }

    override fun getItemViewType(position: Int) = if (position == 0) TYPE_HEADER else TYPE_ITEM

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
