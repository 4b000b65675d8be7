/*
 * Forwards a click to the e-mail login fragment, which owns both the form validation and the login
 * call.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.login.fragments.EmailLoginFragment

/**
 * Sign-in button of the e-mail login screen: validates the form and logs in.
 */
class SignInClickListener(private val fragment: EmailLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.attemptEmailLogin()
    }
}
