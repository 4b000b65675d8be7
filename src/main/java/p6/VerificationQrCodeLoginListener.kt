/*
 * Sets QR_CODE on the verification fragment's login view model, and that state drives the switch
 * to the QR code screen.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * QR code button of the verification screen: opens the QR code login screen.
 */
class VerificationQrCodeLoginListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.QR_CODE)
    }
}
