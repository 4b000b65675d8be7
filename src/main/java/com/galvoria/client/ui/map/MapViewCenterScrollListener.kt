package com.galvoria.client.ui.map

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Reports the adapter position of the card nearest the list's horizontal centre once a scroll
 * comes to rest.
 */
class MapViewCenterScrollListener(private val onCenterItem: (Int) -> Unit) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val center = recyclerView.width / 2
        val child = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
            .minByOrNull { abs((it.left + it.right) / 2 - center) } ?: return
        val position = recyclerView.getChildAdapterPosition(child)
        if (position != RecyclerView.NO_POSITION) onCenterItem(position)
    }
}
