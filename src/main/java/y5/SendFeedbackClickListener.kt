/*
 * Dismisses first, then reads sendFeedback at click time; a null callback means the click only
 * closes the dialog.
 */
package y5

import android.view.View
import com.galvoria.client.ui.dialogs.LoginTroubleshootDialog

/**
 * "Send feedback" button of the login help dialog: closes the dialog and runs the feedback
 * callback that its caller set, if any.
 */
class SendFeedbackClickListener(private val dialog: LoginTroubleshootDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        dialog.sendFeedback?.invoke()
    }
}
