/*
 * Renders one task as a vertical stack of stop rows, one per waypoint, inside this holder's
 * container. Each bind rebuilds the rows from scratch: it inflates a stop layout per waypoint,
 * wraps it in an IncomingTaskViewHolder, binds it and attaches it. The child holders are kept in
 * taskViewHolders so that clear can release them later.
 */
package com.galvoria.client.ui.adapters.viewholder

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.databinding.IncomingMultipleOrdersLayoutBinding
import com.galvoria.client.util.ext.inflate
import evlaria.models.configuration.DynamicAcceptConfig
import evlaria.models.tasks.Task

class IncomingMultipleTasksViewHolder(
    view: View,
    private val dynamicAcceptConfig: DynamicAcceptConfig
) : RecyclerView.ViewHolder(view) {
    private val context = itemView.context
    private val binding: IncomingMultipleOrdersLayoutBinding = IncomingMultipleOrdersLayoutBinding.bind(view)
    /**
     * Holds the child holders created by the last bind. clear calls clear on each of them before
     * emptying the list.
     */
    private val taskViewHolders = mutableListOf<IncomingTaskViewHolder>()

    fun bind(task: Task) {
        // Removing the old holders and views first stops a recycled row from piling the new stops
        // onto the previous task's stops.
        taskViewHolders.clear()
        binding.container.removeAllViews()

        // Stop titles appear only when task.size() is above 1. The one config object built here is
        // shared by every stop row of this task.
        val showStopsTitle = task.size() > 1
        val bindingConfig: IncomingTaskViewHolder.BindingConfig = IncomingTaskViewHolder.BindingConfig(false, showStopsTitle)

        task.wayPoints.forEach { waypoint ->
            val orderItemView =
                context.inflate(R.layout.incoming_order_stop_layout, binding.container, false)
            IncomingTaskViewHolder(orderItemView, dynamicAcceptConfig).apply {
                taskViewHolders.add(this)

                bind(task, waypoint, bindingConfig)

                binding.container.addView(itemView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
        }
    }

    fun clear() {
        taskViewHolders.forEach { it.clear() }
        taskViewHolders.clear()
    }
}
