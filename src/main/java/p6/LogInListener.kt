/*
 * Forwards the click to the verification fragment, which reads the number and the code and runs
 * the login.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * Login button of the verification screen: logs in with the phone number and the typed code.
 */
class LogInListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.loginWithPhoneAndVerificationCode()
    }
}
