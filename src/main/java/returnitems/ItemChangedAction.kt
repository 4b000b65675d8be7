/*
 * Finds the selection fragment by its tag and redraws the row of the changed item.
 */
package returnitems

import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import com.galvoria.client.ui.inventory.returns.selection.ReturnItemsSelectionFragment

/**
 * Refreshes the changed item's row when the selection screen is shown.
 */
class ItemChangedAction(private val activity: ReturnItemsActivity) : (ReturnableInventoryItem) -> Unit {
    override fun invoke(item: ReturnableInventoryItem) {
        // When no fragment has that tag, or the fragment is of another type, the cast yields null
        // and nothing is redrawn.
        val fragment = activity.supportFragmentManager.findFragmentByTag("ReturnItemsSelectionFragment")
        (fragment as? ReturnItemsSelectionFragment)?.redrawItemView(item)
    }
}
