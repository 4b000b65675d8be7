/*
 * Sets the EMAIL state on the recovery fragment's view model. The e-mail screen appears as a
 * result of that state change.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment

/**
 * Back button of the password recovery screen: returns to the e-mail login screen.
 */
class VerifyTaskDetailsListener(private val fragment: RecoverPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.EMAIL)
    }
}
