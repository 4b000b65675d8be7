/*
 * Passes the unmatched code to the activity, which builds and shows the dialog.
 */
package returnitems

import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity

/**
 * Shows the scan failure message for a code that matched no returned item.
 */
class ShowScanFailedAction(private val activity: ReturnItemsActivity) : (String) -> Unit {
    override fun invoke(scanString: String) {
        activity.showScanFailedDialog(scanString)
    }
}
