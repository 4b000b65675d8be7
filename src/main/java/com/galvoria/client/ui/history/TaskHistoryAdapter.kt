/*
 * Binds task history rows and a trailing loading row, and filters the rows by title or address.
 * addItems appends through the base adapter and then records the whole list as the unfiltered
 * source. The filter reads that source and publishes its result with setItems, which replaces the
 * visible list. The loading row is a DummyLoadingTask, which getItemViewType maps to its own view
 * type and holder.
 */
package com.galvoria.client.ui.history

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemLoadingBinding
import com.galvoria.client.databinding.ListItemTaskHistoryBinding
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.util.ext.inflater

import evlaria.models.tasks.Task
import evlaria.util.TimeUtil

import org.json.JSONObject

class TaskHistoryAdapter(listener: (Task) -> Unit) :
    BaseRecyclerAdapter<Task, TaskHistoryAdapter.ViewHolder>(listener = listener), Filterable {

    private val loadingViewType = 5

    /**
     * Must have been set by addItems before any filter runs, since the filter reads it.
     */
    private lateinit var listItemsUnfiltered: List<Task>

    override fun addItems(items: List<Task>) {
        super.addItems(items)
        // Taken after the base adapter appends, so it holds every page loaded so far.
        listItemsUnfiltered = listItems
    }

    fun addLoadingItem() {
        addItem(DummyLoadingTask())
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filteredList =
                    if (charSequence.isNullOrEmpty()) listItemsUnfiltered else listItemsUnfiltered.filter {
                        it.title.contains(charSequence, true) || it.extendedAddress.contains(
                            charSequence,
                            true
                        )
                    }
                return FilterResults().apply {
                    values = filteredList
                }
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
                results?.values?.let {
                    // The cast holds because performFiltering always stores a List<Task>.
                    setItems(it as MutableList<Task>)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Placeholder tasks get view type 5. All other rows keep the base adapter's type.
        return if (listItems[position] is DummyLoadingTask) {
            loadingViewType
        } else {
            super.getItemViewType(position)
        }
    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == loadingViewType) {
            val binding = ListItemLoadingBinding.inflate(parent.inflater(), parent, false)
            LoadingViewHolder(binding)
        } else {
            val binding =
                ListItemTaskHistoryBinding.inflate(parent.inflater(), parent, false)
            TaskViewHolder(binding)
        }
    }

    abstract class ViewHolder(itemView: View) : BaseRecyclerAdapter.BaseViewHolder<Task>(itemView)

    class TaskViewHolder(private val binding: ListItemTaskHistoryBinding) : ViewHolder(binding.root) {

        override fun bind(data: Task) {
            with(binding) {
                // Fills the external id into the quantifier string resource through its
                // "string_value" placeholder.
                externalId.text = BringgResources.getStringFormat(R.string.quantifier_string)
                    .with("string_value", data.externalId)
                    .format()
                title.text = data.title
                address.text = data.extendedAddress
                scheduledAt.text = TimeUtil.getReadableDateFormatMonthDayMinutes(data.scheduledAt)
            }
        }
    }

    class LoadingViewHolder(binding: ListItemLoadingBinding) : ViewHolder(binding.root) {

        /**
         * The loading row has no data to show.
         */
        override fun bind(data: Task) {
            // nothing to do in here
        }
    }

    /**
     * A placeholder Task, told apart from real tasks only by its class.
     */
    class DummyLoadingTask : Task(0, JSONObject("{\"id\": 0}"))
}
