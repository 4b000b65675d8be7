/*
 * Shows a screen listing floating inventory items that share one serial number, lets the user pick
 * one, and applies that pick through the SDK. The caller must set items before the view is
 * created, because onViewCreated reads them for both the message and the list. When the adapter
 * reports a selection, the fragment finds the item through the row's view holder tag and enables
 * the apply button. Apply calls toggleAssignment, and the callback's result is posted to
 * resultLiveData, which callers observe through onItemResult. The close button removes the
 * fragment.
 */
package com.galvoria.client.ui.floating_inventory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.ListItemFloatingInventorySelectionBinding
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ext.inflater

import evlaria.content.ResultCallback
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.models.FloatingInventory
import evlaria.models.inventory.FloatingInventoryItem
import evlaria.util.event.Event

class FloatingInventorySelectionFragment : Fragment(), FloatingInventoryViewHolderCallback {

    /**
     * Read-only view of resultLiveData; each toggle result arrives here wrapped in an Event.
     */
    val onItemResult: LiveData<Event<FloatingInventoryScanResult>> get() = itemResult
    /**
     * Must be assigned before onViewCreated runs; later changes are not resubmitted to the
     * adapter.
     */
    var items: List<FloatingInventoryItem> = emptyList()
    /**
     * Set by the selection observer; it stays null until a selected row resolves to an item, which
     * keeps apply disabled.
     */
    private var selectedItem: FloatingInventoryItem? = null
    private val resultLiveData = MutableLiveData<Event<FloatingInventoryScanResult>>()
    private val itemResult = resultLiveData as LiveData<Event<FloatingInventoryScanResult>>

    /**
     * Throws through requireActivity if the fragment is not attached.
     */
    private fun sdkInstance() =
        (requireActivity().application as BringgApp).sdkInstance

    /**
     * An item counts as owned when the SDK's floating inventory data returns an item for this id.
     */
    override fun isOwned(id: Long) =
        sdkInstance().floatingInventoryData.getItem(id) != null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.floating_inventory_selection_fragment, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Clears every item added by others, so no options menu shows while this screen is up.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.floating_inventory_selection_btn_close)
            .setOnClickListener(object : View.OnClickListener {

                override fun onClick(view: View) {
                    // Hides and removes this fragment in one transaction. commitAllowingStateLoss
                    // lets this run after state is saved, in which case the removal may not
                    // survive a state restore. The null-safe calls make it a no-op when the
                    // fragment is detached.
                    activity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.hide(this@FloatingInventorySelectionFragment)
                        ?.remove(this@FloatingInventorySelectionFragment)
                        ?.commitAllowingStateLoss()
                }

            })

        view.findViewById<TextView>(R.id.floating_inventory_selection_txt_title)
            .setText(BringgResources.getString(R.string.floating_inventory_serial_conflict_title))
        // Only the first item's serial is shown; an empty list gives an empty string.
        view.findViewById<TextView>(R.id.floating_inventory_selection_txt_message)
            .setText(
                BringgResources
                    .getStringFormat(R.string.floating_inventory_serial_conflict)
                    .with("serialNumber", items.firstOrNull()?.serial ?: "")
                    .format()
            )

        val btnApply = view.findViewById<TextView>(R.id.floating_inventory_selection_apply)
        btnApply.backgroundTintList =
            ColorManager.getColorStateList(btnApply.context)
        // Stays disabled until the selection observer resolves a row to an item.
        btnApply.isEnabled = false
        btnApply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // selectedItem!! relies on the button being enabled only while selectedItem is
                // non-null.
                sdkInstance().floatingInventoryActions.toggleAssignment(
                    selectedItem!!,
                    object : ResultCallback<FloatingInventoryScanResult> {
                        override fun onResult(result: FloatingInventoryScanResult) {
                            // postValue hands the value to the main thread, so the callback may
                            // run on any thread. If several results arrive before delivery,
                            // observers see only the last.
                            resultLiveData.postValue(Event(result))
                        }
                    })
            }
        })

        val recyclerView: RecyclerView =
            view.findViewById(R.id.floating_inventory_selection_recycler)


        val adapter = FloatingInventoryRecyclerAdapter(
            this,
            object : DiffUtil.ItemCallback<FloatingInventory>() {

                override fun areItemsTheSame(
                    oldItem: FloatingInventory,
                    newItem: FloatingInventory
                ) = oldItem.id == newItem.id

                override fun areContentsTheSame(
                    oldItem: FloatingInventory,
                    newItem: FloatingInventory
                ) =
                    queryFilter == null && oldItem == newItem

            })
        adapter.selectionLiveData.observe(this, object : Observer<Long> {
            override fun onChanged(id: Long) {
                // Negative ids are ignored, leaving the previous selection and button state
                // unchanged. The row's item is read from its view holder's tag. If that row has no
                // bound view holder, for example when it is scrolled off screen, selectedItem
                // becomes null and apply is disabled.
                if (id > -1) {
                    selectedItem =
                        (recyclerView.findViewHolderForItemId(id) as FloatingItemViewHolderBase?)?.itemView?.tag as FloatingInventoryItem?
                    btnApply.isEnabled = selectedItem != null
                }
            }
        })



        recyclerView.adapter = adapter
        // Owned items come first
        adapter.submitList(items.sortedWith(object : Comparator<FloatingInventoryItem> {

            // false sorts before true, so comparing b before a puts owned items first. sortedWith
            // is stable, so each group keeps its original order; for example, [x not owned, y
            // owned] becomes [y, x].
            override fun compare(a: FloatingInventoryItem, b: FloatingInventoryItem): Int =
                compareValues(isOwned(b.id), isOwned(a.id))
        }))
        // Hides any soft keyboard left open when the list appears.
        recyclerView.hideKeyboard()

    }

    override val queryFilter: String? = null

    /**
     * Inflates the selection row layout without attaching it, because RecyclerView attaches rows
     * itself.
     */
    override fun binding(parent: ViewGroup): ViewBinding {
        return ListItemFloatingInventorySelectionBinding.inflate(
            parent.inflater(),
            parent,
            false
        )
    }

    override fun onReportMissingClick(floatingInventory: FloatingInventory) {

    }
}
