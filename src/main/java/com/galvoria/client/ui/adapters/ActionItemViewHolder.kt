/*
 * Holds one action-item row: it looks up its title, red-dot and icon views once, then fills them
 * from an item on each bind, using the resource mapper for the title text and icon.
 */
package com.galvoria.client.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.ui.actions.TaskActionsResourceMapper
import com.galvoria.client.util.ext.setImageCompat

class ActionItemViewHolder(itemView: View, listenerItem: ActionItemListener) : RecyclerView.ViewHolder(itemView) {

  private val titleView = itemView.findViewById<TextView>(R.id.task_action_text)
  private val mandatoryRedDot = itemView.findViewById<ImageView>(R.id.ivMandatoryActionsRedDot)
  private val iconView = itemView.findViewById<ImageView>(R.id.task_action_image)

  init {
    // adapterPosition is read when the tap happens rather than captured here, so the reported
    // position follows later moves; it is RecyclerView.NO_POSITION (-1) if the holder is no longer
    // bound.
    itemView.setOnClickListener { listenerItem.onClick(adapterPosition) }
  }

  fun bind(item: ActionItemWrapper, listenerItem: ActionItemListener) {
    // The item is kept on the view's tag so code that holds only the view can reach the bound
    // item.
    itemView.tag = item
    titleView.text = item?.let { TaskActionsResourceMapper.mapDefaultTitle(it.title, it.taskAction) } ?: ""
    // GONE rather than INVISIBLE, so the dot takes no space when the item is not mandatory.
    mandatoryRedDot.visibility = if (listenerItem.isMandatory(item)) View.VISIBLE else View.GONE
    iconView.setImageCompat(TaskActionsResourceMapper.mapIconResourceId(item.taskAction))
  }
}
