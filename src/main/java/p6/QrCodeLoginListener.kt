/*
 * Sets the QR_CODE state on the recovery fragment's login view model, and that state drives the
 * switch to the QR code screen.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment

/**
 * QR code button of the password recovery screen: opens the QR code login screen.
 */
class QrCodeLoginListener(private val fragment: RecoverPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.QR_CODE)
    }
}
