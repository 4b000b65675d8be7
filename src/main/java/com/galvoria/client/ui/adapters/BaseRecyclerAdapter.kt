/*
 * Generic RecyclerView adapter base that holds a mutable item list and an optional click callback;
 * subclasses supply only view-holder creation and per-item binding. addItems, removeItem and
 * setItems diff the old list against the new one with DiffUtil and dispatch fine-grained
 * notifications. addItem and removeLast notify a single position directly. In each diffed path the
 * diff is computed before listItems changes and dispatched after, so the item count already
 * matches the new list when RecyclerView reacts.
 */
package com.galvoria.client.ui.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : BaseRecyclerAdapter.BaseViewHolder<T>>(
    var listItems: MutableList<T> = mutableListOf(),
    private var listener: ((T) -> Unit)? = null
) : RecyclerView.Adapter<VH>() {

    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: T)

        /**
         * The click listener is set again on every bind so the callback receives the item shown
         * now, since holders are reused across positions.
         */
        fun bind(data: T, listener: ((T) -> Unit)?) {
            itemView.setOnClickListener { listener?.invoke(data) }
            bind(data)
        }
    }

    class BaseDiffCallback<T>(private val old: List<T>, private val new: List<T>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items count as the same only when they are the same instance (===), so an equal but
            // distinct object shows up as a removal plus an insertion.
            return old[oldItemPosition] === new[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition]?.equals(new[newItemPosition])!!
        }

        override fun getNewListSize() = new.size

        override fun getOldListSize() = old.size
    }

    fun addItem(item: T) {
        // An item already in the list, judged by equals, is ignored.
        if (contains(item)) return
        listItems.add(item)
        notifyItemInserted(listItems.size - 1)
    }

    open fun addItems(items: List<T>) {
        if (items.isEmpty()) return
        // The new list is a copy of the current items with the additions appended, so the diff
        // finds insertions at the end.
        DiffUtil.calculateDiff(BaseDiffCallback(listItems, ArrayList<T>(listItems.size + items.size).apply {
            addAll(listItems)
            addAll(items)
        })).also {
            listItems.addAll(items)
            it.dispatchUpdatesTo(this)
        }
    }

    fun contains(item: T) = listItems.contains(item)

    override fun getItemCount() = listItems.size

    fun removeItem(item: T) {
        // Drops every item equal to the given one, not just the first.
        val temporaryList = listItems.filter { it!! != item }
        DiffUtil.calculateDiff(BaseDiffCallback(listItems, temporaryList)).also {
            listItems = temporaryList.toMutableList()
            it.dispatchUpdatesTo(this)
        }
    }

    fun removeLast() {
        if (listItems.isEmpty()) return
        listItems.removeAt(listItems.size - 1)
        // After removal the size equals the index the last item had: with 5 items, removeAt(4)
        // runs, then notifyItemRemoved(4).
        notifyItemRemoved(listItems.size)
    }

    fun setItems(listItems: List<T>) {
        DiffUtil.calculateDiff(BaseDiffCallback(this.listItems, listItems)).also {
            // A copy is stored, so later changes to the caller's list don't reach the adapter.
            this.listItems = listItems.toMutableList()
            it.dispatchUpdatesTo(this)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(listItems[position], listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return generateViewHolder(parent, viewType)
    }

    abstract fun generateViewHolder(parent: ViewGroup, viewType: Int): VH
}
