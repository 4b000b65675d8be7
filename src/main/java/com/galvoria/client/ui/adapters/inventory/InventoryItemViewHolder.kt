/*
 * Fills one inventory row by passing the item and each child view of the row binding to the
 * matching InventoryViewBinder method, which does the formatting. The same binder is kept for the
 * holder's lifetime and reused on every bind call, so each call sets every listed view again from
 * the new item. cancel() is called on the row's image view before each rebind and again in
 * onDetached.
 */
package com.galvoria.client.ui.adapters.inventory

import com.galvoria.client.databinding.ListItemInventoryItemBinding
import com.galvoria.client.util.ext.cancel
import evlaria.models.tasks.Task
import evlaria.util.annotations.Mockable

@Mockable
open class InventoryItemViewHolder constructor(
    protected val binding: ListItemInventoryItemBinding,
    protected val binder: InventoryViewBinder
) : TaskInventoryViewHolder(binding.root) {

    /**
     * query is passed on to the title, id and comment binders, while task reaches only bindTitles.
     */
    open fun bind(
        item: InventoriesAdapterInventoryItem,
        task: Task?,
        isCluster: Boolean,
        shouldShowImages: Boolean,
        query: String?
    ) {
        binding.inventoryImage.cancel()
        binder.setOnClickListener(item, itemView.rootView)

        binder.bindTitles(
            item, task,
            binding.inventoryTitle,
            binding.inventorySubtitle,
            query
        )

        binder.bindId(item, binding.inventoryId, query)
        // Computed once so that the editable quantity view and the quantity text both use the same
        // value.
        val allSubInventoriesFullyApplied = item.allSubInventoriesFullyApplied()
        binder.bindEditableQuantity(item, allSubInventoriesFullyApplied, binding.inventoryEditableQuantity)
        binding.inventoryQuantityValue.text =
            binder.getQuantityText(item, allSubInventoriesFullyApplied)
        binder.bindActionsIndicator(
            item,
            binding.inventoryActionsIndicator,
            binding.inventoryReadyToDeliverText
        )
        binder.bindComment(item, binding.inventoryComment, query)
        binder.bindSubItems(item, binding.inventoryNestedItemsAmount)
        binder.bindImage(
            shouldShowImages,
            item,
            binding.inventoryImage
        )

        binder.bindPrice(
            item, binding.inventoryPrice,
            binding.inventoryPriceIcon,
            binding.inventoryPriceSeparator
        )

        binder.bindDimensions(
            item, binding.inventoryDimensions, binding.inventoryDimensionsGroup
        )

        binder.bindWeight(
            item, binding.inventoryWeight, binding.inventoryWeightGroup
        )

        binder.bindHandlingUnits(
            item, binding.inventoryHandlingUnits, binding.inventoryHandlingUnitsGroup
        )
    }

    override fun onDetached() {
        binding.inventoryImage.cancel()
    }
}
