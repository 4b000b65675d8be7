/*
 * Switches the shared login view model to the QR code state when the button is clicked.
 */
package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.LoginViewModel

/**
 * "Log in with QR code" button of the e-mail and phone login screens: opens the QR code screen.
 */
class QrCodeLoginClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The provider is scoped to the activity, so every login fragment gets the same view
        // model. requireActivity throws if the fragment is not attached.
        ViewModelProvider(fragment.requireActivity())[LoginViewModel::class.java].onLoginUIStateChange(LoginUIState.QR_CODE)
    }
}
