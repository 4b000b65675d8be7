/*
 * Shows Run items in a RecyclerView, each row giving the run's external id after a "#" and its
 * title, and reports row taps to observers. Diffing treats two runs as the same row when their ids
 * match, and redraws that row when the runs are unequal. Every bound holder writes into the one
 * MutableLiveData the adapter owns, and observers read it through the read-only click property.
 */
package com.galvoria.client.ui.adapters

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.databinding.SelectRouteItemBinding
import com.galvoria.client.util.ext.inflater
import evlaria.models.runs.Run
import evlaria.util.event.Event

class RunsAdapter() : ListAdapter<Run, RunsAdapter.RoutesViewHolder>(object :
    DiffUtil.ItemCallback<Run>() {
    /**
     * Matching on id lets a changed title show as an update of the row rather than a removal and
     * an insert.
     */
    override fun areItemsTheSame(oldItem: Run, newItem: Run): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Run, newItem: Run): Boolean {
        // Relies on Run's equals, so any field that equality compares triggers a rebind.
        return oldItem == newItem
    }
}) {

    // Shared by all rows, so it holds only the most recent tap.
    private val clickEvents = MutableLiveData<Event<Run>>()
    val click: LiveData<Event<Run>> get() = clickEvents

    override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
        holder.bind(getItem(position), clickEvents)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
        val binding = SelectRouteItemBinding.inflate(parent.inflater(), parent, false)
        return RoutesViewHolder(binding)
    }

    class RoutesViewHolder(val binding: SelectRouteItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(run: Run, clickEvent: MutableLiveData<Event<Run>>) {
            binding.id.text = "#${run.externalId}"
            binding.title.text = run.title

            // Set again on each bind, so a recycled view reports the run it shows now, not the one
            // it showed before.
            binding.root.setOnClickListener {
                clickEvent.value = Event(run)
            }
        }
    }
}
