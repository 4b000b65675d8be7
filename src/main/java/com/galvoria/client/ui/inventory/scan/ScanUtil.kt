/*
 * Builds scan feedback for the UI: it picks a dialog, gives a title per result type, gives a label
 * for the view button, and shows a short snackbar joining title and message. showFastScanMessage
 * reuses the title lookup, and all text comes from BringgResources.
 */
package com.galvoria.client.ui.inventory.scan

import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ui.dialogs.ScannedDialog
import com.galvoria.client.util.ui.dialogs.ScannedDialogWithViewButton

import evlaria.models.Inventory

import kotlin.jvm.JvmStatic

class ScanUtil {
    companion object {
        @JvmStatic
        fun getScanMessageDialog(
            message: String, scanString: String, scanResultType: ScanResultType,
            foundItem: Inventory?, action: CharSequence?,
            actionClickListener: View.OnClickListener?
        ): ScannedDialog {
            // The dialog with a view button is returned only when both an action label and a click
            // listener are given; if either is null, the plain dialog is used.
            return if (action != null && actionClickListener != null)
                ScannedDialogWithViewButton.newInstance(
                    message, scanResultType, scanString, foundItem
                )
            else ScannedDialog.newInstance(message, scanString, scanResultType)
        }

        @JvmStatic
        fun getTitleByScanResultType(type: ScanResultType): String {
            // TYPE_NO_MESSAGE has no resource, so it falls to the else branch and returns an empty
            // title without a lookup.
            val resourceId = when (type) {
                ScanResultType.TYPE_FAILED -> R.string.scanned_failed_message
                ScanResultType.TYPE_SUCCESS -> R.string.scanned_success_message
                ScanResultType.TYPE_INFO -> R.string.scanned_info_message
                ScanResultType.TYPE_ALREADY_SCANNED -> R.string.scanned_already
                ScanResultType.TYPE_FAILED_TO_ACCEPT_TASK -> R.string.failed_to_accept_order_on_cluster
                ScanResultType.TYPE_UNLOAD -> R.string.scan_unload_success_message
                ScanResultType.TYPE_WRONG_ITEM -> R.string.scan_belongs_to_another_item
                else -> return ""
            }
            return BringgResources.getString(resourceId)
        }

        @JvmStatic
        fun getViewItemButtonText(scannedInventoryId: Long): String {
            // A nonzero id such as 42 gives the item label; 0 gives the order label.
            val resourceId = if (scannedInventoryId != 0L) R.string.view_item else R.string.view_order
            return BringgResources.getString(resourceId)
        }

        @JvmStatic
        fun showFastScanMessage(
            view: View, message: String, scanResultType: ScanResultType,
            action: CharSequence?, actionClickListener: View.OnClickListener?
        ) {
            val messageTitle = getTitleByScanResultType(scanResultType)
            // The named "title" and "message" slots are filled with the looked-up title and the
            // caller's text.
            val fastScanMessage = BringgResources.getStringFormat(R.string.fast_scan_message)
                .with("title", messageTitle).with(
                    "message",
                    message
                ).format()

            // With a null action or listener, Snackbar hides its action button, so callers can
            // pass null to show a plain message.
            Snackbar.make(
                view, fastScanMessage,
                Snackbar.LENGTH_SHORT
            ).setAction(action, actionClickListener).show()
        }
    }
}
