/*
 * Turns inventory items into the contents of Android list rows: quantity and status text, optional
 * field groups such as weight, dimensions, handling units, price and comment, titles chosen by
 * numeric field codes from the configuration, thumbnails, a read-only quantity field, and ready
 * and action indicators. Each bind method either fills and shows a view or removes it, so a
 * recycled row takes the state of the item now bound. Field settings are read from configProvider
 * on every call. Clicks are passed to interactionListener, mostly with the item id.
 */
package com.galvoria.client.ui.adapters.inventory

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.adapters.inventory.TaskInventoryRecyclerAdapter.TaskInventoryAdapterInteractionListener
import com.galvoria.client.util.ext.buildDimensionsString
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ext.onBackPressed
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setText
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.image_loader.ImageRequest
import com.galvoria.client.util.ui.ColorUtils

import evlaria.content.ResultCallback
import evlaria.models.InventoryItem
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.interfaces.InventoryFieldConfig
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.providers.ConfigProvider

/**
 * Keeps no per-item state. Every bind method works only on the views it is handed, so one instance
 * can serve all rows of the adapter.
 */
class InventoryViewBinder constructor(
        private val configProvider: ConfigProvider,
        private val interactionListener: TaskInventoryAdapterInteractionListener) {

    /**
     * Resolved once in init and reused for every bind, as is partiallyCollectedText.
     */
    private val partiallyDeliveredText: String

    private val partiallyCollectedText: String

    init {
        partiallyDeliveredText = BringgResources.getString(R.string.inventory_parent_partially_delivered)
        partiallyCollectedText = BringgResources.getString(R.string.inventory_parent_partially_collected)
    }

    /**
     * A partially applied item gets only the fixed partial text: the collected wording when
     * pending, otherwise the delivered wording. In all other cases the original quantity is
     * formatted and a rejected note is added only when the rejected count is positive. For
     * example, a count of 2 gives the base text plus a space plus the rejected string with
     * items_count=2, while 0 gives the base text alone.
     */
    internal fun getQuantityText(item: InventoriesAdapterItem, isPartiallyApplied: Boolean): String {
        if (isPartiallyApplied) {
            return if (item.isPending()) partiallyCollectedText else partiallyDeliveredText
        }
        val inventoryQuantityText: String = if (item.isPending()) getIsPendingText(item) else getIsNotPendingText(item)
        val rejectedCount: Int = item.getRejectedQuantity()
        return if (rejectedCount > 0) {
            inventoryQuantityText + " " + BringgResources.getStringFormat(R.string.inventory_list_item_rejected)
                    .with("items_count", rejectedCount)
                    .format()
        } else inventoryQuantityText
    }

    /**
     * Pending items are described with the collected string, filled with the original quantity and
     * not the current one.
     */
    fun getIsPendingText(item: InventoriesAdapterItem): String {
        return BringgResources.getStringFormat(R.string.inventory_list_item_collected)
                .with("total_count", item.getOriginalQuantity())
                .format()
    }

    fun getIsNotPendingText(item: InventoriesAdapterItem): String {
        return BringgResources.getStringFormat(R.string.inventory_list_item_delivered)
                .with("total_count", item.getOriginalQuantity())
                .format()
    }

    /**
     * Any non-null value is shown, including 0.0, and Float.toString keeps the decimal, so 2 is
     * shown as "2.0".
     */
    internal fun bindHandlingUnits(item: InventoryItem, inventoryHandlingUnits: TextView, inventoryHandlingUnitsGroup: View) {
        val handlingUnitsValue: Float? = item.handlingUnits?.value
        if (handlingUnitsValue != null) {
            inventoryHandlingUnits.text = handlingUnitsValue.toString()
            inventoryHandlingUnitsGroup.show()
        } else {
            inventoryHandlingUnitsGroup.remove()
        }
    }

    /**
     * Needs both the item's weight and the configuration flag. The `return if` only returns Unit.
     */
    internal fun bindWeight(item: InventoryItem, inventoryWeight: TextView, inventoryWeightGroup: View) {
        return if (item.hasWeight() && configProvider
                        .configuration.inventoryFieldConfig.shouldShowWeight()) {
            inventoryWeight.text = item.weight.toString()
            inventoryWeightGroup.show()
        } else {
            inventoryWeightGroup.remove()
        }
    }

    /**
     * With no sub inventory the text and click listener are cleared, so a recycled row cannot open
     * the sub items of a previously bound item.
     */
    internal fun bindSubItems(item: InventoryItem, subItemTextView: TextView) {
        if (!item.hasSubInventory()) {
            subItemTextView.hide()
            subItemTextView.text = ""
            subItemTextView.setOnClickListener(null)
        } else {
            subItemTextView.show()
            // Shows the remaining sub item count, not the total.
            subItemTextView.text = BringgResources.getStringFormat(R.string.inventory_list_item_x_sub_items)
                    .with("sub_items_count", item.remainingSubItemsCount)
                    .format()
            subItemTextView.setTextColor(ColorManager.getThemeColor(subItemTextView.context))
            subItemTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    interactionListener.onShowSubItemsSelected(item.id)
                }

            })
        }
    }

    /**
     * The separator, icon and price are toggled together. String.format uses the default locale,
     * so 3.5 becomes "3.50", or "3,50" in comma-decimal locales.
     */
    internal fun bindPrice(item: InventoryItem, priceTextView: TextView, iconView: View, separatorView: View) {
        if (item.hasPrice()) {
            separatorView.show()
            iconView.show()
            priceTextView.show()
            priceTextView.text = String.format("%.2f", item.cost)
        } else {
            separatorView.remove()
            iconView.remove()
            priceTextView.remove()
        }
    }

    /**
     * The note is hidden when empty. The query is handed to the setText extension together with
     * the text.
     */
    internal fun bindComment(item: InventoryItem, commentTextView: TextView, query: String?) {
        if (item.note.isNotEmpty()) {
            commentTextView.show()
            commentTextView.setText(item.note, query)
        } else {
            commentTextView.remove()
        }
    }

    /**
     * Always shown, with the external id or, failing that, the id.
     */
    internal fun bindId(item: InventoryItem, textView: TextView, query: String?) {
        textView.setText(BringgResources.getStringFormat(R.string.inventory_list_item_external_id)
                .with("inventory_external_id", item.externalIdOrId)
                .format(),query)
    }


    /**
     * The title view is always filled and left visible. The subtitle view is hidden when its
     * configured code produces empty text.
     */
    internal fun bindTitles(item: InventoriesAdapterInventoryItem,
                            task: Task?,
                            titleTextView: TextView,
                            subtitleTextView: TextView,
                            query: String?) {
        setTextByConfig(configProvider.configuration.inventoryFieldConfig.inventoryTitle, titleTextView, item, task, query)
        setTextByConfig(configProvider.configuration.inventoryFieldConfig.inventorySubtitle, subtitleTextView, item, task,query)
        // Despite its name, this holds the subtitle's resulting text.
        val titleText = subtitleTextView.text
        subtitleTextView.visibility = if (titleText != null && titleText.isNotEmpty()) View.VISIBLE
        else View.GONE
    }

    /**
     * Every bind resets the field to a disabled, borderless, padding-free display with no
     * keyboard, no editor action and an empty back handler. This stops a recycled row from keeping
     * an editing state left by an earlier bind.
     */
    internal fun bindEditableQuantity(
            item: InventoryItem,
            allSubInventoriesFullyApplied: Boolean,
            editableQtyEditText: EditText) {
        editableQtyEditText.setEnabled(false)
        editableQtyEditText.minWidth = 0
        editableQtyEditText.showSoftInputOnFocus = false
        editableQtyEditText.isFocusableInTouchMode = false
        editableQtyEditText.setBackgroundColor(Color.TRANSPARENT)
        editableQtyEditText.setPadding(0, 0, 0, 0)
        editableQtyEditText.setTextColor(ColorUtils.getColor(editableQtyEditText.context,
                R.color.inventory_list_item_quantity_text))
        editableQtyEditText.setOnEditorActionListener(null)
        editableQtyEditText.onBackPressed { }
        // When all sub inventories are fully applied the quantity is hidden and its text cleared.
        // Otherwise the current quantity is shown.
        if (allSubInventoriesFullyApplied) {
            editableQtyEditText.visibility = View.GONE
            editableQtyEditText.setText(null)
        } else {
            editableQtyEditText.visibility = View.VISIBLE
            editableQtyEditText.setText(item.currentQuantity.toString())
        }
    }

    /**
     * Stores the item as the view's tag so code holding only the view can recover which item it
     * belongs to.
     */
    internal fun setOnClickListener(item: InventoryItem, view: View) {
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                interactionListener.onInventoryItemClick(item.id)
                // Hides the keyboard after reporting the click.
                view.hideKeyboard()
            }
        })
        val itemTag: Any? = item
        view.setTag(itemTag)
    }

    internal fun bindDimensions(item: InventoryItem, inventoryDimensions: TextView, inventoryDimensionGroup: View) {
        val inventoryFieldConfig: InventoryFieldConfig = configProvider.configuration.inventoryFieldConfig
        // Both the configuration flag and at least one dimension on the item are required.
        if (inventoryFieldConfig.isInventoryShowDimensions() && item.hasSomeDimension()) {
            inventoryDimensions.text = item.buildDimensionsString()
            inventoryDimensionGroup.show()
        } else {
            inventoryDimensionGroup.remove()
        }
    }

    /**
     * An item that must be approved and is not fully applied shows the actions indicator and no
     * ready text, without asking the listener.
     */
    internal fun bindActionsIndicator(item: InventoryItem, actionsIndicator: View, readyIndicator: TextView) {
        val isItemReady: Boolean = item.isFullyApplied
        if (item.mustApprove() && !isItemReady) {
            actionsIndicator.show()
            bindReadyText(readyIndicator, item.isPending, false)
        } else {
            // In the other case the listener supplies the remaining mandatory actions through a
            // callback. The indicator is shown only when some remain. Ready text appears only when
            // the item is fully applied and none remain: for example, fully applied with an empty
            // result shows the ready text and removes the indicator.
            interactionListener.getRemainingMandatoryActions(item, object : ResultCallback<Collection<InventoryActionItem>> {
                override fun onResult(result: Collection<InventoryActionItem>) {
                    if (result.isEmpty()) {
                        actionsIndicator.remove()
                    } else {
                        actionsIndicator.show()
                    }
                    bindReadyText(readyIndicator, item.isPending, isItemReady && result.isEmpty())
                }
            })
        }
    }

    /**
     * When images are on, the view stays visible even without an image and shows the placeholder
     * with its click cleared. When images are off, the view is removed.
     */
    internal fun bindImage(shouldShowImages: Boolean, item: InventoryItem, imageView: ImageView) {
        if (shouldShowImages) {
            imageView.show()
            if (item.hasImage()) {
                // The `!!` depends on hasImage() meaning image is non-null. The placeholder covers
                // both loading and failure.
                ImageRequest(item.image!!)
                        .requestedImageSize(imageView.resources
                                .getDimensionPixelSize(R.dimen.inventory_image_thumbnail_width))
                        .placeholderResId(R.drawable.ic_inventory_image_placeholder)
                        .errorResId(R.drawable.ic_inventory_image_placeholder)
                        .into(imageView)
                imageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        interactionListener.onItemImageClick(item.id)
                    }
                })
            } else {
                imageView.setImageResource(R.drawable.ic_inventory_image_placeholder)
                imageView.setOnClickListener(null)
            }
        } else {
            imageView.remove()
        }
    }

    /**
     * Maps a configured field code to text. Codes 1 to 5 are handled, and any other value leaves
     * textToSet empty, which clears the view. Text is set even when empty so that stale text from
     * a recycled row is replaced.
     */
    internal fun setTextByConfig(config: Int, textView: TextView, item: InventoriesAdapterItem, task: Task?, query: String?) {
        var textToSet: String = ""
        when (config) {
            // inventory title with its total count
            1 -> textToSet = BringgResources.getStringFormat(R.string.inventory_list_item_title)
                    .with("total_count", item.getOriginalQuantity())
                    .with("inventory_title", if (TextUtils.isEmpty(item.getTitle()) && task != null) task.titleWithFallback else item.getTitle())
                    .format()
            // customer waypoint address
            2 -> if (task != null) {
                // Codes 2 and 4 both need a task with a customer waypoint, otherwise they give
                // empty text.
                val customerWayPoint: Waypoint? = task.customerWayPoint
                if (customerWayPoint != null) textToSet = customerWayPoint.extendedAddress
            }
            // task external id
            3 -> if (task != null) textToSet = BringgResources.getStringFormat(R.string.quantifier_string)
                    .with("string_value", task.externalId)
                    .format()
            // customer name
            4 -> if (task != null) {
                val customerWayPoint: Waypoint? = task.customerWayPoint
                if (customerWayPoint != null) textToSet = customerWayPoint.customerName
            }
            // task title
            5 -> if (task == null) {
                // A missing task is logged as an error and the view is cleared.
                ActionMonitor.getInstance().onError("InventoryViewHolder", "setTextTitleWithOrderTitle task = null, taskId = " + item.getTaskId())
            } else {
                // A plain InventoryItem shows the task title as it is. Other adapter item types
                // wrap it in the package-name string.
                textToSet = if (item is InventoryItem) {
                    task.title
                } else {
                    BringgResources.getStringFormat(R.string.inventory_package_name)
                            .with("package_name", task.title)
                            .format()
                }
            }
        }
        textView.setText(textToSet, query)
    }

    /**
     * When ready, a pending item gets an orange color and the ready-to-deliver text, and any other
     * item gets green and the delivered text, both prefixed with CHECK_MARK and a space. When not
     * ready, the view is hidden.
     */
    internal fun bindReadyText(textView: TextView, isItemPending: Boolean, isItemReady: Boolean) {
        if (isItemReady) {
            val context: Context = textView.context
            textView.setTextColor(ColorUtils.getColor(context,
                    if (isItemPending) R.color.inventory_orange_ready_to_deliver else R.color.inventory_green_deliver_background))
            textView.setText(CHECK_MARK + " " + if (isItemPending) BringgResources.getString(R.string.inventory_ready_to_deliver) else BringgResources.getString(R.string.delivered))
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    companion object {
        private const val CHECK_MARK = "\u2713"
    }
}
