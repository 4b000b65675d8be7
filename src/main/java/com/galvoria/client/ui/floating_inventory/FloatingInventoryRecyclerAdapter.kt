/*
 * Lists floating inventory items in a RecyclerView with single selection, diffed by ListAdapter
 * and keyed by stable item ids. submitList works out whether any item has a valid image URL, and
 * that flag applies to every row when it is bound. It also scrolls to the top when the new list is
 * longer than the old one. toggleSelection stores the selected id in LiveData and refreshes both
 * the old and the new rows. The callback supplies each row's binding, ownership state and filter
 * text.
 */
package com.galvoria.client.ui.floating_inventory

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.databinding.ListItemFloatingInventoryBinding
import com.galvoria.client.databinding.ListItemFloatingInventorySelectionBinding
import evlaria.models.FloatingInventory
import evlaria.util.Utils

class FloatingInventoryRecyclerAdapter(
    val callback: FloatingInventoryViewHolderCallback,
    diffCallback: DiffUtil.ItemCallback<FloatingInventory>
) : ListAdapter<FloatingInventory, FloatingItemViewHolderBase>(diffCallback),
    AdapterItemSelectionCallback {

    /**
     * Holds the selected item id, or RecyclerView.NO_ID (-1) when nothing is selected.
     */
    private val mutableSelectionLiveData = MutableLiveData<Long>(RecyclerView.NO_ID)
    val selectionLiveData: LiveData<Long> get() = mutableSelectionLiveData

    private var recyclerView: RecyclerView? = null
    /**
     * True if at least one item in the last submitted list has a valid image URL; rows show images
     * only then.
     */
    private var hasValidImage: Boolean = true

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = getItem(position).id

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun submitList(list: List<FloatingInventory>?) {
        hasValidImage = list?.find { Utils.isValidUrl(it.imageUrl) } != null
        // Checked before submitting, while itemCount still counts the old list; for example, 3
        // items replacing 2 scrolls to position 0 once the diff has been applied.
        val hadMoreItems = (list?.size ?: 0) > itemCount
        super.submitList(list) {
            if (hadMoreItems) {
                recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    override fun toggleSelection(adapterPosition: Int, id: Long) {
        val oldSelection = mutableSelectionLiveData.value ?: RecyclerView.NO_ID
        // Tapping the selected item again clears the selection; any other id replaces it.
        if (id == oldSelection) mutableSelectionLiveData.value = RecyclerView.NO_ID
        else mutableSelectionLiveData.value = id
        // The previous row is found by id through the attached RecyclerView; if it is off screen
        // there is no view holder, and its later bind reads the new selection anyway.
        if (oldSelection > -1) {
            recyclerView
                ?.findViewHolderForItemId(oldSelection)
                ?.adapterPosition
                ?.let(::notifyItemChanged)
        }
        notifyItemChanged(adapterPosition)
    }

    override fun onBindViewHolder(holder: FloatingItemViewHolderBase, position: Int) {
        val item = getItem(position)
        holder.bind(
            selectionCallback = this,
            item = item,
            shouldShowImages = hasValidImage,
            selected = mutableSelectionLiveData.value == item.id,
            owned = callback.isOwned(item.id),
            markedText = callback.queryFilter
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FloatingItemViewHolderBase {
        // The binding type chosen by the callback decides the view holder; any binding other than
        // the selection binding is cast to ListItemFloatingInventoryBinding.
        return when (val binding = callback.binding(parent)) {
            is ListItemFloatingInventorySelectionBinding -> {
                FloatingInventorySelectionViewHolder(
                    rowBinding = binding,
                )
            }
            else -> {
                FloatingInventoryViewHolder(
                    rowBinding = binding as ListItemFloatingInventoryBinding,
                    callback = callback
                )
            }
        }
    }
}
