/*
 * A compound view that inflates a title, a fast inventory list and a pricing section into itself,
 * then routes data, title and click calls to those children. setData sets the list's pricing flag,
 * hands the list the task and waypoint, and then sets up the pricing view. Clicks are registered
 * on the list child, not on this layout.
 */
package com.galvoria.client.ui.fragments.waypoint.inventory

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import com.galvoria.client.databinding.LayoutFastInventoryListBinding
import com.galvoria.client.ui.Views.FontAwesomeTextView
import com.galvoria.client.ui.fragments.InventoryPricingLayout
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.setTextColorResource
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.annotations.Mockable

@Mockable
internal open class InventoryListFastLayout : InventoryPricingLayout {

    /**
     * Assigned in every constructor by inflating with attachToParent set to true, so the inflated
     * views become this layout's children.
     */
    private val binding: LayoutFastInventoryListBinding

    /**
     * Read through the binding on each access, so callers get the inflated edit button and can
     * attach their own handling to it.
     */
    open val editInventoryButton: FontAwesomeTextView get() = binding.inventoryEditButton

    override fun setData(
        task: Task,
        waypoint: Waypoint,
        showInventoryPricingConfigValue: Boolean,
        allowPaymentEditing: Boolean
    ) {
        binding.listInventoryItems.apply{
            setPricingEnabled(showInventoryPricingConfigValue)
            setInventory(task, waypoint)
        }
        binding.pricingLayout.setupPricingView(task, waypoint, allowPaymentEditing)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // Replaces View's own registration, so taps reach the list child and this layout keeps no
        // listener of its own.
        binding.listInventoryItems.setOnClickListener(l)
    }

    override fun setTitle(text: CharSequence) {
        binding.title.text = text
    }

    override fun setTitleColor(@ColorRes resId: Int) {
        binding.title.setTextColorResource(resId)
    }

    constructor(context: Context) : super(context) {
        binding = LayoutFastInventoryListBinding.inflate(inflater(), this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = LayoutFastInventoryListBinding.inflate(inflater(), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = LayoutFastInventoryListBinding.inflate(inflater(), this, true)
    }
}
