/*
 * Picks the opposite login state from the kind of fragment hosting the button and hands it to the
 * login view model owned by the activity.
 */
package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.ui.login.LoginUIState
import com.galvoria.client.ui.login.LoginViewModel
import com.galvoria.client.ui.login.fragments.EmailLoginFragment

/**
 * Switches between e-mail and phone login: the e-mail screen goes to the phone screen, the phone
 * screen to the e-mail screen.
 */
class SwitchLoginModeClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Only an EmailLoginFragment leads to PHONE. Any other fragment, not just the phone
        // screen, leads to EMAIL.
        val state = if (fragment is EmailLoginFragment) LoginUIState.PHONE else LoginUIState.EMAIL
        ViewModelProvider(fragment.requireActivity())[LoginViewModel::class.java].onLoginUIStateChange(state)
    }
}
