/*
 * Hands the replacer to the activity's view model, watches the current item, and adds the replace
 * fragment on top of the return flow.
 */
package returnitems

import app.inventory.dialog.EvveRioObserver
import com.galvoria.client.ui.inventory.replace.EvveRioFragment
import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity
import evlaria.content.inventory.InventoryReplacer

/**
 * Opens the replace-items screen over the return flow; the replacer goes to the view model first
 * so the screen finds it.
 */
class ReplaceItemsAction(@JvmField val activity: ReturnItemsActivity) : (InventoryReplacer) -> Unit {
    override fun invoke(replacer: InventoryReplacer) {
        activity.evveRioViewModel.setReplacer(replacer)
        // The observer is tied to the activity's lifecycle, so it stops when the activity is
        // destroyed.
        activity.evveRioViewModel.currentItem.observe(activity, EvveRioObserver<Any>(this))
        // add keeps the return screen underneath, and the back stack entry lets Back remove the
        // replace screen again.
        activity.supportFragmentManager.beginTransaction()
            .add(activity.mainContainerViewId, EvveRioFragment(), "replace_item_fragments")
            .addToBackStack("replace_item_fragments")
            .commit()
    }
}
