/*
 * Shows a short snackbar over the fragment's selection recycler, with the rejected_count
 * placeholder filled from options.rejectedQuantity. Its apply action goes to a
 * ReplaceApplyClickListener, which later hands the adapter's selection to the fragment's view
 * model.
 */
package evverio

import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.inventory.replace.FloatingInventoryMultiSelectionRecyclerAdapter
import com.galvoria.client.ui.inventory.replace.EvveRioSelectionListFragment
import evlaria.content.inventory.EvveRioOptions

/**
 * Handle over-selection error.
 *
 *  It shows a SnackBar with number of items that were rejected and a button to apply
 */
class OverSelectionErrorAction(fragment: EvveRioSelectionListFragment,
                               options: EvveRioOptions,
                               adapter: FloatingInventoryMultiSelectionRecyclerAdapter) : Function1<Number, Unit> {
    /**
     * Kept as a field so the click listener can still reach the view model after invoke has
     * returned.
     */
    val fragment: EvveRioSelectionListFragment

    val options: EvveRioOptions
    /**
     * Read only when apply is clicked, so the items sent are those selected at click time, not
     * when the snackbar appeared.
     */
    val adapter: FloatingInventoryMultiSelectionRecyclerAdapter
    override fun invoke(value: Number) {
        // The recycler view is the anchor from which Snackbar finds a parent to show in.
        Snackbar.make(
                fragment.binding.floatingInventorySelectionRecycler,
                BringgResources.getStringFormat(R.string.replace_task_inventory_with_floating_error_over_selection_message)
                        .with("rejected_count", options.rejectedQuantity)
                        .format(),
                Snackbar.LENGTH_SHORT
        )
                .setAction(BringgResources.getString(R.string.apply), ReplaceApplyClickListener(this))
                .show()
    }

    init {
        this.fragment = fragment
        this.options = options
        this.adapter = adapter
    }
}
