/*
 * Forwards a click to the login view model that the activity shares with its fragments.
 */
package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.ui.login.LoginViewModel

/**
 * Smart login button of the e-mail and phone login screens: starts a login with the credentials
 * saved on the device.
 */
class SmartLoginClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // The view model is fetched from the activity on each click, so it is the one all login
        // screens share.
        ViewModelProvider(fragment.requireActivity())[LoginViewModel::class.java].onLoginWithSmartLogin()
    }
}
