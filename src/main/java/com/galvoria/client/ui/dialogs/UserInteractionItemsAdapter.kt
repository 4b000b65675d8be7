/*
 * Feeds a fixed list of UserInteractionItem to a RecyclerView, inflating one row layout per holder
 * and telling each holder whether it binds the last item.
 */
package com.galvoria.client.ui.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R

/**
 * The item adapter for [UserInteractionMultiSelectionDialog].
 *
 * @see UserInteractionItem
 */
class UserInteractionItemsAdapter(
    context: Context,
    private val items: List<UserInteractionItem>
) : RecyclerView.Adapter<UserInteractionItemViewHolder>() {
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: UserInteractionItemViewHolder, position: Int) {
        // With three items, only position 2 gets isLastItem true, which hides its divider.
        holder.bind(items[position], items.size - 1 == position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserInteractionItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = inflater.inflate(R.layout.user_interaction_multi_selection_dialog_item, parent, false)
        return UserInteractionItemViewHolder(view)
    }
}
