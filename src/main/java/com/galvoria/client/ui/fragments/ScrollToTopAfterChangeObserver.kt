/*
 * Scrolls a RecyclerView back to position 0 on the first change of any kind its adapter reports,
 * then unregisters itself so it fires only once. The caller registers it on the adapter.
 */
package com.galvoria.client.ui.fragments

import androidx.recyclerview.widget.RecyclerView

class ScrollToTopAfterChangeObserver(private val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {

    private fun scrollToTopAndUnregister() {
        recyclerView.scrollToPosition(0)
        // Unregisters from whatever adapter the RecyclerView holds at that moment, which may
        // differ from the one it was registered on.
        recyclerView.adapter?.unregisterAdapterDataObserver(this)
    }

    override fun onChanged() {
        scrollToTopAndUnregister()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        scrollToTopAndUnregister()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        scrollToTopAndUnregister()
    }

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
        scrollToTopAndUnregister()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        scrollToTopAndUnregister()
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        scrollToTopAndUnregister()
    }
}
