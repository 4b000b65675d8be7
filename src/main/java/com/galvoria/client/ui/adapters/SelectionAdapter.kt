/*
 * Tracks one selected and one editing row position for a RecyclerView adapter, with -1 meaning
 * none. Each change calls notifyItemChanged only for the rows whose state moves, and subclasses
 * read the positions while binding to style those rows.
 */
package com.galvoria.client.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import evlaria.util.annotations.Mockable

@Mockable
abstract class SelectionAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<T>() {

    private var selectedIndex = -1
    private var editingIndex = -1

    open fun clearSelection() {

        // Editing is cleared before selection, so both old rows are redrawn in that order.
        if (editingIndex > -1) {
            val oldPosition = editingIndex
            editingIndex = -1
            notifyItemChanged(oldPosition)
        }

        if (selectedIndex > -1) {
            val oldPosition = selectedIndex
            selectedIndex = -1
            notifyItemChanged(oldPosition)
        }
    }

    open fun getEditingPosition(): Int = editingIndex

    open fun getSelectedPosition(): Int = selectedIndex

    open fun setEditingPosition(position: Int) {

        // Setting the current editing row again returns without a redraw.
        if (this.editingIndex == position) {
            return
        }

        if (editingIndex > -1) {
            val oldPosition = editingIndex
            editingIndex = -1
            notifyItemChanged(oldPosition)
        }

        this.editingIndex = position
        this.notifyItemChanged(position)
    }

    open fun setSelectedPosition(position: Int) {
        // Selecting also ends editing: with editing 2 and selected 5, selecting 3 redraws rows 2,
        // 5 and 3 and leaves editing at -1.
        clearSelection()
        this.selectedIndex = position
        this.notifyItemChanged(position)
    }
}
