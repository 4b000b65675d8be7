/*
 * Binds one section header row of the inventory list: it writes the given text into the header and
 * picks the header's background color from one of two color resources, depending on the current
 * theme.
 */
package com.galvoria.client.ui.adapters.inventory

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemInventoryItemHeaderBinding
import com.galvoria.client.util.ext.isNightMode

class InventoryHeaderViewHolder(
    val binding: ListItemInventoryItemHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(text: String) {
        val header = binding.inventoryHeader
        // The dark background is used only when both checks pass; night mode with a non-dark theme
        // color still gets the standard background.
        if (header.isNightMode() && ColorManager.isDarkThemeColor(itemView.context)) {
            header.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.inventory_items_list_header_dark_mode_background))
            binding.inventoryHeaderText.text = text
        } else {
            header.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.inventory_items_list_header_background))
            binding.inventoryHeaderText.text = text
        }
    }
}
