/*
 * Sends a fixed set of item ids, captured when the listener was built, to the fragment's view
 * model for replacement.
 */
package evverio

import android.view.View

class ReplaceItemsClickListener(outer: ReplaceSelectionObserver<*>,
                                val selectedItemIds: Set<Long>) : View.OnClickListener {
    val outer: ReplaceSelectionObserver<*>

    override fun onClick(v: View?) {
        outer.fragment.viewModel.replace(selectedItemIds)
    }

    init {
        this.outer = outer
    }
}
