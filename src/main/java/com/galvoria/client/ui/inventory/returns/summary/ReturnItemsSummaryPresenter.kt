/*
 * Flattens returnable items into summary rows: pending items form the Collect section, placed
 * before the Deliver section built from the rest. Each row carries the target quantity as text.
 * Its background flag comes from the row's index within its own section, so the pattern restarts
 * after each header.
 */
package com.galvoria.client.ui.inventory.returns.summary

import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import evlaria.util.ifNotEmpty
import evlaria.util.isOdd
import evlaria.util.prepend

object ReturnItemsSummaryPresenter {

  // The header is only added when the section has items.
  fun buildSummaryItems(
      items: List<ReturnableInventoryItem>,
      header: SummaryItem.Header): List<SummaryItem> =
      items
          .map { SummaryItem.Item(it.inventoryItem.targetQuantity.toString(), it) }
          .mapIndexed { index, item -> item.apply { drawBackground = index.isOdd() } }
          .toMutableList<SummaryItem>()
          .ifNotEmpty { prepend(header) }

  fun mapReturnableItemsToSummaryItems(itemsToReturn: List<ReturnableInventoryItem>): List<SummaryItem> {
    // A key with no items is absent from the groupBy map, so orEmpty yields an empty section
    // instead of null.
    with(itemsToReturn.groupBy { it.inventoryItem.isPending }) {
      val pickupItems = get(true).orEmpty()
      val dropoffItems = get(false).orEmpty()

      return buildSummaryItems(pickupItems, SummaryItem.Header.Collect) +
          buildSummaryItems(dropoffItems, SummaryItem.Header.Deliver)
    }
  }

  sealed class SummaryItem {

    sealed class Header : SummaryItem() {
      object Deliver : Header()
      object Collect : Header()
    }

    data class Item(
        val quantity: String,
        val inventoryItem: ReturnableInventoryItem,
        var drawBackground: Boolean = false) : SummaryItem()
  }
}
