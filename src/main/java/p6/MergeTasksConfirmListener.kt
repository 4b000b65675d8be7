/*
 * Calls the smart login entry of the verification fragment's view model, where the saved
 * credentials are looked up.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * Smart login button of the verification screen: logs in with the credentials saved on the device.
 */
class MergeTasksConfirmListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginWithSmartLogin()
    }
}
