/*
 * Raises the help dialog flag on the login view model owned by the hosting activity, so every
 * login fragment reaches the same instance.
 */
package listeners

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.ui.login.LoginViewModel

/**
 * "Trouble signing in" button of the e-mail and phone login screens: asks the hosting activity to
 * show the login help dialog.
 */
class TroubleshootClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        ViewModelProvider(fragment.requireActivity())[LoginViewModel::class.java].showTroubleLoginDialog(true)
    }
}
