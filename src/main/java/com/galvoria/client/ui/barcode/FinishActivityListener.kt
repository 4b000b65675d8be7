/*
 * Closes the wrapped activity when the user cancels a permission dialog, so the screen is left
 * rather than kept open.
 */
package com.galvoria.client.ui.barcode

import androidx.fragment.app.FragmentActivity
import com.galvoria.client.controllers.PermissionsManager

class FinishActivityListener(private val activity: FragmentActivity) : PermissionsManager.OnPermissionDialogCancelListener {
    override fun cancelClicked() {
        activity.finish()
    }
}
