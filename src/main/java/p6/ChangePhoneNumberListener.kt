/*
 * Sets the PHONE state on the fragment's login view model. The screen change follows from that
 * state, not from this listener.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * "Change phone number" link of the verification screen: returns to the phone login screen.
 */
class ChangePhoneNumberListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.PHONE)
    }
}
