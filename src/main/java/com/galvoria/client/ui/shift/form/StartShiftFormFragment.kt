/*
 * Builds the start shift screen from a view model that holds the pre-shift assignment config, the
 * team list and the assigned vehicle. When the view is created, the config decides whether the
 * team dropdown and vehicle field are shown or removed. Shown sections get listeners that pass
 * choices to the view model, and observers tied to the view lifecycle send its state back to the
 * views. Touching the vehicle field opens vehicle selection, and the submit button finishes the
 * host activity with an OK result.
 */
package com.galvoria.client.ui.shift.form

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentStartShiftFormBinding
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.navigateSafe
import com.galvoria.client.util.ext.remove

/**
 * Start shift form screen.
 */
class StartShiftFormFragment : Fragment() {

    /**
     * Created on first access in onViewCreated, so the fragment is attached when the injector
     * calls requireActivity.
     */
    private val viewModel: StartShiftFormViewModel by lazy { StartShiftFormInjector.provideStartShiftFormViewModel(this) }

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on that
     * window.
     */
    var binding: FragmentStartShiftFormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentStartShiftFormBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            // Dropdown selections are passed on by name; the view model ignores names it cannot
            // match to a loaded team.
            if (viewModel.config.isTeamSelectionEnabled()) {
                teamDropdown.apply {
                    setHint(BringgResources.getString(R.string.start_shift_form_team_hint))
                    selectedItem.observe(viewLifecycleOwner, Observer { viewModel.onTeamSelected(it) })
                }
            } else {
                teamTitle.remove()
                teamSubtitle.remove()
                teamDropdown.remove()
            }

            if (viewModel.config.isVehicleSelectionEnabled()) {
                etVehicleWrapper.applyThemeColor()
                etVehicle.setOnTouchListener(::onVehicleEditTextTouch)
            } else {
                vehicleTitle.remove()
                vehicleSubtitle.remove()
                etVehicleWrapper.remove()
            }
            submitLayout.root.setBackgroundColor(Color.WHITE)
            submitLayout.btnSubmit.apply {
                text = BringgResources.getString(R.string.start_shift)
                setOnClickListener { onStartShiftClick() }
            }

            // All observers use viewLifecycleOwner, so they are removed when the view is destroyed
            // and the binding is cleared.
            viewModel.startShiftButtonEnabled.observe(viewLifecycleOwner) { enabled ->
                if (enabled) enableStartShiftButton() else disableStartShiftButton()
            }
            viewModel.assignedVehicle.observe(viewLifecycleOwner) { vehicle ->
                binding!!.etVehicle.setText(vehicle?.name)
            }
            // Observing teamsNames is what starts the team load, so teams are never fetched when
            // team selection is disabled.
            if (viewModel.config.isTeamSelectionEnabled()) {
                viewModel.teamsNames.observe(viewLifecycleOwner) { showTeams(it) }
            }
            if (viewModel.config.isVehicleSelectionEnabled()) {
                viewModel.vehicleSelectionViewEnabled.observe(viewLifecycleOwner) { enabled ->
                    binding!!.etVehicleWrapper.isEnabled = enabled
                }
            }
        }
    }

    /**
     * The disabled state uses a flat gray background; enabling restores the theme tint instead.
     */
    private fun disableStartShiftButton() {
        binding!!.submitLayout.btnSubmit.apply {
            isEnabled = false
            setBackgroundColor(Color.GRAY)
        }
    }

    private fun enableStartShiftButton() {
        binding!!.submitLayout.btnSubmit.apply {
            isEnabled = true
            applyThemeColorTint()
        }
    }

    /**
     * Sets RESULT_OK with no data and finishes the host activity; it can only run while the button
     * is enabled.
     */
    private fun onStartShiftClick() {
        activity?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Returning true consumes every touch, so the field acts as a button rather than an editable
     * input; navigation fires once per gesture, on ACTION_UP.
     */
    private fun onVehicleEditTextTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            view.findNavController()
                .navigateSafe(R.id.action_start_shift_form_fragment_to_vehicle_selection_fragment)
        }
        return true
    }

    private fun showTeams(teams: List<String>) {
        binding!!.teamDropdown.setItems(teams)
        // Preselect the stored team, or the only team when there is exactly one
        val teamToSelect = viewModel.getSelectedTeamName().takeIf { it.isNotEmpty() }
            ?: teams.firstOrNull()?.takeIf { teams.size == 1 }
        // Example: with no stored team and teams ["North"], North is selected; with ["North",
        // "South"], nothing is preselected.
        if (teamToSelect != null) {
            binding!!.teamDropdown.selectItem(teamToSelect)
        }
    }
}
