/*
 * Ignores the clicked view and only dismisses the dialog it was built with.
 */
package y5

import android.view.View
import com.galvoria.client.ui.dialogs.LoginTroubleshootDialog

/**
 * Cancel button of the login help dialog: closes it.
 */
class CancelClickListener(private val dialog: LoginTroubleshootDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
