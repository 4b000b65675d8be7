/*
 * Forwards the click to the verification fragment, which knows the number and sends the new
 * request.
 */
package p6

import android.view.View
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment

/**
 * "Resend SMS" link of the verification screen: requests a new code for the same number.
 */
class ResendSmsListener(private val fragment: VerificationLoginFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.resendSMS()
    }
}
