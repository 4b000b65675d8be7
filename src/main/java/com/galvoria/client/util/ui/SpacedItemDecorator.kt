/*
 * Sets each row's offsets: left and right on every row, top only on rows after the first, so the
 * vertical space appears between rows and not above the list.
 */
package com.galvoria.client.util.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the given vertical space (px) between list rows and the given horizontal space (px) on
 * both sides of each row.
 */
class SpacedItemDecorator(
    private val verticalSpace: Int,
    private val horizontalSpace: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = verticalSpace
        }
        outRect.left = horizontalSpace
        outRect.right = horizontalSpace
    }
}
