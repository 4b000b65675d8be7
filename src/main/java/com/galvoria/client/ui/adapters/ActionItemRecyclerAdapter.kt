/*
 * Shows a fixed list of action items in a RecyclerView, inflating the given layout resource for
 * every row. The shared listener reaches each view holder twice: once at creation, for click
 * handling, and again on every bind, to decide whether the mandatory dot is shown.
 */
package com.galvoria.client.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ActionItemRecyclerAdapter(context: Context,
                                private val resource: Int,
                                private val objects: List<ActionItemWrapper>,
                                private val itemListener: ActionItemListener) : RecyclerView.Adapter<ActionItemViewHolder>() {

  companion object {
    const val TAG = "ActionItemRecyclerAdapter"
    const val INVALID_POSITION = -1
  }

  private val inflater = LayoutInflater.from(context)

  /**
   * Linear scan that returns the index of the first item whose id matches, or INVALID_POSITION
   * (-1) when none does; with duplicate ids the earliest index wins.
   */
  fun getPositionByItemId(itemId: Long): Int {
    objects.forEachIndexed { i, item ->
      if (item.id == itemId)
        return i
    }
    return INVALID_POSITION
  }

  override fun getItemCount() = objects.size

  override fun onBindViewHolder(holder: ActionItemViewHolder, position: Int) = holder.bind(objects[position], itemListener)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionItemViewHolder {
    return ActionItemViewHolder(inflater.inflate(resource, parent, false), itemListener)
  }
}
