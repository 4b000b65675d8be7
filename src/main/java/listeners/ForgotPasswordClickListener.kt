/*
 * Click listener that passes LoginUIState.RECOVER_PASS to the fragment's view model through
 * onLoginUIStateChange; the clicked view is not used.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.EmailLoginFragment

/**
 * "Forgot password" button of the e-mail login screen: opens the password recovery screen.
 */
class ForgotPasswordClickListener(private val fragment: EmailLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.RECOVER_PASS)
    }
}
