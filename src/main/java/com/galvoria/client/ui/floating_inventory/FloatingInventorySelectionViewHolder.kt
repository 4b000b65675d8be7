/*
 * Binds one row of the selection list. The base class bind runs first, then this holder fills the
 * title, SKU, image, price, weight and dimensions and shows an owned marker. Unlike the row in
 * FloatingInventoryViewHolder, it has no serial line, missing-report button or pending-scan label.
 */
package com.galvoria.client.ui.floating_inventory

import com.galvoria.client.R
import com.galvoria.client.databinding.ListItemFloatingInventorySelectionBinding
import com.galvoria.client.util.FontAwesomeStyle
import com.galvoria.client.util.FontAwesomeUtil
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show

import evlaria.models.FloatingInventory

class FloatingInventorySelectionViewHolder(
    val rowBinding: ListItemFloatingInventorySelectionBinding
) : FloatingItemViewHolderBase(
    rowBinding
) {

    override fun bind(
        selectionCallback: AdapterItemSelectionCallback,
        item: FloatingInventory,
        shouldShowImages: Boolean,
        selected: Boolean,
        owned: Boolean,
        markedText: String?
    ) {
        super.bind(selectionCallback, item, shouldShowImages, selected, owned, markedText)

        // The same markedText goes to both title and SKU, so the shared setText extension treats
        // the two fields alike.
        rowBinding.floatingInventoryTitle.setText(
            R.string.floating_inventory_item_title,
            item,
            markedText
        )
        rowBinding.floatingInventoryItemSku.setText(
            R.string.floating_inventory_sku,
            item,
            markedText

        )
        bindImage(rowBinding.floatingInventoryImage, shouldShowImages, item)

        bindPrice(rowBinding.floatingInventoryPrice, rowBinding.floatingInventoryPriceIcon, item)
        bindWeight(rowBinding.floatingInventoryWeight, rowBinding.floatingInventoryWeightIcon, item)
        bindDimensions(rowBinding.floatingInventoryDimensions, rowBinding.floatingInventoryDimensionsIcon, item)

        // Both branches set visibility because rows are recycled; otherwise an owned icon shown
        // for an earlier item would stay visible.
        if (owned) {
            FontAwesomeUtil.setTypeface(
                rowBinding.floatingInventoryItemIsOwned,
                FontAwesomeStyle.LIGHT
            )
            rowBinding.floatingInventoryItemIsOwned.show()
        } else {
            rowBinding.floatingInventoryItemIsOwned.hide()
        }
    }
}
