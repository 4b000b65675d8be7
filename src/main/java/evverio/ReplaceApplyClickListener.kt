package evverio

import android.view.View

/**
 * Handle click on the apply action for the over-selection case.
 */
class ReplaceApplyClickListener(outer: OverSelectionErrorAction) : View.OnClickListener {
    val outer: OverSelectionErrorAction
    override fun onClick(v: View?) {
        // The selection is read at click time; if it is null, nothing is replaced.
        outer.adapter.selectedItems.value?.let { outer.fragment.viewModel.replace(it) }
    }

    init {
        this.outer = outer
    }
}
