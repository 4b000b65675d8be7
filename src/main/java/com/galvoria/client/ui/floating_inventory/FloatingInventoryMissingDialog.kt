/*
 * A confirmation dialog that asks the user to report one floating inventory item as missing.
 * newInstance puts the item id into the arguments. getContent looks the item up in the SDK, trying
 * loaded items first and then pending ones. The first button sends the report with that same id.
 */
package com.galvoria.client.ui.floating_inventory

import androidx.core.os.bundleOf
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.ext.getFormattedText
import evlaria.content.ResultCallback
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.logging.BringgLog
import evlaria.models.inventory.FloatingInventoryItem

class FloatingInventoryMissingDialog : UserInteractionDialog() {
    companion object {
        private const val ITEM_ID_KEY: String = "item_id"

        @JvmStatic
        fun newInstance(itemId: Long) = FloatingInventoryMissingDialog().apply {
            arguments = bundleOf(
                ITEM_ID_KEY to itemId
            )
        }
    }

    override fun getContent(): String = getFormattedItemNameAndSku()

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.floating_inventory_report_missing_button_title)
    }

    fun getFormattedItemNameAndSku(): String {
        // A missing argument becomes 0L.
        val itemId = arguments?.getLong(ITEM_ID_KEY) ?: 0L

        // Falls back to the pending items when the item is not among the loaded ones.
        val item: FloatingInventoryItem? = getSdkClientInstance().floatingInventoryData.getItem(itemId)
            ?: getSdkClientInstance().floatingInventoryData.getPendingItem(itemId)

        // Shows an empty content string when neither lookup finds the item.
        return item?.run {
            this.getFormattedText(R.string.floating_inventory_report_missing_confirm_content)
        } ?: ""
    }

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.cancel)

    override fun getTitle(): String =
        BringgResources.getString(R.string.floating_inventory_report_missing_confirm_title)

    /**
     * The report call is given the id straight from the arguments, 0L if absent, without checking
     * that the item exists.
     */
    override fun onFirstActionButtonClick() {
        getSdkClientInstance().floatingInventoryActions.reportMissing(
            arguments?.getLong(ITEM_ID_KEY) ?: 0L,
            object : ResultCallback<FloatingInventoryScanResult> {
                // The result is only logged; the dialog does nothing else with it.
                override fun onResult(result: FloatingInventoryScanResult) {
                    BringgLog.info("FloatingInventoryMissingDialog", "report missing result=$result")
                }
            }
        )
    }

    private fun getSdkClientInstance() =
        (requireActivity().application as BringgApp).sdkClientInstance

    /**
     * Returns a string resource id, not a drawable id.
     */
    override fun getIcon(): Int = R.string.fa_exclamation_circle
}
