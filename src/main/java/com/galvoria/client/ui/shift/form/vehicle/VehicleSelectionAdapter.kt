/*
 * Lists vehicles in a RecyclerView, and the base adapter hands a tapped Vehicle to the listener.
 * The adapter inflates one list-item binding per row. Each holder writes the vehicle's name and
 * license plate into its row and colors the name by whether the vehicle is assigned to the current
 * user.
 */
package com.galvoria.client.ui.shift.form.vehicle

import android.graphics.Color
import android.view.ViewGroup
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemVehicleBinding
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.util.ext.inflater
import evlaria.models.Vehicle

class VehicleSelectionAdapter(listener: ((Vehicle) -> Unit))
    : BaseRecyclerAdapter<Vehicle, VehicleSelectionAdapter.ViewHolder>(
    listener = listener
) {
    override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return ViewHolder(ListItemVehicleBinding.inflate(parent.inflater(), parent, false))
    }

    class ViewHolder(val binding: ListItemVehicleBinding): BaseRecyclerAdapter.BaseViewHolder<Vehicle>(binding.root) {
        override fun bind(data: Vehicle) {
            with(binding) {
                tvVehicleName.text = data.name
                // Vehicles assigned to me use the theme color from ColorManager, and every other
                // vehicle is shown in black.
                tvVehicleName.setTextColor(
                    if (data.isAssignedToMe) ColorManager.getThemeColor()
                    else Color.BLACK
                )
                tvVehicleLicensePlate.text = data.licensePlate
            }
        }
    }
}
