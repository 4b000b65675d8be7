/*
 * Always sets EMAIL on the verification fragment's view model, so from this screen the switch
 * leads only to e-mail login.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * Switch button of the verification screen: opens the e-mail login screen.
 */
class VerificationSwitchLoginModeListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.onLoginUIStateChange(LoginUIState.EMAIL)
    }
}
