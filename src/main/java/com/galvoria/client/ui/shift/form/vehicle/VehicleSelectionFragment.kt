package com.galvoria.client.ui.shift.form.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvoria.client.databinding.FragmentVehicleSelectionBinding
import com.galvoria.client.util.ext.remove
import evlaria.models.Resource
import evlaria.models.Vehicle

/**
 * Vehicle selection of the start shift form: lists the vehicles, filtered by the search text, and
 * the chosen one is assigned to the driver before going back to the form.
 */
class VehicleSelectionFragment : Fragment() {

    private val viewModel: VehicleSelectionViewModel by lazy { VehicleSelectionInjector.provideVehicleSelectionViewModel(this) }

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    var binding: FragmentVehicleSelectionBinding? = null

    private val adapter = VehicleSelectionAdapter(::onVehicleSelected)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentVehicleSelectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            scanView.root.remove()
            recyclerVehicles.layoutManager = LinearLayoutManager(view.context)
            recyclerVehicles.adapter = adapter
            vehicleSelectionRootView.setOnRefreshListener { viewModel.reloadVehicles() }
            etSearch.doAfterTextChanged { showVehicles() }
        }
        viewModel.vehicles.observe(viewLifecycleOwner) { showVehicles() }
    }

    private fun showVehicles() {
        val resource = viewModel.vehicles.value ?: return
        val query = binding!!.etSearch.text?.toString().orEmpty()
        binding!!.vehicleSelectionRootView.isRefreshing = resource.status == Resource.Status.LOADING
        adapter.setItems(resource.data.orEmpty().filter {
            it.name.contains(query, ignoreCase = true) || it.licensePlate.contains(query, ignoreCase = true)
        })
    }

    /**
     * The form shows the vehicle once the server has taken the assignment.
     */
    private fun onVehicleSelected(vehicle: Vehicle) {
        viewModel.assignVehicle(vehicle).observe(viewLifecycleOwner) { result ->
            if (result.status == Resource.Status.SUCCESS) findNavController().popBackStack()
        }
    }
}
