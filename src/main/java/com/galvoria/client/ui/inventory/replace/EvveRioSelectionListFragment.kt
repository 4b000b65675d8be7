package com.galvoria.client.ui.inventory.replace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.databinding.FragmentReplacementInventorySelectionBinding
import evlaria.models.FloatingInventory
import evlaria.util.event.EventObserver
import evverio.OverSelectionErrorAction
import evverio.ReplaceSelectionObserver

/**
 * List of floating items to pick as replacements, sharing the replace view model with the host
 * activity.
 */
class EvveRioSelectionListFragment : Fragment() {
    lateinit var binding: FragmentReplacementInventorySelectionBinding

    val viewModel: EvveRioViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReplacementInventorySelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.floatingInventorySelectionCancel.setOnClickListener { viewModel.reject() }
        // A scanned item of the current kind is selected as if its row was tapped.
        viewModel.matchingItemScannedEvent.observe(viewLifecycleOwner, EventObserver {
            (binding.floatingInventorySelectionRecycler.adapter as? FloatingInventoryMultiSelectionRecyclerAdapter)
                ?.setSelected(RecyclerView.NO_POSITION, it.id)
        })
        viewModel.currentItem.observe(viewLifecycleOwner) { options ->
            // No item left ends the flow: the replace screen is taken off the back stack.
            if (options == null) {
                parentFragment?.parentFragmentManager?.popBackStack()
                return@observe
            }
            binding.floatingInventorySelectionTxtMessage.text = options.inventoryItem.title
            // Each item gets its own adapter, so the selection and its observers start afresh.
            val adapter = FloatingInventoryMultiSelectionRecyclerAdapter(ItemDiff)
            adapter.maxSize = options.rejectedQuantity
            adapter.selectedItems.observe(viewLifecycleOwner, ReplaceSelectionObserver<Any>(this, options))
            adapter.overSelection.observe(viewLifecycleOwner, EventObserver<Int>(OverSelectionErrorAction(this, options, adapter)))
            binding.floatingInventorySelectionRecycler.adapter = adapter
            adapter.submitList(viewModel.availableBackupItems().toMutableList())
        }
    }

    private object ItemDiff : DiffUtil.ItemCallback<FloatingInventory>() {
        override fun areItemsTheSame(oldItem: FloatingInventory, newItem: FloatingInventory) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: FloatingInventory, newItem: FloatingInventory) =
            oldItem == newItem
    }
}
