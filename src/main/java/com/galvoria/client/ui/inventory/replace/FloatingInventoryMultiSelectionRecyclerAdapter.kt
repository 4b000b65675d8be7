/*
 * Lists floating-inventory items and lets the user select several, capped at maxSize. Selected ids
 * are kept in one set and republished through selectedItems, and a selection past the cap emits an
 * overSelection event instead. Each submitList clears the selection, decides whether images are
 * shown at all, and scrolls to the top when the list grew.
 */
package com.galvoria.client.ui.inventory.replace

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.databinding.ListItemEvveRioSelectionBinding
import com.galvoria.client.ui.floating_inventory.AdapterItemSelectionCallback
import com.galvoria.client.ui.floating_inventory.FloatingItemViewHolderBase
import com.galvoria.client.util.ext.inflater
import evlaria.models.FloatingInventory
import evlaria.util.Utils
import evlaria.util.event.Event

class FloatingInventoryMultiSelectionRecyclerAdapter(
    diffCallback: DiffUtil.ItemCallback<FloatingInventory>
) : ListAdapter<FloatingInventory, FloatingItemViewHolderBase>(diffCallback), AdapterItemSelectionCallback {
    /**
     * Held only while attached, so the scroll after a submit has a target.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * With the default of 0 nothing can be selected, and every toggle only emits overSelection
     * with 0.
     */
    var maxSize: Int = 0
    /**
     * Each publish hands observers this same set object, not a snapshot of it.
     */
    private val selectedIds = hashSetOf<Long>()
    private val mutableOverSelection = MutableLiveData<Event<Int>>()
    val overSelection: LiveData<Event<Int>> = mutableOverSelection
    private val mutableSelectedItems = MutableLiveData<Set<Long>>(emptySet())
    val selectedItems: LiveData<Set<Long>> = mutableSelectedItems
    private var showImages = true

    fun setSelected(adapterPosition: Int, itemId: Long) {
        // Adds only below the cap and only for a new id. For example, with maxSize 2 and id 5
        // already selected, setSelected(p, 5) changes and publishes nothing.
        if (selectedIds.size < maxSize && selectedIds.add(itemId)) {
            mutableSelectedItems.value = selectedIds
            // With no known row position, every row is rebound so the new selection shows.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(adapterPosition)
            }
        }
    }

    init {
        // Stable ids come from each item's id through getItemId.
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


    override fun submitList(list: MutableList<FloatingInventory>?) {
        selectedIds.clear()
        mutableSelectedItems.value = selectedIds
        // Compares the incoming size with the count before the diff. Going from 3 to 4 items
        // scrolls, while a null list counts as 0 and never scrolls.
        val shouldScroll =
            (list?.size ?: 0) > itemCount  // TODO: fix case when two items were added and another removed (same size)

        // Images are hidden for every row when the list is null or no item has a valid URL.
        showImages = list?.any { Utils.isValidUrl(it.imageUrl) } == true
        // The callback runs once the new list is committed, so the scroll targets the updated
        // rows.
        super.submitList(list) {
            if (shouldScroll) {
                recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    override fun toggleSelection(adapterPosition: Int, id: Long) {
        // Deselecting is always allowed. Selecting at the cap leaves the set as it is and emits
        // Event(maxSize). selectedItems is republished in every branch, even when nothing changed.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
            notifyItemChanged(adapterPosition)
        } else {
            if (selectedIds.size < maxSize) {
                selectedIds.add(id)
                notifyItemChanged(adapterPosition)
            } else {
                mutableOverSelection.value = Event(maxSize)
            }
        }
        mutableSelectedItems.value = selectedIds
    }

    override fun onBindViewHolder(holder: FloatingItemViewHolderBase, position: Int) {
        getItem(position).let {
            // The adapter itself is passed as the selection callback, so a tap on the row comes
            // back to toggleSelection.
            holder.bind(this, it, showImages, selectedIds.contains(it.id), false, null)
        }
    }

    /**
     * There is only one view type, so every row uses an EvveRioViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FloatingItemViewHolderBase =
        EvveRioViewHolder(
            ListItemEvveRioSelectionBinding.inflate(
                parent.inflater(),
                parent,
                false
            )
        )
}
