/*
 * Shows the title, subtitle, quantity and image of one inventory. The inventory context passed to
 * newInstance travels in the arguments bundle. onCreate reads it and hands it to the view model,
 * which looks the inventory up and publishes display data. onViewCreated observes that data and
 * writes it into the view binding, which exists only between onCreateView and onDestroyView.
 */
package com.galvoria.client.ui.inventory.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvoria.client.databinding.FragmentInventoryItemDetailsBinding
import com.galvoria.client.models.InventoryContext

class InventoryDetailsFragment : Fragment() {

    companion object {
        const val TAG = "InventoryDetailsFragment"
        private const val ARG_INVENTORY_CONTEXT = "inventory_context"

        @JvmStatic
        fun newInstance(inventoryContext: InventoryContext): InventoryDetailsFragment {
            val fragment = InventoryDetailsFragment()
            fragment.arguments = Bundle(1).apply {
                putParcelable(ARG_INVENTORY_CONTEXT, inventoryContext)
            }
            return fragment
        }
    }

    private lateinit var vm: InventoryDetailsViewModel
    private var binding: FragmentInventoryItemDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without newInstance, because the argument is
        // required.
        val inventoryContext = arguments?.getParcelable<InventoryContext>(ARG_INVENTORY_CONTEXT)!!
        vm = InventoryDetailsInjector.provideViewModel(this)
        // Runs on every onCreate, including re-creation, so the details are recomputed from
        // storage each time.
        vm.setInventoryContext(inventoryContext)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentInventoryItemDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view hierarchy is not held while the fragment
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so updates stop with the view. If the inventory was never
        // found, no value is set and the views keep their layout defaults.
        vm.inventoryDetails.observe(viewLifecycleOwner) { inventoryDetails ->
            binding!!.inventoryTitleTextView.text = inventoryDetails?.title ?: ""
            binding!!.inventorySubtitleTextView.text = inventoryDetails?.subtitle ?: ""
            binding!!.inventoryQuantityTextView.text = inventoryDetails?.quantity ?: ""
            // The image is fetched without memory or disk cache, so each emission loads it anew.
            Glide.with(requireContext())
                .load(inventoryDetails?.image)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding!!.inventoryImageView)
        }
    }
}
