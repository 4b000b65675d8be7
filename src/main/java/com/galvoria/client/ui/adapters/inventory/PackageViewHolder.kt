/*
 * Binds one inventory package row: a click opens the package, title and subtitle come from
 * configured fields, the quantity label and sub-item count are filled in, and the ready-to-deliver
 * text is chosen last. That choice asks the callback for each sub item's remaining mandatory
 * actions and stops at the first one that reported any.
 */
package com.galvoria.client.ui.adapters.inventory

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemInventoryPackageBinding
import evlaria.content.ResultCallback
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.tasks.Task
import evlaria.providers.ConfigProvider

internal class PackageViewHolder(val binding: ListItemInventoryPackageBinding,
                                 private val callback: TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener,
                                 private val binder: InventoryViewBinder,
                                 private val configProvider: ConfigProvider
) : TaskInventoryViewHolder(binding.root) {

    fun bind(item: InventoriesAdapterPackageItem, task: Task?, query: String?) {
        itemView.setOnClickListener { callback.openInventoriesPackage(item) }

        binder.setTextByConfig(configProvider.configuration.groupInventoryTitle, binding.inventoryTitle, item, task, query)
        binder.setTextByConfig(configProvider.configuration.groupInventorySubtitle, binding.inventorySubtitle, item, task, query)

        binding.inventoryQuantityValue.apply {
            val isFullyApplied = item.allSubInventoriesFullyApplied()
            val quantityText = binder.getQuantityText(item, isFullyApplied)

            // When not fully applied, the label is the current quantity, a space and then the
            // quantity text, so 5 gives "5 <quantity text>"; when fully applied, the quantity text
            // stands alone.
            text = if (!isFullyApplied) StringBuilder().apply {
                append(item.getCurrentQuantity().toString() + " ").append(quantityText)
            } else {
                quantityText
            }
        }

        binding.inventoryNestedItemsAmount.text = BringgResources
                .getStringFormat(R.string.inventory_list_item_x_sub_items)
                .with("sub_items_count", item.remainingSubItemsCount)
                .format()

        binding.inventoryNestedItemsAmount.setTextColor(ColorManager.getThemeColor())

        // Sub items are checked only when the package needs no approval or is already fully
        // applied; otherwise the row is shown as not ready.
        if (!item.mustApprove() || item.isFullyApplied) {

            var mustApprove = false
            // Counts down once per checked sub item, so the ready text is bound only after the
            // last one passes; with no sub items, nothing is bound here.
            var subItems = item.inventoryItems.size

            item.inventoryItems.forEach { inventoryItem ->
                callback.getRemainingMandatoryActions(inventoryItem, object : ResultCallback<Collection<InventoryActionItem>> {
                    override fun onResult(result: Collection<InventoryActionItem>) {
                        if (result.isNotEmpty()) {
                            mustApprove = true
                        }
                    }
                })
                if (mustApprove) {
                    binder.bindReadyText(binding.inventoryReadyToDeliverText, item.isPending(), false)
                    // This is a non-local return out of bind, because forEach is inline, so later
                    // sub items are not queried.
                    return
                } else if (--subItems == 0) {
                    binder.bindReadyText(binding.inventoryReadyToDeliverText, item.isPending(), true)
                }
            }
        } else {
            binder.bindReadyText(binding.inventoryReadyToDeliverText, item.isPending(), false)
        }
    }
}
