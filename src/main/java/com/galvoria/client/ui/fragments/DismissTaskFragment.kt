/*
 * Shows the cancel reasons from an activity-scoped view model as a single-choice list and sends
 * the chosen one to the view model's cancelTask. The selected index and the optional typed
 * explanation are the state that the list click handler and the dismiss button share. A click on a
 * reason clears the old explanation, moves the highlight to the new row and enables the dismiss
 * button. If the reason needs extra text, the click also opens a text input dialog. That dialog's
 * text goes to an observer built with this fragment. On dismiss, the code shows a toast if
 * required text is missing, and otherwise cancels the task.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import app.fragments.DismissTaskReasonObserver

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentCancelTaskBinding
import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel
import com.galvoria.client.ui.dialogs.TextInputDialog
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ui.toasts.ToastUtil

import evlaria.util.ext.StringExtensions

class DismissTaskFragment : Fragment() {

    private lateinit var binding: FragmentCancelTaskBinding

    private lateinit var selectedReasonView: TextView
    /**
     * The value -1 means nothing is chosen yet. The dismiss button stays disabled until a click
     * sets this, so the dismiss handler never indexes the reasons with -1.
     */
    @JvmField var selectedReasonIndex: Int = -1

    @JvmField var explanation: String? = null

    /**
     * This instance is scoped to the host activity, so dismissCancelDialog and cancelTask act on
     * the view model the activity shares.
     */
    val viewModel: CancelTaskViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCancelTaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.cancelTaskReasons.adapter =
            ArrayAdapter<String>(
                view.context,
                R.layout.list_item_cancel_reason,
                viewModel.getReasons()
            )
        binding.cancelTaskReasons.onItemClickListener =
            AdapterView.OnItemClickListener { _, clickedReasonView, position, _ ->
                val reasonView = clickedReasonView as TextView
                // The explanation is cleared on every click, so text typed for an earlier reason
                // is never sent with a newly chosen one.
                explanation = null
                selectedReasonIndex = position
                binding.buttonDismiss.isEnabled = true
                reasonView.isSelected = true
                // The first click has no earlier view to unselect. Clicking the same row again
                // must not unselect the row that was just selected.
                if (::selectedReasonView.isInitialized && selectedReasonView != reasonView) {
                    selectedReasonView.isSelected = false
                }
                selectedReasonView = reasonView
                // Reasons of the "other" kind ask the driver for a typed explanation
                if (viewModel.reasonRequiresOtherText(position)) {
                    val textInputDialog =
                        TextInputDialog.newInstance(BringgResources.getString(R.string.dialog_title_type_reason))
                    // The observer is bound to the view lifecycle, so it stops receiving text once
                    // this fragment's view is destroyed.
                    textInputDialog.text.observe(
                        viewLifecycleOwner,
                        DismissTaskReasonObserver<Any>(this)
                    )
                    textInputDialog.show(childFragmentManager, "TextInputDialog")
                }
            }
        binding.buttonCancel.setOnClickListener {
            viewModel.dismissCancelDialog()
        }
        binding.buttonDismiss.applyThemeColorTint()
        binding.buttonDismiss.isEnabled = false
        binding.buttonDismiss.setOnClickListener {
            // Suppose the reason at index 2 needs text and the explanation is null or empty. Then
            // the code only shows a toast and does not cancel. For a reason that needs no text, a
            // null explanation is passed as it is.
            if (StringExtensions.isNullOrEmpty(explanation) && viewModel.reasonRequiresOtherText(
                    selectedReasonIndex
                )
            ) {
                ToastUtil.showToast(activity, R.string.error_no_explanation_provided, Toast.LENGTH_SHORT)
            } else {
                viewModel.cancelTask(viewModel.getReasons()[selectedReasonIndex], explanation)
            }
        }
    }
}
