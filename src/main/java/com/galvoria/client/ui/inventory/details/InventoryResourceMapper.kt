/*
 * Turns an inventory into localized display text. Title and subtitle each read a field id from the
 * current configuration and pass it to resolveFieldText. That method looks up the inventory's task
 * in the content manager and formats one of its values with a BringgResources template. Quantity
 * formats collected or delivered counts.
 */
package com.galvoria.client.ui.inventory.details

import android.text.TextUtils
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.providers.ConfigProvider

class InventoryResourceMapper(
    private val contentManager: ContentManager,
    private val configProvider: ConfigProvider
) {
    // field is the id from the configured inventory title/subtitle field
    fun resolveFieldText(field: Int, inventory: Inventory): String {
        // Stays empty for an unmatched id, or when the needed task or waypoint is missing.
        var result = ""
        when (field) {
            4 -> {
                contentManager.getTaskById(inventory.taskId)?.customerWayPoint?.let { result = it.customerName }
            }
            2 -> {
                contentManager.getTaskById(inventory.taskId)?.customerWayPoint?.let { result = it.extendedAddress }
            }
            3 -> {
                contentManager.getTaskById(inventory.taskId)?.let {
                    result = BringgResources.getStringFormat(R.string.quantifier_string)
                        .with("string_value", it.externalId).format()
                }
            }
            5 -> {
                contentManager.getTaskById(inventory.taskId)?.let { task ->
                    result = if (inventory is InventoryItem) {
                        task.title
                    } else {
                        BringgResources.getStringFormat(R.string.inventory_package_name)
                            .with("package_name", task.title).format()
                    }
                }
            }
            1 -> {
                val task = contentManager.getTaskById(inventory.taskId)
                result = BringgResources.getStringFormat(R.string.inventory_title)
                    .with("inventory_item_id", inventory.originalQuantity)
                    .with(
                        "inventory_title",
                        if (TextUtils.isEmpty(inventory.title) && task != null) {
                            task.titleWithFallback
                        } else {
                            inventory.title
                        }
                    )
                    .format()
            }
        }
        return result
    }

    internal fun getInventoryQuantity(item: InventoryItem): String {
        // Pending items report the collected count against the target, and others the delivered
        // count against the target. For example, current 2 and target 5 put 2 and 5 into the
        // chosen template.
        return if (item.isPending) {
            BringgResources.getStringFormat(R.string.inventory_image_item_collected)
                .with("collected_count", item.currentQuantity)
                .with("total_count", item.targetQuantity)
                .format()
        } else {
            BringgResources.getStringFormat(R.string.inventory_image_item_delivered)
                .with("delivered_count", item.currentQuantity)
                .with("total_count", item.targetQuantity)
                .format()
        }
    }

    internal fun getInventorySubtitle(item: Inventory): String {
        // The configuration is read anew on every call, so each lookup uses whatever field id it
        // holds at that moment.
        return resolveFieldText(configProvider.configuration.inventoryFieldConfig.inventorySubtitle, item)
    }

    internal fun getInventoryTitle(item: Inventory): String {
        return resolveFieldText(configProvider.configuration.inventoryFieldConfig.inventoryTitle, item)
    }
}
