/*
 * Binds one floating-inventory row in the multi-selection list. The base holder's bind runs first,
 * then the title, SKU and serial texts are set, then the base helpers fill the image, price,
 * weight and dimension views. Last, the row's selection indicator is shown or removed.
 */
package com.galvoria.client.ui.inventory.replace

import com.galvoria.client.R
import com.galvoria.client.databinding.ListItemEvveRioSelectionBinding
import com.galvoria.client.ui.floating_inventory.AdapterItemSelectionCallback
import com.galvoria.client.ui.floating_inventory.FloatingItemViewHolderBase
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import evlaria.models.FloatingInventory

class EvveRioViewHolder(
    val binding: ListItemEvveRioSelectionBinding
) : FloatingItemViewHolderBase(binding) {

    /**
     * The adapter passes selected from its own selection set, and it always passes owned as false
     * and markedText as null.
     */
    override fun bind(
        selectionCallback: AdapterItemSelectionCallback,
        item: FloatingInventory,
        shouldShowImages: Boolean,
        selected: Boolean,
        owned: Boolean,
        markedText: String?,
    ) {
        // The base class gets every argument, including owned, which this override never reads
        // itself.
        super.bind(selectionCallback, item, shouldShowImages, selected, owned, markedText)
        binding.run {
            // Title, SKU and serial all go through the same setText extension, each with its own
            // format resource plus the item and markedText.
            binding.floatingInventoryTitle.setText(
                R.string.floating_inventory_item_title,
                item,
                markedText,
            )
            binding.floatingInventoryItemSku.setText(
                R.string.floating_inventory_sku,
                item,
                markedText,
            )
            binding.floatingInventoryItemSerial.setText(
                R.string.floating_inventory_serial,
                item,
                markedText,
            )
            bindImage(binding.floatingInventoryImage, shouldShowImages, item)
            bindPrice(binding.floatingInventoryPrice, binding.floatingInventoryPriceIcon, item)
            bindWeight(binding.floatingInventoryWeight, binding.floatingInventoryWeightIcon, item)
            bindDimensions(
                binding.floatingInventoryDimensions,
                binding.floatingInventoryDimensionsIcon,
                item
            )
            // Rebinding happens on notifyItemChanged after a toggle, so this branch is what makes
            // a selection change visible on screen.
            if (selected) {
                binding.floatingInventoryItemSelectedIndication.show()
            } else {
                binding.floatingInventoryItemSelectedIndication.remove()
            }
        }
    }
}
