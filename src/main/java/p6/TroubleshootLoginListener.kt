/*
 * Raises the help dialog flag on the verification fragment's view model by passing true; the
 * dialog itself is shown elsewhere.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * Trouble button of the verification screen: asks the activity to show the login help dialog.
 */
class TroubleshootLoginListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.showTroubleLoginDialog(true)
    }
}
