/*
 * Binds waypoint view models into the rows of a map list. generateViewHolder inflates one
 * ListItemMapWaypointBinding per row, and ViewHolder.bind copies the model's cached marker icon,
 * title, address, customer, label and time window into it. It tints the title, divider, directions
 * text and label with the waypoint color. Taps on the address area go to directionsListener, while
 * the row click listener is handed to BaseRecyclerAdapter.
 */
package com.galvoria.client.ui.map

import android.view.View
import android.view.ViewGroup
import com.galvoria.client.databinding.ListItemMapWaypointBinding
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.setColor

class MapViewTasksAdapter(
    clickListener: ((MapViewTaskDetailsViewModel) -> Unit),
    val directionsListener: ((MapViewTaskDetailsViewModel) -> Unit))
    : BaseRecyclerAdapter<MapViewTaskDetailsViewModel, MapViewTasksAdapter.ViewHolder>(listener = clickListener) {

    inner class ViewHolder(val binding: ListItemMapWaypointBinding) :
            BaseRecyclerAdapter.BaseViewHolder<MapViewTaskDetailsViewModel>(binding.root) {

        override fun bind(data: MapViewTaskDetailsViewModel) {
            binding.apply {
                // defaultMarkerIcon is the cached icon with no selection state and no label, so
                // list rows never show which waypoint is selected.
                marker.setImageBitmap(data.defaultMarkerIcon)
                title.text = data.title
                title.setTextColor(data.color)

                divider.setColor(data.color)

                //Handle user click on directions button
                addressLayout.setOnClickListener { directionsListener(data) }
                address.text = data.address
                addressSecondLine.apply {
                    text = data.addressSecondLine
                    // Checks the text just assigned, so an empty second line collapses instead of
                    // leaving a blank gap.
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }
                directions.setTextColor(data.color)

                customerName.apply {
                    text = data.customer
                    visibility = if (data.customer.isNotEmpty()) View.VISIBLE else View.GONE
                }

                label.apply {
                    setColor(data.color)
                    text = data.label
                    visibility = if (data.label.isNotEmpty()) View.VISIBLE else View.GONE
                }
                timeWindow.apply {
                    text = data.timeWindow
                    // Each read of data.timeWindow formats the resource string again, so it is
                    // built twice here.
                    visibility = if (data.timeWindow.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }


    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false leaves attaching the row to RecyclerView, while the parent still supplies
        // the layout params.
        return ViewHolder(ListItemMapWaypointBinding.inflate(parent.inflater(), parent, false))
    }
}
