/*
 * Maps each floating inventory scan result to one view call and picks the string and drawable
 * resources for it. Assigned and unassigned items become success messages with a collected or an
 * unload label. A task-assigned item or an error code becomes an error dialog, and several matches
 * open item selection. Not-logged-in and not-online errors prompt the driver to start a shift.
 * Each call goes through the nullable view, so a result that arrives with no view attached is
 * dropped.
 */
package com.galvoria.client.ui.floating_inventory

import com.galvoria.client.R
import evlaria.driver.model.result.FloatingInventoryScanResult
import evlaria.models.scan.ScanData

class FloatingInventoryScanPresenter : FloatingInventoryScanContract.Presenter() {

    override fun onScanResult(result: FloatingInventoryScanResult, scanData: ScanData) {
        when (result) {
            is FloatingInventoryScanResult.ItemAssigned -> view?.showSuccess(
                messageResId = R.string.floating_inventory_scan_add_success_message,
                item = result.item,
                labelResId = R.string.collected,
                labelBackgroundResId = R.drawable.inventory_collect_background
            )
            is FloatingInventoryScanResult.ItemUnAssigned -> view?.showSuccess(
                messageResId = R.string.floating_inventory_scan_unload_success_message,
                item = result.item,
                labelResId = R.string.floating_inventory_scan_unload_success_label,
                labelBackgroundResId = R.drawable.inventory_deliver_background
            )
            is FloatingInventoryScanResult.ItemAssignedToTask -> view?.showError(
                titleResId = R.string.scan_failed,
                messageResId = R.string.floating_inventory_scan_error_assigned_to_task
            )
            is FloatingInventoryScanResult.MultipleItemsFound -> view?.showItemSelection(
                scanData = scanData,
                items = result.items
            )
            is FloatingInventoryScanResult.Error -> when (result.error) {
                // Network errors use the timed-out title, while SERVER_ERROR below shows the same
                // network-unavailable message under the scan-failed title.
                FloatingInventoryScanResult.ErrorCode.NETWORK_ERROR -> view?.showError(
                    titleResId = R.string.error_message_connection_timed_out,
                    messageResId = R.string.error_message_network_unavailable
                )
                // Both codes share one branch and pass the scan data on to the start-shift dialog.
                FloatingInventoryScanResult.ErrorCode.NOT_LOGGED_IN,
                FloatingInventoryScanResult.ErrorCode.NOT_ONLINE -> {
                    view?.showStartShiftDialog(scanData)
                }
                FloatingInventoryScanResult.ErrorCode.SERVER_ERROR -> view?.showError(
                    titleResId = R.string.scan_failed,
                    messageResId = R.string.error_message_network_unavailable
                )
                FloatingInventoryScanResult.ErrorCode.BELONGS_TO_USER -> view?.showError(
                    titleResId = R.string.scan_failed,
                    messageResId = R.string.floating_inventory_scan_error_assigned_to_another_driver
                )
                // Already held by this driver but missing from the local cache.
                FloatingInventoryScanResult.ErrorCode.ALREADY_ASSIGNED -> view?.showError(
                    titleResId = R.string.scan_failed,
                    messageResId = R.string.scanned_already
                )
                // An item that cannot be found gets the generic scan-failed message.
                FloatingInventoryScanResult.ErrorCode.ITEM_NOT_FOUND -> view?.showError(
                    titleResId = R.string.scan_failed,
                    messageResId = R.string.scanned_failed_message
                )
            }
        }
    }

}
