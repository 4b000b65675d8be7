/*
 * Lists one row per waypoint of a single task. Each row is bound with the whole task plus its own
 * waypoint, and every holder is built with the same accept configuration.
 */
package com.galvoria.client.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.ui.adapters.viewholder.IncomingTaskViewHolder
import evlaria.models.configuration.DynamicAcceptConfig
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

class IncomingTaskRecyclerAdapter(private val task: Task,
                                  private val config: DynamicAcceptConfig) : RecyclerView.Adapter<IncomingTaskViewHolder>() {

    /**
     * The list is read once at construction; the item count and all binds use this reference from
     * then on.
     */
    private val waypoints: List<Waypoint> = task.wayPoints

    override fun getItemCount() = waypoints.size

    override fun onBindViewHolder(holder: IncomingTaskViewHolder, position: Int) = holder.bind(task, waypoints[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IncomingTaskViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.incoming_order_stop_layout, parent, false), config
    )
}
