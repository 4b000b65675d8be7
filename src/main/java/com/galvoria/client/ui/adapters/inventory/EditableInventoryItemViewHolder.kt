/*
 * Binds one inventory row that can switch between showing its quantity and letting the user type a
 * new one in place. bind reads the inEditMode flag once, so setInEditMode must be called before
 * bind for a change to show. In edit mode the quantity field is emptied, styled as an input and
 * given the keyboard, and Done or Back reports the result through the callback. Outside edit mode
 * the binder styles that field, and every other part of the row is filled by InventoryViewBinder
 * in either mode. onDetached removes the editor listener and hides the keyboard so a row that has
 * left the screen stops reporting edits.
 */
package com.galvoria.client.ui.adapters.inventory

import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.galvoria.client.R
import com.galvoria.client.databinding.ListItemInventoryItemEditModeBinding
import com.galvoria.client.util.ext.cancel
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ext.onBackPressed
import com.galvoria.client.util.ext.showKeyboard
import evlaria.models.tasks.Task

class EditableInventoryItemViewHolder(
    private val binding: ListItemInventoryItemEditModeBinding,
    private val callback: TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener,
    private val binder: InventoryViewBinder
) : TaskInventoryViewHolder(binding.root) {
    /**
     * Read only inside bind, so changing it has no visible effect until the row is bound again.
     */
    private var inEditMode = false

    fun bind(
        item: InventoriesAdapterInventoryItem,
        task: Task?,
        isCluster: Boolean,
        shouldShowImages: Boolean,
        query: String?
    ) {
        // The presenter is rebuilt on every bind so it matches the current item and cluster flag
        // of this recycled row.
        binding.inventoryActionsView.setPresenter(callback.getInventoryActionsPresenter(binding.inventoryActionsView, item, isCluster))
        itemView.setBackgroundResource(R.color.inventory_list_item_selected_background)

        // Runs before bindImage further down, so any image work left from the item this row showed
        // before is cancelled before the new image is bound.
        binding.inventoryItemView.inventoryImage.cancel()
        itemView.setOnClickListener {
            onClick(item, itemView)
        }
        itemView.setTag(item)

        // Computed once and used twice: for the non-edit quantity field and for the non-edit
        // quantity label.
        val isItemFullyAppliedWithAllSubItems = item.allSubInventoriesFullyApplied()

        if (inEditMode) {
            binding.inventoryActionsView.checkPartialQtyState()
            val inventoryEditableQuantity = binding.inventoryItemView.inventoryEditableQuantity
            inventoryEditableQuantity.apply {
                visibility = View.VISIBLE
                isEnabled = true
                minWidth = resources.getDimension(R.dimen.inventory_editable_quantity_min_width).toInt()
                showSoftInputOnFocus = true
                isFocusableInTouchMode = true
                setBackgroundResource(R.drawable.background_editable_text)
                setTextColor(Color.BLACK)
                // A pending item stays in edit mode on Back; only a non-pending item reports the
                // cancel.
                onBackPressed {
                    if (!item.isPending) {
                        callback.onInventoryItemQuantityEditingCanceled(item.id)
                    }
                }

                // the field starts empty, the user enters the quantity
                setText("")

                // toIntOrNull decides the outcome: "12" sends 12 and "-3" sends -3 as done, while
                // "" or "2.5" give null and cancel instead. In both cases the keyboard is hidden
                // and true consumes the action, and any other action returns false so normal
                // handling goes on.
                setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            val enteredValue = text.toString().toIntOrNull()
                            if (enteredValue != null) {
                                callback.onInventoryItemQuantityEditingDone(item, enteredValue)
                            } else {
                                callback.onInventoryItemQuantityEditingCanceled(item.id)
                            }
                            hideKeyboard()
                            return true
                        }
                        return false
                    }
                })
                // The keyboard opens on every edit-mode bind, not only when edit mode first
                // starts.
                showKeyboard()
            }
        } else {
            binding.inventoryActionsView.refreshQtyChooserState()
            // Outside edit mode the binder alone sets how the quantity field looks and whether it
            // can be used.
            binder.bindEditableQuantity(item, isItemFullyAppliedWithAllSubItems, binding.inventoryItemView.inventoryEditableQuantity)
        }

        binder.bindTitles(item, task, binding.inventoryItemView.inventoryTitle, binding.inventoryItemView.inventorySubtitle, query)


        binder.bindId(item, binding.inventoryItemView.inventoryId, query)
        binder.bindActionsIndicator(
            item,
            binding.inventoryItemView.inventoryActionsIndicator,
            binding.inventoryItemView.inventoryReadyToDeliverText
        )
        binder.bindComment(item, binding.inventoryItemView.inventoryComment, query)
        binder.bindSubItems(item, binding.inventoryItemView.inventoryNestedItemsAmount)
        binder.bindImage(shouldShowImages, item, binding.inventoryItemView.inventoryImage)
        binder.bindPrice(item, binding.inventoryItemView.inventoryPrice, binding.inventoryItemView.inventoryPriceIcon, binding.inventoryItemView.inventoryPriceSeparator)
        binder.bindDimensions(item, binding.inventoryItemView.inventoryDimensions, binding.inventoryItemView.inventoryDimensionsGroup)
        binder.bindWeight(item, binding.inventoryItemView.inventoryWeight, binding.inventoryItemView.inventoryWeightGroup)
        binder.bindHandlingUnits(item, binding.inventoryItemView.inventoryHandlingUnits, binding.inventoryItemView.inventoryHandlingUnitsGroup)

        // In edit mode the label shows text based on the pending state instead of the usual
        // quantity text.
        binding.inventoryItemView.inventoryQuantityValue.text =
            if (!inEditMode) {
                binder.getQuantityText(item, isItemFullyAppliedWithAllSubItems)
            } else  {
                if (item.isPending) {
                    binder.getIsPendingText(item)
                } else {
                    binder.getIsNotPendingText(item)
                }
            }
    }

    /**
     * Removing the listener stops a later Done press on this view from reporting for this item,
     * and the keyboard is hidden only if the field was visible.
     */
    override fun onDetached() {
        binding.inventoryItemView.inventoryImage.cancel()
        with(binding.inventoryItemView.inventoryEditableQuantity) {
            setOnEditorActionListener(null)
            if (visibility == View.VISIBLE) {
                hideKeyboard()
            }
        }
    }

    /**
     * Only stores the flag, so the row must be bound again for the change to appear.
     */
    fun setInEditMode(inEditMode: Boolean) {
        this.inEditMode = inEditMode
    }

    /**
     * Reports the tapped item's id and closes any open keyboard, for example one opened by edit
     * mode.
     */
    private fun onClick(item: InventoriesAdapterInventoryItem, view: View) {
        callback.onInventoryItemClick(item.id)
        view.hideKeyboard()
    }
}
