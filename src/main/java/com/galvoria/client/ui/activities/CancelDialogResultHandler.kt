/*
 * Handles the cancel-task dialog's choice: only the positive button marks the edit as cancelled
 * and closes the activity, and any other action leaves it open.
 */
package com.galvoria.client.ui.activities

import com.galvoria.client.ui.dialogs.CancelTaskWithoutDataDialog

class CancelDialogResultHandler(private val activity : EditWayPointActivity) : (CancelTaskWithoutDataDialog.DialogAction) -> Unit{
    override fun invoke(action: CancelTaskWithoutDataDialog.DialogAction) {
        if (action === CancelTaskWithoutDataDialog.DialogAction.BUTTON_POSITIVE) {
            activity.setCancelledResult()
            activity.finish()
        }
    }
}
