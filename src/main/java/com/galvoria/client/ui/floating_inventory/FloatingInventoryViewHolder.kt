/*
 * Binds one row of the main floating inventory list. After the base bind, a selected row shows a
 * themed report-missing button that passes the row's item to the callback. An item that isn't
 * owned shows a pending-scan label. The text, image, price, weight and dimension fields are then
 * filled. Because rows are recycled, each optional view is either shown or removed on every bind.
 */
package com.galvoria.client.ui.floating_inventory

import android.view.View

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemFloatingInventoryBinding
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show

import evlaria.models.FloatingInventory

class FloatingInventoryViewHolder(
    val rowBinding: ListItemFloatingInventoryBinding,
    val callback: FloatingInventoryViewHolderCallback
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
        val btnMissing = rowBinding.floatingInventoryBtnMissing
        // Only the selected row offers the report action; unselected rows remove the button so a
        // recycled row does not keep it.
        if (selected) {
            btnMissing.show()
            btnMissing.backgroundTintList =
                ColorManager.getColorStateList(btnMissing.context)
            btnMissing.text =
                BringgResources.getString(R.string.floating_inventory_report_missing_button_title)
            btnMissing.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Reads the item from the row's tag at click time, so the callback gets
                    // whatever item the row is bound to then; the cast fails if the tag holds
                    // another type.
                    callback.onReportMissingClick(itemView.tag as FloatingInventory)
                }

            })
        } else {
            btnMissing.remove()
        }
        val pendingScanLabel = rowBinding.floatingInventoryPendingScanLabel
        // An item not yet owned shows the pending-scan label; owned items remove it.
        if (!owned) {
            pendingScanLabel.show()
        } else {
            pendingScanLabel.remove()
        }
        rowBinding.floatingInventoryTitle.setText(
            R.string.floating_inventory_item_title,
            item,
            markedText

        )
        rowBinding.floatingInventoryItemSku.setText(R.string.floating_inventory_sku, item, markedText)
        // Only this row type shows the serial.
        rowBinding.floatingInventoryItemSerial.setText(
            R.string.floating_inventory_serial,
            item,
            markedText

        )
        bindImage( rowBinding.floatingInventoryImage, shouldShowImages, item)

        bindPrice(rowBinding.floatingInventoryPrice, rowBinding.floatingInventoryPriceIcon, item)

        bindWeight(rowBinding.floatingInventoryWeight, rowBinding.floatingInventoryWeightIcon,  item)

        bindDimensions(rowBinding.floatingInventoryDimensions, rowBinding.floatingInventoryDimensionsIcon, item)
    }

}
