/*
 * Fills one row of an inventory pricing table, either as a data row for an InventoryItem or as the
 * header row. The child views are looked up once when the holder is built and reused each time the
 * holder is recycled. Data rows alternate their background by position, indent the title and note
 * by item level, and show the rejected count, price and note only when they apply. The header row
 * uses bold labels and puts the total item count in the quantity column.
 */
package com.galvoria.client.ui.adapters

import android.content.res.Resources
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import evlaria.models.InventoryItem

class WpInventoryViewHolder(view: View) :

    RecyclerView.ViewHolder(view) {

    private val rowView = view.findViewById<View>(R.id.root)

    private val remainingQuantityView =
        view.findViewById<TextView>(R.id.tv_remaining_quantity)
    private val titleView =
        view.findViewById<TextView>(R.id.tv_name)
    private val totalQuantityView =
        view.findViewById<TextView>(R.id.tv_total_quantity)

    private val rejectedQuantityView =
        view.findViewById<TextView>(R.id.tv_rejected_quantity)

    /**
     * Handled as possibly absent: both bind paths skip price work when the layout has no such
     * view.
     */
    private val priceView =
        view.findViewById<TextView>(R.id.tv_price)

    private val commentView = view.findViewById<TextView>(R.id.inventory_comment)

    private val resources: Resources = itemView.resources

    fun bind(inventory: InventoryItem, defaultTitle: String?, showInventoryPricing: Boolean) {
        // Even positions get the first color and odd ones the second, so rows 0 and 2 share a
        // color and rows 1 and 3 share the other; a holder with no position (-1) gets the second
        // color, since -1 % 2 is -1.
        val pos = adapterPosition
        val bgColorResId: Int =
            if (pos % 2 == 0) R.color.pricing_summary_table_cell_background_1 else R.color.pricing_summary_table_cell_background_2
        rowView.setBackgroundColor(ContextCompat.getColor(itemView.context, bgColorResId))
        remainingQuantityView.text = inventory.remainingQuantity.toString()
        remainingQuantityView.show()
        // The text is cleared when nothing was rejected, so a recycled row cannot show another
        // item's count.
        if (inventory.rejectedQuantity > 0) {
            rejectedQuantityView.show()
            rejectedQuantityView.text =
                BringgResources.getStringFormat(R.string.inventory_pricing_rejected_quantity)
                    .with("quantity", inventory.rejectedQuantity)
                    .format()
        } else {
            rejectedQuantityView.remove()
            rejectedQuantityView.text = null
        }
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to defaultTitle.
        val itemTitle =
            if (!TextUtils.isEmpty(inventory.title)) inventory.title else defaultTitle
        titleView.text = itemTitle
        // Resets the typeface, because bindHeader sets it to bold and the same holder may later
        // show a data row.
        titleView.setTypeface(null, Typeface.NORMAL)
        val padSize =
            resources.getDimensionPixelOffset(R.dimen.sub_inventory_pricing_padding)
        // The indent grows with depth: a padding of 8 px at level 2 gives 16 px, and level 0 gives
        // no indent.
        val levelPadding = padSize * inventory.level
        titleView.setPadding(
            levelPadding,
            titleView.paddingTop,
            titleView.paddingRight,
            titleView.paddingBottom
        )
        totalQuantityView.text = inventory.originalQuantity.toString()
        totalQuantityView.setTypeface(null, Typeface.NORMAL)
        priceView?.let { priceView ->
            if (showInventoryPricing) {
                // Shown with two decimals in the device's default locale, so a cost of 1.5 shows
                // as "1.50".
                priceView.text = String.format("%.2f", inventory.cost)
                priceView.setTypeface(null, Typeface.NORMAL)
                priceView.show()
            } else {
                priceView.text = null
                priceView.remove()
            }
        }
        val comment = inventory.note
        if (TextUtils.isEmpty(comment)) {
            commentView.remove()
            commentView.text = null
        } else {
            commentView.show()
            commentView.text = comment
            // Takes the title's indent and its other padding, so the note lines up under the
            // title.
            commentView.setPadding(
                levelPadding,
                titleView.paddingTop,
                titleView.paddingRight,
                titleView.paddingBottom
            )
        }
    }

    fun bindHeader(showInventoryPricing: Boolean, inventoryTotalCount: Int) {
        rowView.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.pricing_summary_table_header_background
            )
        )
        commentView.remove()
        rejectedQuantityView.remove()
        // Uses hide() for this column, while the comment and rejected views use remove().
        remainingQuantityView.hide()
        titleView.text = BringgResources.getString(R.string.inventory_pricing_table_header_item)
        titleView.setTypeface(null, Typeface.BOLD)
        // The total count fills the "items_count" placeholder of the header string.
        totalQuantityView.text =
            BringgResources.getStringFormat(R.string.inventory_pricing_table_header_total)
                .with("items_count", inventoryTotalCount)
                .format()
        totalQuantityView.setTypeface(null, Typeface.BOLD)
        priceView?.let { priceView ->
            if (showInventoryPricing) {
                // Shows a header label in the price column only when pricing is enabled.
                priceView.text =
                    BringgResources.getString(R.string.inventory_pricing_table_header_price)
                priceView.setTypeface(null, Typeface.BOLD)
            } else {
                priceView.remove()
            }
        }
    }
}
