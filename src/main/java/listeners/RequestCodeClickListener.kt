/*
 * Forwards a click to the phone login fragment, which holds both the number check and the code
 * request.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.login.fragments.PhoneLoginFragment

/**
 * "Send code" button of the phone login screen: checks the number and requests an SMS code.
 */
class RequestCodeClickListener(private val fragment: PhoneLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requestVerificationCode()
    }
}
