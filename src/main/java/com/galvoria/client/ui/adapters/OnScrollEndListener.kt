package com.galvoria.client.ui.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OnScrollEndListener(private val layoutManager: LinearLayoutManager, private val onEnd: () -> Unit)
    : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls (positive dy) are checked.
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
            // Example: 10 laid-out children from first visible position 40 out of 50 items gives
            // 40+10 >= 50, so onEnd fires, and it fires again on each further downward scroll
            // event at the end.
            if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                onEnd()
            }
        }
    }
}
