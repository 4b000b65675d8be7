/*
 * Forwards the click to the recovery fragment, which holds both the e-mail check and the recovery
 * request.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment

/**
 * Confirm button of the password recovery screen: checks the e-mail and requests a new password.
 */
class SignInListener(private val fragment: RecoverPasswordFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.tryRecoverPassword()
    }
}
