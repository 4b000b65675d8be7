/*
 * Shows scan outcomes for the inventory replacement screen: a scan is handed to the
 * activity-scoped view model, and the result event it emits picks which result dialog opens. The
 * fragment itself only inflates and releases its view binding.
 */
package com.galvoria.client.ui.inventory.replace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.databinding.FragmentInventoryReplacementBinding
import com.galvoria.client.ui.floating_inventory.FloatingInventoryScanResultDialog
import evlaria.driver.model.result.EvveRioScanResult
import evlaria.models.scan.ScanData
import evlaria.util.event.EventObserver

class EvveRioFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so no view is kept once the fragment's
     * view is gone.
     */
    private var binding: FragmentInventoryReplacementBinding? = null

    /**
     * Scoped to the hosting activity, so this is the same instance that any other fragment in that
     * activity gets through activityViewModels.
     */
    private val viewModel: EvveRioViewModel by activityViewModels()

    @Suppress("UNUSED")
    fun handleScan(scanData: ScanData) {
        // The view model returns the same scanResultEvent for every scan, so each call adds
        // another observer to one LiveData, bound to viewLifecycleOwner. viewLifecycleOwner throws
        // while the fragment has no view, so this may only run while the view exists.
        viewModel.onItemScanned(scanData).observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is EvveRioScanResult.Error -> {
                    when (it.error) {
                        // Only ITEM_NOT_FOUND opens a dialog, and any other error code is dropped
                        // without feedback. The view model also posts ITEM_NOT_FOUND when it has
                        // no current option to match against.
                        EvveRioScanResult.ErrorCode.ITEM_NOT_FOUND -> {
                            FloatingInventoryScanResultDialog.show(
                                childFragmentManager,
                                iconResId = R.string.fa_times_circle,
                                iconColorResId = R.color.scan_dialog_error,
                                titleResId = R.string.scan_failed,
                                messageResId = R.string.scanned_failed_message,
                                null
                            )
                        }
                        else -> {}
                    }
                }
                is EvveRioScanResult.Success -> {
                    // The dialog gets the matched item so it can be shown alongside the success
                    // message.
                    FloatingInventoryScanResultDialog.show(
                        childFragmentManager,
                        iconResId = R.string.fa_check_circle,
                        iconColorResId = R.color.scan_dialog_success,
                        titleResId = R.string.scan_success,
                        messageResId = R.string.replace_task_inventory_with_floating_scan_success_message,
                        it.item
                    )
                }
                is EvveRioScanResult.WrongItem -> {
                    // The scan matched a different item, so the dialog shows the item that was
                    // actually found under an error title.
                    FloatingInventoryScanResultDialog.show(
                        childFragmentManager,
                        iconResId = R.string.fa_times_circle,
                        iconColorResId = R.color.scan_dialog_error,
                        titleResId = R.string.scan_belongs_to_another_item,
                        messageResId = R.string.scanned_failed_message,
                        it.foundItem
                    )
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentInventoryReplacementBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The superclass call runs first, and only then is the reference released, so later access
        // to the binding sees null.
        binding = null
    }

}
