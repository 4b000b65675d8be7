/*
 * Calls the smart login entry of the recovery fragment's view model, where the saved credentials
 * are looked up.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment

/**
 * Smart login button of the password recovery screen: logs in with the credentials saved on the device.
 */
class SmartLoginListener(private val fragment: RecoverPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginWithSmartLogin()
    }
}
