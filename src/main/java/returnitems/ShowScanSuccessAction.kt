/*
 * Passes the item and its title to the activity's dialog; a missing title becomes an empty string.
 */
package returnitems

import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity
import evlaria.models.InventoryItem

/**
 * Shows the scan success message for the returned item that a scan matched.
 */
class ShowScanSuccessAction(private val activity: ReturnItemsActivity) : (InventoryItem) -> Unit {
    override fun invoke(item: InventoryItem) {
        activity.showScanSuccessDialog(item.title ?: "", item)
    }
}
