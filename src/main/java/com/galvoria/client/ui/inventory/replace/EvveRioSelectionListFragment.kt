package com.galvoria.client.ui.inventory.replace

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.databinding.FragmentReplacementInventorySelectionBinding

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
}
