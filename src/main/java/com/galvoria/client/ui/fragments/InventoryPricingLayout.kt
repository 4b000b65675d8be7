/*
 * A ConstraintLayout that shows a pricing section and a list of inventory items for one task and
 * waypoint. Its view binding is inflated the first time any member touches it, so the setters work
 * in any call order. setData decides whether the pricing section appears, builds the filtered
 * inventory list and hands it to an InventoryPricingAdapter. Clicks set through setOnClickListener
 * go to taps on the item list, not to the layout itself, and each call replaces the previous
 * listener.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvoria.client.databinding.LayoutInventoryPricingBinding
import com.galvoria.client.ui.adapters.InventoryPricingAdapter
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setTextColorResource
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.RecyclerItemClickListener
import evlaria.models.InventoryItem
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.annotations.Mockable

@Mockable
open class InventoryPricingLayout : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var bindingInstance: LayoutInventoryPricingBinding? = null
    private var titleText: String? = null
    var inventoryItems: List<InventoryItem> = emptyList()

    private val binding: LayoutInventoryPricingBinding
        get() {
            // The binding is inflated into this view once and then cached, so later reads reuse
            // the same children.
            bindingInstance = bindingInstance ?: LayoutInventoryPricingBinding.inflate(this.inflater(), this, true)
            return bindingInstance!!
        }

    /**
     * Cluster tasks take their items from the task's flattened hierarchy and other tasks from the
     * waypoint. Items whose originalQuantity is 0 or less, or that are flagged
     * isDropOffInventoryRejectedByPickupItem, are dropped; an item with originalQuantity 0 never
     * reaches the adapter.
     */
    fun getInventoryListForPricingView(task: Task, wayPoint: Waypoint): List<InventoryItem> {
        val inventoryItems = if (task.isCluster()) {
            task.getFlattenedInventoryHierarchy()
        } else {
            wayPoint.flattenedInventoryList
        }
        return inventoryItems.filter { it.originalQuantity > 0 && !it.isDropOffInventoryRejectedByPickupItem }
    }

    /**
     * showInventoryPricingConfigValue gates both the pricing section and the adapter's pricing
     * flag. The title is stored first because the adapter receives it.
     */
    open fun setData(task: Task, waypoint: Waypoint, showInventoryPricingConfigValue: Boolean, allowPaymentEditing: Boolean) {
        this.titleText = task.getTitleWithFallback()
        with(binding.pricingLayout) {
            if (showInventoryPricingConfigValue && task.hasPricing()) {
                setupPricingView(task, waypoint, allowPaymentEditing)
            } else {
                remove()
            }
        }
        // The public list is refreshed on every call, even when the list view ends up removed.
        this.inventoryItems = getInventoryListForPricingView(task, waypoint)

        // Visibility follows waypoint.hasInventories(), not the filtered result, so the list can
        // be shown with zero rows.
        if (waypoint.hasInventories()) {
            binding.listInventoryItems.adapter = InventoryPricingAdapter(
                this.inventoryItems,
                showInventoryPricingConfigValue && waypoint.hasInventoryPricing(),
                this.titleText)
            binding.listInventoryItems.show()
        } else {
            binding.listInventoryItems.remove()
        }
    }

    /**
     * The current touch listener is kept so the next setOnClickListener call can detach it.
     */
    private var itemTouchListener: RecyclerItemClickListener? = null

    /**
     * super is never called, so the layout itself does not take clicks. The listener receives the
     * tapped item view, and the position is dropped. Passing null only detaches the old listener.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.itemTouchListener?.let { listener ->
            binding.listInventoryItems.removeOnItemTouchListener(listener)
            this.itemTouchListener = null
        }
        clickListener?.let { listener ->
            this.itemTouchListener = RecyclerItemClickListener(
                binding.listInventoryItems.context,
                binding.listInventoryItems,
                object : RecyclerItemClickListener.OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        listener.onClick(view)
                    }

                    // Long presses and touch releases are ignored.
                    override fun onLongItemClick(view: View?, position: Int) {}

                    override fun onTouchReleased(view: View?) {}
                }
            )
            binding.listInventoryItems.addOnItemTouchListener(itemTouchListener!!)
        }
    }

    open fun setTitle(title: CharSequence) {
        binding.title.text = title
    }

    open fun setTitleColor(@ColorRes color: Int) {
        binding.title.setTextColorResource(color)
    }
}
