/*
 * Shows the floating inventory items in a searchable, pull-to-refresh list. In onViewCreated the
 * adapter is attached, a remote refresh is started and the shared view model's allItems is
 * observed. Each emission is sorted by custody and passed to submitFilteredList, which filters by
 * the current query and updates the empty view and the search item. Typing in the SearchView
 * stores the query and runs the same filter over the latest allItems value. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.galvoria.client.ui.floating_inventory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding
import com.galvoria.client.R
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FloatingInventoryListFragmentBinding
import com.galvoria.client.databinding.ListItemFloatingInventoryBinding
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.ColorUtils
import evlaria.models.FloatingInventory

class FloatingInventoryListFragment : Fragment(), FloatingInventoryViewHolderCallback,
    SearchView.OnQueryTextListener {
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * allItems data.
     */
    private val viewModel: FloatingInventoryViewModel by activityViewModels {
        FloatingInventoryViewModel.Factory(
            (requireActivity().application as BringgApp).sdkClientInstance.floatingInventoryData
        )
    }
    private var searchItem: MenuItem? = null
    private var viewBinding: FloatingInventoryListFragmentBinding? = null
    /**
     * Part of the view holder callback interface, so rows can read the active query; null means no
     * search has been entered yet.
     */
    override var queryFilter: String? = null

    companion object {
        fun newInstance(): FloatingInventoryListFragment = FloatingInventoryListFragment()
    }

    /**
     * Assumes the view exists: viewBinding!! throws if this runs after onDestroyView.
     */
    private fun submitFilteredList(
        adapter: FloatingInventoryRecyclerAdapter,
        items: Collection<FloatingInventory>
    ) {
        val binding = viewBinding!!
        // Stop the "swipe to refresh" if still running
        binding.floatingInventoryListFragmentSwipeRefreshLayout.isRefreshing = false
        // Filter the items based on the search query
        val queryFilter = queryFilter
        // Blank queries keep every item, e.g. "  " matches all; otherwise an item stays if any of
        // four fields contains the query ignoring case, so "ab" keeps an item whose sku is
        // "XAB-1".
        val filteredItems: List<FloatingInventory> =
            if (queryFilter.isNullOrBlank()) items.toList()
            else items.filter {
                it.externalId.contains(queryFilter, ignoreCase = true) ||
                        it.name.contains(queryFilter, ignoreCase = true) ||
                        it.serial.contains(queryFilter, ignoreCase = true) ||
                        it.sku.contains(queryFilter, ignoreCase = true)
            }
        // Submit the filtered items to the adapter
        adapter.submitList(filteredItems.toMutableList())
        // Show the empty view when nothing is left to display
        if (filteredItems.isEmpty()) binding.floatingInventoryListFragmentEmptyListView.show()
        else binding.floatingInventoryListFragmentEmptyListView.hide()
        // Without a filter, offer the search item only when there is more than one item
        if (this.queryFilter == null) {
            searchItem?.apply {
                collapseActionView()
                isVisible = filteredItems.size > 1
            }
        }
    }

    override fun binding(parent: ViewGroup): ViewBinding {
        return ListItemFloatingInventoryBinding.inflate(parent.inflater(), parent, false)
    }

    /**
     * True when the SDK's floatingInventoryData still has an item with this id.
     */
    override fun isOwned(id: Long): Boolean =
        (requireActivity().application as BringgApp).sdkInstance.floatingInventoryData.getItem(id) != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without this, onCreateOptionsMenu is never called and the search item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_item_search, menu)
        val searchMenuItem = menu.findItem(R.id.action_search) ?: return
        searchItem = searchMenuItem
        val searchView = searchMenuItem.actionView as SearchView? ?: return
        searchView.setIconifiedByDefault(true)
        searchView.queryHint = getString(R.string.search_hint)
        searchView.setOnQueryTextListener(this)
        // Reads the binding, so the menu must be built while the view exists; with zero or one row
        // the search item is hidden.
        searchMenuItem.isVisible =
            (viewBinding!!.floatingInventoryListFragmentRecycler.adapter?.itemCount ?: 0) > 1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return FloatingInventoryListFragmentBinding.inflate(inflater, container, false)
            .also { viewBinding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    /**
     * Every keystroke filters the list right away, just as pressing submit does.
     */
    override fun onQueryTextChange(newText: String?): Boolean = onQueryTextSubmit(newText)

    override fun onQueryTextSubmit(query: String?): Boolean {
        val recyclerView = viewBinding!!.floatingInventoryListFragmentRecycler
        // Returns false before onViewCreated has set the adapter, so the query is not stored in
        // that case.
        val adapter = recyclerView.adapter ?: return false
        (adapter as FloatingInventoryRecyclerAdapter).run {
            queryFilter = query
            submitFilteredList(this, viewModel.allItems.value.orEmpty())
        }
        return true
    }

    override fun onReportMissingClick(floatingInventory: FloatingInventory) {
        FloatingInventoryMissingDialog.newInstance(floatingInventory.id)
            .show(childFragmentManager, "confirm_missing_item")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val colorBlackOverlay = ColorUtils.getColor(view.context, R.color.black_overlay)
        viewBinding!!.run {
            emptyListIcon.setTextColor(colorBlackOverlay)
            emptyListText.setTextColor(colorBlackOverlay)
        }
        // Create an instance of the adapter and the diff util callback
        val adapter = FloatingInventoryRecyclerAdapter(
            this,
            object : DiffUtil.ItemCallback<FloatingInventory>() {
                override fun areItemsTheSame(
                    oldItem: FloatingInventory,
                    newItem: FloatingInventory
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: FloatingInventory,
                    newItem: FloatingInventory
                ): Boolean {
                    // Contents never compare equal while a query is set, even an empty one, so
                    // every row that stays is rebound on each submit.
                    return queryFilter == null && oldItem == newItem
                }
            }
        )
        // Set the adapter to the recycler view
        viewBinding!!.floatingInventoryListFragmentRecycler.adapter = adapter
        // Observe changes to the data and submit any filtered changes to the adapter
        viewModel.allItems.observe(viewLifecycleOwner) { items ->
            if (items != null) {
                // Sort the items by their custody
                val sortedItems = items.sortedWith(compareBy { it.custody })
                // Submit the filtered items to the adapter to be displayed
                submitFilteredList(adapter, sortedItems)
            }
        }
        // Refresh the items when the view is created
        (requireActivity().application as BringgApp)
            .sdkClientInstance.floatingInventoryData
            .refreshItemsFromRemote()
        // Refresh the items on swipe-to-refresh
        viewBinding!!.floatingInventoryListFragmentSwipeRefreshLayout.setOnRefreshListener {
            (requireActivity().application as BringgApp)
                .sdkClientInstance.floatingInventoryData
                .refreshItemsFromRemote()
        }
    }
}
