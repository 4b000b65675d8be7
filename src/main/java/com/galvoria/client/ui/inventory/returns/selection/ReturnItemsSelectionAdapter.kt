/*
 * Shows returnable inventory items in a RecyclerView list, where each row lets the user accept
 * all, reject all or type a custom quantity for one item. ViewHolder.bind fills the row texts,
 * applies optional titles from the inventory field configuration, and wires the quantity field and
 * the three-option chooser. Accept, reject and typed quantities are reported to
 * InteractionListener by inventory id; the row's model is not changed here. The selectedPosition
 * field is shared by all rows, so picking a row rebinds the row picked before it, and
 * onViewRecycled removes the holder's quantity listeners.
 */
package com.galvoria.client.ui.inventory.returns.selection

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemReturnableInventoryItemBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.ui.inventory.returns.model.ReturnableInventoryItem
import com.galvoria.client.util.InputFilterMinMax
import com.galvoria.client.util.ext.getFormattedText
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.showKeyboard
import com.galvoria.client.util.ui.custom_views.SelectionGroupItem

import evlaria.models.Inventory
import evlaria.models.configuration.Configuration
import evlaria.models.tasks.Task

class ReturnItemsSelectionAdapter(
    val interactionListener: InteractionListener,
    val task: Task?,
) : ListAdapter<ReturnableInventoryItem, ReturnItemsSelectionAdapter.ViewHolder>(object :
    DiffUtil.ItemCallback<ReturnableInventoryItem>() {
    override fun areItemsTheSame(
        oldItem: ReturnableInventoryItem,
        newItem: ReturnableInventoryItem,
    ): Boolean {
        // Rows count as the same item when their inventory ids match, which keeps a row in place
        // while its quantities change.
        return oldItem.inventoryItem.id == newItem.inventoryItem.id
    }

    override fun areContentsTheSame(
        oldItem: ReturnableInventoryItem,
        newItem: ReturnableInventoryItem,
    ): Boolean {
        // Only the wrapped inventory item is compared here, so returnedQuantity plays no part in
        // deciding whether a row is redrawn by the diff.
        return oldItem.inventoryItem == newItem.inventoryItem
    }
}) {
    // Adapter position of the last picked row; -1 means no row has been picked yet, and the click
    // handlers then skip notifying a previous row.
    private var selectedPosition = -1
    // Passed along with each text to the setText extension at bind time.
    private var query: CharSequence? = null
    private val logTag = "ReturnItemsSelection"

    init {
        // Stable ids come from getItemId, so every inventory id in the submitted list must be
        // unique.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).inventoryItem.id
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ListItemReturnableInventoryItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Detaches the focus listener, text watcher and filters so a reused holder does not react
        // to edits for the item it showed before.
        holder.clear()
    }

    inner class ViewHolder(
        private val binding: ListItemReturnableInventoryItemBinding,
    ) : BaseRecyclerAdapter.BaseViewHolder<ReturnableInventoryItem>(binding.root) {

        override fun bind(data: ReturnableInventoryItem) {
            // A row click collapses any open quantity field and records this row as selected,
            // rebinding the previous selection when it is a different row.
            itemView.setOnClickListener {
                refreshQuantity(data)
                val prev = selectedPosition
                val newPosition = adapterPosition
                if (newPosition != prev && prev > -1) {
                    notifyItemChanged(prev)
                }
                selectedPosition = newPosition
            }
            val inventoryItem = data.inventoryItem
            // This delivered/total text is overwritten by refreshQuantity at the end of bind,
            // which shows the returned count instead.
            binding.inventoryQuantityValue.text = BringgResources.getStringFormat(R.string.inventory_delivered)
                .with(
                    "delivered_count",
                    inventoryItem.currentQuantity
                )
                .with(
                    "total_count",
                    inventoryItem.targetQuantity
                ).format()

            // The sub-items label is shown and clickable only for items with sub inventory;
            // otherwise it is hidden with GONE, so it takes no space.
            if (inventoryItem.hasSubInventory()) {
                binding.inventoryNestedItemsAmount.text = inventoryItem.getFormattedText(
                    R.string.inventory_list_item_x_sub_items
                )
                binding.inventoryNestedItemsAmount.visibility = View.VISIBLE
                binding.inventoryNestedItemsAmount.setOnClickListener {
                    interactionListener.showSubInventoryScreen(data)
                }
            } else {
                binding.inventoryNestedItemsAmount.visibility = View.GONE
            }

            binding.inventoryItemTitle.setText(
                BringgResources.getStringFormat(R.string.return_inventory_item_title)
                    .with(
                        "total_count",
                        inventoryItem.originalQuantity
                    )
                    .with(
                        "inventory_title",
                        data.inventoryItem.title
                    ).format(), query
            )

            binding.inventoryId.setText(
                inventoryItem.getFormattedText(R.string.external_id_on_return_inventory_list_item),
                query
            )

            // set at the end-of-title, in case there's a specific inventory_item display config
            val inventoryConfig = interactionListener.configuration.inventoryFieldConfig
            // Field-config titles are applied after the default title and id, so they replace
            // them; an unknown field id leaves the default text in place.
            if (inventoryConfig.isEnabled) {
                setTextTitle(
                    inventoryConfig.inventoryTitle,
                    binding.inventoryItemTitle,
                    inventoryItem,
                    task,
                    query
                )
                setTextTitle(
                    inventoryConfig.inventorySubtitle,
                    binding.inventoryItemSubtitle,
                    inventoryItem,
                    task,
                    query
                )
            }

            // The field starts with the quantity still left after returns, e.g. targetQuantity 5
            // and returnedQuantity 2 give "3". This text is set before the watcher below is
            // attached, so that watcher does not fire for it.
            binding.etQuantity.setText((data.inventoryItem.targetQuantity - data.returnedQuantity).toString())

            // Input is limited to the range 0 to targetQuantity; out-of-range input is reported to
            // the listener together with that maximum.
            val inputFilter = InputFilterMinMax("0", inventoryItem.targetQuantity.toString(),
                object : InputFilterMinMax.Callback {
                    override fun onNotInRange(input: Int) {
                        interactionListener.onQuantityNotInRange(input, inventoryItem.targetQuantity)
                    }
                })

            binding.etQuantity.filters = arrayOf(inputFilter)

            binding.etQuantity.setOnFocusChangeListener { _, hasFocus ->
                // refreshes the count on the top (inventoryQuantityValue) once the field loses focus
                if (!hasFocus) refreshQuantity(data)
            }

            val qtyWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        // An empty or non-numeric field throws NumberFormatException and is
                        // skipped, so clearing the field sends no quantity.
                        val qty = "$s".toInt()
                        // The listener is told only when the typed value differs from the stored
                        // returnedQuantity, and the chooser is rebuilt so its checked option
                        // matches.
                        if (data.returnedQuantity != qty) {
                            interactionListener.onQuantityChanged(inventoryItem.id, qty)
                            setupQuantityChooser(data)
                        }
                    } catch (e: NumberFormatException) {
                        // non-numeric input is ignored
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }

            binding.etQuantity.addTextChangedListener(qtyWatcher)
            // The watcher is kept so clear() can remove exactly this instance on recycle.
            textWatcher = qtyWatcher

            binding.etQuantity.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // On Done, the count text is refreshed and the field is hidden; returning true
                    // consumes the action.
                    refreshQuantity(data)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            setupQuantityChooser(data)

            // Items rejected before are shown at half opacity and their chooser is disabled,
            // though the row itself stays clickable.
            if (data.wasRejectedBefore()) {
                binding.quantityChooser.isEnabled = false
                binding.inventoryMainLayout.alpha = 0.5f
            } else {
                binding.quantityChooser.isEnabled = true
                binding.inventoryMainLayout.alpha = 1f
            }

            refreshQuantity(data)
        }

        fun clear() {
            binding.etQuantity.setOnFocusChangeListener(null)
            textWatcher?.let { binding.etQuantity.removeTextChangedListener(it) }
            binding.etQuantity.filters = arrayOf()
        }

        private var textWatcher: TextWatcher? = null

        /**
         * Shows returnedQuantity over originalQuantity, then hides the quantity field if it is
         * showing.
         */
        fun refreshQuantity(item: ReturnableInventoryItem) {
            setRejectedItemsCount(
                item.returnedQuantity,
                item.inventoryItem.originalQuantity
            )
            if (binding.etQuantity.visibility == View.VISIBLE) {
                // Clearing focus fires the focus listener, which calls refreshQuantity again.
                // Focus is already gone in that nested call, so it only hides the field before
                // this call hides it too.
                if (binding.etQuantity.hasFocus()) binding.etQuantity.clearFocus()
                binding.etQuantity.remove()
            }
        }

        // inventoryTitle is a field id from the inventory field config
        fun setTextTitle(
            inventoryTitle: Int, view: TextView, inventory: Inventory,
            task: Task?, searchQuery: CharSequence?,
        ) {
            // Maps the configured field id to a text: 1 is the formatted inventory title, 2 the
            // customer's extended address, 3 the task external id, 4 the customer name and 5 the
            // task title. Cases 2 to 5 give an empty string when the task or waypoint is missing.
            val title = when (inventoryTitle) {
                1 -> BringgResources.getStringFormat(R.string.inventory_title)
                    .with("inventory_item_id", inventory.originalQuantity)
                    .with(
                        "inventory_title", when {
                            // An inventory with a null or empty title falls back to the task's
                            // titleWithFallback, but only when a task exists.
                            inventory.title.isNullOrEmpty() && task != null -> task.titleWithFallback
                            else -> inventory.title
                        }
                    )
                    .format()
                2 -> task?.customerWayPoint?.extendedAddress ?: ""
                3 -> if (task != null) BringgResources.getStringFormat(R.string.quantifier_string)
                    .with("string_value", task.externalId)
                    .format() else ""
                4 -> task?.customerWayPoint?.customerName ?: ""
                5 -> {
                    if (task != null) task.getTitle() else {
                        // With no task, case 5 logs an error with the inventory's taskId and shows
                        // an empty title.
                        ActionMonitor.getInstance().onError(
                            logTag,
                            "setTextTitleWithOrderTitle " + "task = null, taskId = " + inventory.taskId
                        )
                        ""
                    }
                }
                else -> {
                    // Unknown field ids leave the view's existing text untouched.
                    return
                }
            }

            view.setText(title, searchQuery)
        }

        fun setRejectedItemsCount(itemsCount: Int?, inventoryCount: Int) {
            binding.inventoryQuantityValue.text =
                BringgResources.getStringFormat(R.string.return_items_rejected_items_count)
                    .with("items_count", itemsCount ?: "")
                    .with("total_count", inventoryCount)
                    .format()
        }

        fun setupQuantityChooser(item: ReturnableInventoryItem) {
            // "Reject all" wording is used when there is more than one unit or there are
            // sub-items; a single plain unit gets the singular reject label.
            val shouldShowRejectedString = item.inventoryItem.originalQuantity > 1 || item
                .inventoryItem
                .hasSubInventory()

            val titleAllText = BringgResources.getString(R.string.return_items_accept_all)

            val qtyRejNoneString = when {
                shouldShowRejectedString -> R.string.inventory_quantity_action_reject_all
                else -> R.string.inventory_quantity_action_reject
            }
            val rejectedNoneText = BringgResources.getString(qtyRejNoneString)

            val titlePartialQuantityText = BringgResources.getString(R.string.return_items_custom)

            val items = ArrayList<SelectionGroupItem>(3)

            // The three options are added in a fixed order: accept all, reject all, custom. Each
            // one records this row as selected as the row click does.
            items.add(
                SelectionGroupItem(R.id.qty_selection_all,
                    titleAllText
                ) {
                    interactionListener.onAcceptAll(item.inventoryItem.id)
                    val prev = selectedPosition
                    val newPosition = adapterPosition
                    if (newPosition != prev && prev > -1) {
                        notifyItemChanged(prev)
                    }
                    selectedPosition = newPosition
                    // After accepting, the count is refreshed from item.returnedQuantity, which
                    // this call itself does not change.
                    refreshQuantity(item)
                }
            )

            items.add(
                SelectionGroupItem(R.id.qty_selection_none,
                    rejectedNoneText
                ) {
                    interactionListener.onRejectAll(item.inventoryItem.id)
                    val prev = selectedPosition
                    val newPosition = adapterPosition
                    if (newPosition != prev && prev > -1) {
                        notifyItemChanged(prev)
                    }
                    selectedPosition = newPosition
                    refreshQuantity(item)
                }
            )

            items.add(
                SelectionGroupItem(R.id.qty_selection_partial,
                    titlePartialQuantityText
                ) {
                    // Unlike the other two options, custom reports nothing to the listener; a
                    // quantity is sent only when the typed text changes.
                    val prev = selectedPosition
                    val newPosition = adapterPosition
                    if (newPosition != prev && prev > -1) {
                        notifyItemChanged(prev)
                    }
                    selectedPosition = newPosition

                    setRejectedItemsCount(
                        null,
                        item.inventoryItem.originalQuantity
                    )

                    // Fills the field with the current returned count, puts the cursor at its end,
                    // then shows the field and the keyboard.
                    binding.etQuantity.setText(item.returnedQuantity.toString())
                    binding.etQuantity.setSelection(binding.etQuantity.text.length)
                    binding.etQuantity.show()
                    binding.etQuantity.showKeyboard()
                }
            )

            binding.quantityChooser.setItems(items)
            // Clears any earlier check before choosing one from the item's state. When none of the
            // three conditions below holds, no option stays checked.
            binding.quantityChooser.check(-1)

            when {
                item.isFullyAccepted() -> binding.quantityChooser.check(R.id.qty_selection_all)
                item.isFullyRejected() -> binding.quantityChooser.check(R.id.qty_selection_none)
                item.returnedQuantity > 0 -> binding.quantityChooser.check(R.id.qty_selection_partial)
            }
        }
    }

    // Receives every row action by inventory id. Its configuration is read on each bind to decide
    // whether field-config titles apply.
    interface InteractionListener {
        val configuration: Configuration
        fun onQuantityChanged(inventoryItemId: Long, quantity: Int)
        fun onAcceptAll(inventoryItemId: Long)
        fun onRejectAll(inventoryItemId: Long)
        fun showSubInventoryScreen(inventoryItem: ReturnableInventoryItem)
        fun onQuantityNotInRange(inputQuantity: Int, maxQuantity: Int)
    }
}
