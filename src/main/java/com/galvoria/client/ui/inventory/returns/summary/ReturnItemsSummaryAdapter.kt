/*
 * Shows the items being returned as a scrolling list of header rows and item rows, built once from
 * the presenter's mapping of the items passed in. Each row gets a view type that combines its kind
 * with the showPrice flag, which gives four layouts. onCreateViewHolder inflates the layout for a
 * type and picks the holder. onBindViewHolder casts the holder and the row back to the matching
 * kinds. Because showPrice is fixed at construction, every row in one adapter uses either the
 * priced layouts or the unpriced ones.
 */
package com.galvoria.client.ui.inventory.returns.summary

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.activities.ViewInflater
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import kotlinx.android.extensions.LayoutContainer
import java.math.BigDecimal

class ReturnItemsSummaryAdapter(
    itemsToReturn: List<ReturnableInventoryItem>,
    val showPrice: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Computed once when the adapter is built and never changed afterwards, so showing a different
     * set of items needs a new adapter.
     */
    private val summaryItems = ReturnItemsSummaryPresenter.mapReturnableItemsToSummaryItems(itemsToReturn)

    override fun getItemCount() = summaryItems.size

    /**
     * The type encodes both the row kind and the price flag. For example, an Item row with
     * showPrice false gives 3, which onCreateViewHolder turns into the no-price item layout and an
     * ItemViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (summaryItems[position]) {
            is ReturnItemsSummaryPresenter.SummaryItem.Header -> if (showPrice) {
                VIEW_TYPE_HEADER_WITH_PRICE
            } else {
                VIEW_TYPE_HEADER_WITHOUT_PRICE
            }
            is ReturnItemsSummaryPresenter.SummaryItem.Item -> if (showPrice) {
                VIEW_TYPE_ITEM_WITH_PRICE
            } else {
                VIEW_TYPE_ITEM_WITHOUT_PRICE
            }
        }
    }

    /**
     * The casts depend on the three whens agreeing: header types always get a HeaderViewHolder and
     * a Header row, and item types get an ItemViewHolder and an Item row. Adding a view type means
     * updating all three.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER_WITH_PRICE, VIEW_TYPE_HEADER_WITHOUT_PRICE ->
                (holder as HeaderViewHolder).bind(summaryItems[position] as ReturnItemsSummaryPresenter.SummaryItem.Header)
            VIEW_TYPE_ITEM_WITH_PRICE, VIEW_TYPE_ITEM_WITHOUT_PRICE ->
                (holder as ItemViewHolder).bind(summaryItems[position] as ReturnItemsSummaryPresenter.SummaryItem.Item)
        }
    }

    /**
     * Any type outside 0..3 throws, both here and when the holder is chosen below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ViewInflater.inflate(parent, when (viewType) {
            VIEW_TYPE_HEADER_WITH_PRICE ->
                R.layout.list_item_return_item_summary_header
            VIEW_TYPE_HEADER_WITHOUT_PRICE ->
                R.layout.list_item_return_item_summary_header_no_price
            VIEW_TYPE_ITEM_WITH_PRICE ->
                R.layout.list_item_return_item_summary_item
            VIEW_TYPE_ITEM_WITHOUT_PRICE ->
                R.layout.list_item_return_item_summary_item_no_price
            else -> throw IllegalStateException("view type not supported")
        }, parent, false)
        return when (viewType) {
            VIEW_TYPE_HEADER_WITH_PRICE, VIEW_TYPE_HEADER_WITHOUT_PRICE -> HeaderViewHolder(view)
            VIEW_TYPE_ITEM_WITH_PRICE, VIEW_TYPE_ITEM_WITHOUT_PRICE -> ItemViewHolder(view)
            else -> throw IllegalStateException("view type not supported")
        }
    }

    inner class HeaderViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private val titleView: TextView = containerView.findViewById(R.id.summary_item_header_title)
        fun bind(summaryItem: ReturnItemsSummaryPresenter.SummaryItem.Header) {
            // The when covers both Header variants with no else branch, so a new variant will not
            // compile until it is given a title here.
            val title: String = when (summaryItem) {
                ReturnItemsSummaryPresenter.SummaryItem.Header.Deliver -> BringgResources.getString(R.string.return_inventory_summary_header_deliver)
                ReturnItemsSummaryPresenter.SummaryItem.Header.Collect -> BringgResources.getString(R.string.collect_tag_text)
            }
            titleView.text = title
        }
    }

    inner class ItemViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val commentView: TextView = containerView.findViewById(R.id.inventory_summary_comment)
        private val titleView: TextView = containerView.findViewById(R.id.inventory_summary_title)
        private val rejectedQuantityView: TextView = containerView.findViewById(R.id.inventory_summary_rejected_quantity)
        private val priceView: TextView = containerView.findViewById(R.id.inventory_summary_price)

        fun bind(item: ReturnItemsSummaryPresenter.SummaryItem.Item) {
            // Both branches set a background because holders are recycled. Setting it only for
            // rows that draw one would leave a reused view with the previous row's colour.
            if(item.drawBackground){
                itemView.setBackgroundResource(R.color.inventory_summary_even_item_background)
            }else{
                itemView.setBackgroundResource(R.color.white)
            }
            val itemNote = item.inventoryItem.inventoryItem.note
            // A note that is empty or only whitespace hides the comment view, but its text is
            // still assigned.
            commentView.isVisible = itemNote.isNotBlank()
            commentView.text = itemNote
            titleView.text = item.inventoryItem.inventoryItem.title

            rejectedQuantityView.text = item.inventoryItem.returnedQuantity.toString()

            if (showPrice) {
                // Shows the line total, which is the unit price times the returned quantity,
                // formatted to two decimals. For example, a price of 2.50 with quantity 3 shows
                // 7.50. When showPrice is false the price text is not set.
                priceView.text = "%.2f".format(item.inventoryItem.inventoryItem.price.multiply(BigDecimal(item.inventoryItem.returnedQuantity)))
            }
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER_WITH_PRICE = 0
        const val VIEW_TYPE_HEADER_WITHOUT_PRICE = 1
        const val VIEW_TYPE_ITEM_WITH_PRICE = 2
        const val VIEW_TYPE_ITEM_WITHOUT_PRICE = 3
    }
}
