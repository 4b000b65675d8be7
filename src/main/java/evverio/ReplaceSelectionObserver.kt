/*
 * Each time the observed set of selected ids changes, this updates the fragment's apply button.
 * The button is enabled only when something is selected and is labelled with the selected count
 * and options.rejectedQuantity. It also gets a new click listener that holds that set.
 */
package evverio

import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.inventory.replace.EvveRioSelectionListFragment
import evlaria.content.inventory.EvveRioOptions

/**
 * Listener which manages floating button state based on number of selected items.
 */
class ReplaceSelectionObserver<T>(fragment: EvveRioSelectionListFragment,
                                  options: EvveRioOptions) : Observer<Set<Long>> {
    val fragment: EvveRioSelectionListFragment

    val options: EvveRioOptions
    override fun onChanged(selectedItemIds: Set<Long>) {
        // An empty set disables the button, but a listener holding that empty set is still
        // attached below.
        fragment.binding.floatingInventorySelectionApply.isEnabled = selectedItemIds.isNotEmpty()
        fragment.binding.floatingInventorySelectionApply.text =
                BringgResources.getStringFormat(R.string.replace_task_inventory_with_floating_btn_apply_replace_items)
                        .with("selected_item_count", selectedItemIds.size)
                        .with("rejected_count", options.rejectedQuantity)
                        .format()
        // The listener is replaced on every change, so a click sends the set from the latest
        // change. For example, after ids 3 and 7 are selected, the click sends {3, 7}.
        fragment.binding.floatingInventorySelectionApply
                .setOnClickListener(
                        ReplaceItemsClickListener(
                                this,
                                selectedItemIds
                        )
                )
    }

    init {
        this.fragment = fragment
        this.options = options
    }
}
