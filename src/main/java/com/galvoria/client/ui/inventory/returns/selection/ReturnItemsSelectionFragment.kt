/*
 * Lists returnable inventory items so the user can drill into sub-inventories, change quantities
 * and search. A stack of AdapterNavigationModel entries holds the navigation path. Opening an
 * inventory saves the current scroll position on the top entry and pushes a new one; going back
 * pops the top and reopens the one below, restoring its saved scroll. Quantity, reject-all and
 * accept-all events from the adapter go to the activity-scoped ReturnItemsViewModel. Scanned-item
 * events scroll to and refresh the matching row, and inventoryItems mirrors the level that is
 * open.
 */
package com.galvoria.client.ui.inventory.returns.selection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentReturnItemsSelectionBinding
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import com.galvoria.client.util.ext.isItemContainsQuery
import com.galvoria.client.util.ext.popOrNull
import evlaria.models.configuration.Configuration
import evlaria.util.event.EventObserver
import evlaria.util.ext.StringExtensions
import java.util.Stack

class ReturnItemsSelectionFragment : Fragment(), ReturnItemsSelectionAdapter.InteractionListener {

    companion object {
        const val TAG = "ReturnItemsSelectionFragment"

        const val KEY_WAY_POINT_ID = "way_point_id"
        const val KEY_TASK_ID = "task_id"
        const val KEY_INVENTORY_ID = "inventory_id"

        /**
         * This id stands for the top level; openInventory loads getReturnableInventories for it
         * instead of sub-inventories.
         */
        const val NO_INVENTORY_ID = 0L

        @JvmStatic
        fun newInstance(inventoryId: Long): ReturnItemsSelectionFragment {
            val fragment = ReturnItemsSelectionFragment()
            val args = Bundle()
            args.putLong(KEY_INVENTORY_ID, inventoryId)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(): ReturnItemsSelectionFragment {
            val fragment = ReturnItemsSelectionFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The adapter is created in onViewCreated; calling redrawItemView or filterInventoryByTerm
     * before that throws.
     */
    private lateinit var adapter: ReturnItemsSelectionAdapter

    private val viewModel by activityViewModels<ReturnItemsViewModel>()

    /**
     * This is non-null only between onCreateView and onDestroyView, so the fragment does not keep
     * views after they are destroyed.
     */
    private var binding: FragmentReturnItemsSelectionBinding? = null

    /**
     * Holds the rows of the open level; redrawItemView uses it to find positions and
     * filterInventoryByTerm uses it as the search base.
     */
    private val inventoryItems: ArrayList<ReturnableInventoryItem> = arrayListOf()

    /**
     * The top entry is the shown inventory, and each lower entry keeps the scroll position to
     * restore when going back to it.
     */
    private val openedInventories = Stack<AdapterNavigationModel>()

    private lateinit var layoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The edit menu appears only when the provider reports changes at the time the menu is
        // built.
        if (viewModel.inventoriesProvider.areChangesWereMade()) {
            inflater.inflate(R.menu.edit_inventory_menu, menu)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReturnItemsSelectionBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onQuantityChanged(id: Long, quantity: Int) {
        viewModel.onQuantityChanged(id, quantity)
    }

    override fun onQuantityNotInRange(newQuantity: Int, maxQuantity: Int) {
        view?.let {
            val warningMessage = BringgResources.getStringFormat(R.string.return_items_message_max_quantity)
                    .with("max_quantity", maxQuantity)
                    .format()
            Snackbar.make(it, warningMessage, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onRejectAll(id: Long) {
        viewModel.onRejectAll(id)
    }

    override fun onAcceptAll(id: Long) {
        viewModel.onAcceptAll(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated view starts a fresh path from the argument inventory instead of reusing a
        // stale stack.
        openedInventories.clear()

        adapter = ReturnItemsSelectionAdapter(this, viewModel.getTask())

        binding!!.recyclerView.adapter = adapter

        layoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = layoutManager

        binding!!.recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val inventoryId = arguments?.getLong(KEY_INVENTORY_ID) ?: NO_INVENTORY_ID

        openInventory(inventoryId)

        // Tied to viewLifecycleOwner, so the observer is removed together with the view.
        viewModel.scannedItemEvent.observe(viewLifecycleOwner, EventObserver<ReturnableInventoryItem> { scannedItem ->
            redrawItemView(scannedItem)
        })
    }

    override fun showSubInventoryScreen(inventoryItem: ReturnableInventoryItem) {
        openInventory(inventoryItem.inventoryItem.id)
    }

    // Scrolls to the shown item (or its shown ancestor) and refreshes it
    fun redrawItemView(item: ReturnableInventoryItem) {
        // A scanned item may sit inside a sub-inventory that is not listed at this level; in that
        // case its ancestor row on this level is the one scrolled to and refreshed.
        val shownItem = viewModel.inventoriesProvider.getReturnableItemOrAncestor(inventoryItems, item)
        if (shownItem != null) {
            val position = inventoryItems.indexOf(shownItem)
            if (position != -1) {
                binding!!.recyclerView.smoothScrollToPosition(position)
                adapter.notifyItemChanged(position)
            }
        }
    }

    private fun openInventory(inventoryId: Long) {

        // Reopening the inventory already on top, as handleOnBackPressed does, leaves the stack
        // unchanged and only reloads the list.
        if (!(openedInventories.isEmpty()) && inventoryId == openedInventories.peek().itemId) {
            //already on the top of the stack
        } else {
            // For example, with the stack at [(0,0)] and a last fully visible row of 7, opening
            // item 42 gives [(0,7),(42,0)]. Back then returns to [(0,7)], and the root list
            // scrolls to row 7.
            openedInventories.popOrNull()
                    ?.let { inventory -> openedInventories.push(inventory.copy(adapterPosition = layoutManager.findLastCompletelyVisibleItemPosition())) }

            // A newly opened level starts at position 0.
            openedInventories.push( AdapterNavigationModel(inventoryId , 0) )
        }

        val items = when (inventoryId) {
            NO_INVENTORY_ID -> {
                viewModel.inventoriesProvider.getReturnableInventories()
            }
            else -> viewModel.inventoriesProvider.getReturnableSubInventories(inventoryId)
        }

        inventoryItems.clear()
        inventoryItems.addAll(items)

        // A copy is submitted, so a later clear and addAll on inventoryItems cannot change the
        // list the adapter holds. The callback runs once the list is committed, so the scroll
        // applies to the new rows.
        adapter.submitList(inventoryItems.toMutableList()) {
            if (!openedInventories.isEmpty()) {
                binding!!.recyclerView.scrollToPosition(openedInventories.peek().adapterPosition)
            }
        }
    }

    fun filterInventoryByTerm(query: String) {
        // A null or empty query restores the full list of the open level.
        if (StringExtensions.isNullOrEmpty(query)) {
            adapter.submitList(inventoryItems.toMutableList())
        } else {

            //we want to return all items in one list, even if some of those items are sub-inventories.
            // so the direct sub-inventories of every item are collected into a temp list first.

            val inSearchArray = mutableListOf<ReturnableInventoryItem>()

            inventoryItems.forEach { item ->
                inSearchArray.addAll(item.subInventories)
            }

            // Matches from the open level come first, then matches among their direct
            // sub-inventories; isItemContainsQuery decides what counts as a match.
            val filteredListWithSubInventories = (inventoryItems + inSearchArray)
                    .filter { inventoryItem ->
                        inventoryItem.inventoryItem.isItemContainsQuery(query)
                    }

            adapter.submitList(filteredListWithSubInventories)
        }
    }

    /**
     * This is read from the application on every access, and requireActivity throws if the
     * fragment is not attached.
     */
    override val configuration: Configuration
        get() = (requireActivity().application as BringgApp).config

    /**
     * Returns true when back navigation was handled inside the list, and false so the host can
     * handle it. With at most one entry there is no level to go back to.
     */
    fun handleOnBackPressed() : Boolean {
        return if (openedInventories.size <= 1) {
            false
        } else {
            // This pops the current level, so openInventory finds the previous entry on top, does
            // not push, and restores its saved scroll.
            val inventory = openedInventories.pop()

            if (openedInventories.isEmpty()) {
                false
            } else {
                openInventory(openedInventories.peek().itemId)
                true
            }
        }
    }
}
