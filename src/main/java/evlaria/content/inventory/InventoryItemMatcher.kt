/*
 * Pairs an updated inventory item with its cached counterpart: first by id, then by matching
 * attributes. The match is removed from the caller's map, so calls over a batch leave only the
 * unmatched cached items. The old cached item is returned only when the current quantity, the
 * rejected quantity or the scan state differ; otherwise the result is null.
 */
package evlaria.content.inventory

import evlaria.logging.BringgLog
import evlaria.models.InventoryItem
import evlaria.util.ext.StringExtensions

// Matches an already cached inventory item to its new inventory state
internal object InventoryItemMatcher {
    const val TAG = "InventoryItemMatcher"

    @JvmStatic
    fun getMatchingChangedItem(cachedInventoryById: MutableMap<Long, InventoryItem>, updatedItem: InventoryItem): InventoryItem? {
        var existingItem = cachedInventoryById[updatedItem.getId()]
        // The attribute fallback needs a non-empty scanString and considers only cached items with
        // negative ids.
        if (existingItem == null && !StringExtensions.isNullOrEmpty(updatedItem.getScanString())) {
            // no cached item with the same id, fall back to matching by its attributes
            existingItem = cachedInventoryById.values.firstOrNull { item ->
                item.id < 0
                    && item.wayPointId == updatedItem.wayPointId
                    && item.isPending == updatedItem.isPending
                    && item.originalQuantity == updatedItem.originalQuantity
                    && item.actionsConfigurationId == updatedItem.actionsConfigurationId
                    && item.scanString == updatedItem.scanString
            }
        }

        if (existingItem == null) {
            BringgLog.error(TAG, "couldn't find matching cached item for new/updated inventory=$updatedItem")
            return null
        }

        // The removal happens even when null is returned below, so an unchanged item is still
        // consumed.
        cachedInventoryById.remove(existingItem.id)
        if (updatedItem == existingItem) {
            return null
        }

        if (updatedItem != existingItem) {
            // update of sorts
            for (questionId in existingItem.doneQuestionIds) {
                // This mutates updatedItem, copying over the done question ids from the cached
                // item.
                updatedItem.markQuestionAsDone(questionId)
            }

            if (updatedItem.currentQuantity != existingItem.currentQuantity ||
                updatedItem.rejectedQuantity != existingItem.rejectedQuantity ||
                updatedItem.wasScanned() != existingItem.wasScanned()
            ) {
                return existingItem
            }
        }

        return null
    }
}
