/*
 * Runs the password recovery screen: an email field gates a confirm button, and the other buttons
 * are handed to listener objects built with this fragment. State is held in a LoginViewModel
 * scoped to the activity, so the other login fragments share it. The view binding exists only
 * between onCreateView and onDestroyView. The keyboard Next action calls tryRecoverPassword, which
 * checks the trimmed email before passing it to the view model.
 */
package com.galvoria.client.ui.login.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentPasswordRecoverBinding
import com.galvoria.client.ui.login.LoginFragment
import com.galvoria.client.ui.login.LoginViewModel
import evlaria.util.Utils
import p6.QrCodeLoginListener
import p6.SignInListener
import p6.SmartLoginListener
import p6.SwitchLoginModeListener
import p6.VerifyTaskDetailsListener

class RecoverPasswordFragment : Fragment(), LoginFragment {

    companion object {
        const val TAG = "RecoverPasswordFragment"
    }

    /**
     * Nullable so the view hierarchy can be released in onDestroyView; every later use asserts it
     * with !!, so it must only be read while the view exists.
     */
    private var binding: FragmentPasswordRecoverBinding? = null
    val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentPasswordRecoverBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment holds no views once they are torn down.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.etLoginEmail.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                view: TextView?,
                actionId: Int,
                keyEvent: KeyEvent?,
            ): Boolean {
                // Next only triggers recovery when the button is enabled, which means the field is
                // non-empty; returning true consumes the action so focus does not move on.
                if (actionId == EditorInfo.IME_ACTION_NEXT && binding!!.btnLoginSignIn.isEnabled) {
                    tryRecoverPassword()

                    return true
                }

                return false
            }
        })

        // Back button.
        binding!!.btnBackToLogin.setOnClickListener(VerifyTaskDetailsListener(this))

        // Confirm email button.
        binding!!.btnLoginSignIn.setOnClickListener(SignInListener(this))

        // Disable or enable confirm email button depending on whether the input is empty.
        binding!!.etLoginEmail.doAfterTextChanged {
            // Re-evaluated after every edit, so clearing the field disables the button again.
            binding!!.btnLoginSignIn.isEnabled = !(binding!!.etLoginEmail.text.isNullOrEmpty())
        }

        // Change login mode.
        binding!!.btnSwitchLoginMode.setOnClickListener(
            SwitchLoginModeListener(this),
        )

        // Qr code login.
        binding!!.btnQrCodeLogin.setOnClickListener(QrCodeLoginListener(this))

        // Smart login.
        binding!!.btnSmartLogin.setOnClickListener(SmartLoginListener(this))

        // Show Smart login button if needed.
        showSmartLoginLayoutIfNeeded(binding!!.llSmartLogin, viewModel.shouldDisplaySmartLoginLayout(context!!))
    }

    fun tryRecoverPassword() {
        val email = binding!!.etLoginEmail.text?.trim().toString()
        if (!Utils.isEmailValid(email)) {
            val emailError = BringgResources.getString(R.string.error_invalid_email)
            // An invalid address stays on this screen with an inline error and focus on the field,
            // and the view model is not called.
            binding!!.etLoginEmail.setError(emailError)
            binding!!.etLoginEmail.requestFocus()
        } else {
            viewModel.recoverPassword(email)
        }
    }

    /**
     * Left empty; bad input here is reported by tryRecoverPassword instead.
     */
    override fun onCredentialsError() {}
}
