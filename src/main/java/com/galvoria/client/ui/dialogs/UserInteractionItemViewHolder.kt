/*
 * Binds one UserInteractionItem to a row view: its text, its click action and an optional view id.
 * The default action is shown in bold, and the bottom divider is hidden on the last row.
 */
package com.galvoria.client.ui.dialogs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R

/**
 * The holder for a [UserInteractionItem]
 */
class UserInteractionItemViewHolder(
    itemView: View,
    val text: TextView = itemView.findViewById(R.id.user_interaction_action_button),
    private val divider: View = itemView.findViewById(R.id.user_interaction_action_bottom_divider)
) : RecyclerView.ViewHolder(itemView) {

    fun bind(userInteractionItem: UserInteractionItem, isLastItem: Boolean) {
        // An id of 0 leaves the view's current id as it is.
        if (userInteractionItem.id != 0) {
            itemView.id = userInteractionItem.id
        }

        itemView.setOnClickListener(
            ItemClickForwarder(
                userInteractionItem
            )
        )

        text.text = userInteractionItem.text

        if (userInteractionItem.isDefaultAction) {
            // Bold marks the default action; normal is set explicitly because row views are reused
            // for other items.
            text.setTypeface(text.typeface, Typeface.BOLD)
        } else {
            text.setTypeface(text.typeface, Typeface.NORMAL)
        }

        divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
    }

    /**
     * Calls the item's own listener with the clicked row view.
     */
    private class ItemClickForwarder(private val item: UserInteractionItem) : View.OnClickListener {
        override fun onClick(v: View) {
            item.onItemClick.onClick(v)
        }
    }
}
