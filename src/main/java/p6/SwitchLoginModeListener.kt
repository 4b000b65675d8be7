/*
 * Always sets PHONE on the recovery fragment's view model. Unlike the e-mail and phone switch, it
 * does not toggle.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment

/**
 * Switch button of the password recovery screen: opens the phone login screen.
 */
class SwitchLoginModeListener(private val fragment: RecoverPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.PHONE)
    }
}
