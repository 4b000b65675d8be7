/*
 * Runs the phone verification-code login step: a code field gates the login button, and the other
 * controls are handed to listener objects built with this fragment. The phone identification comes
 * from the loginCredentials of the LoginViewModel, which is scoped to the activity and shared with
 * earlier login screens. The login and resend paths both hide the keyboard first and then call the
 * view model. In onViewCreated, messages from the view model's verification-code request are shown
 * as toasts. When the view model reports bad credentials, onCredentialsError marks the code field.
 */
package com.galvoria.client.ui.login.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentLoginVerificationBinding
import com.galvoria.client.ui.login.LoginFragment
import com.galvoria.client.ui.login.LoginViewModel
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ui.toasts.ToastUtil
import p6.ChangePhoneNumberListener
import p6.LogInListener
import p6.MergeTasksConfirmListener
import p6.ResendSmsListener
import p6.TroubleshootLoginListener
import p6.VerificationQrCodeLoginListener
import p6.VerificationSwitchLoginModeListener

class VerificationLoginFragment : Fragment(), LoginFragment {

    companion object {
        const val TAG = "VerificationLoginFragment"
    }

    val viewModel: LoginViewModel by activityViewModels()
    /**
     * Only valid from onCreateView to onDestroyView; the !! uses elsewhere rely on that window.
     */
    private var binding: FragmentLoginVerificationBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLoginVerificationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Login button.
        binding!!.btnLogIn.setOnClickListener(LogInListener(this))

        // Disable or enable login button depending on whether the input is empty.
        binding!!.etLoginVerificationCode.doAfterTextChanged {
            // Uses the edited text passed to the callback and a safe call on binding, so an empty
            // code disables login without asserting the view exists.
            binding?.btnLogIn?.isEnabled = !it.isNullOrEmpty()
        }

        // Troubleshoot button.
        binding!!.btnTroubleshootLogin.setOnClickListener(TroubleshootLoginListener(this))

        // Register keyboard done button.
        binding!!.etLoginVerificationCode.setOnEditorActionListener(
            object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    view: TextView?,
                    actionId: Int,
                    keyEvent: KeyEvent?,
                ): Boolean {
                    // Done only logs in when the button is enabled, so an empty code never reaches
                    // the view model; returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_DONE && binding!!.btnLogIn.isEnabled) {
                        loginWithPhoneAndVerificationCode()

                        return true
                    }

                    return false
                }
            },
        )

        // Change phone number button.
        binding!!.tvChangePhoneNumber.setOnClickListener(ChangePhoneNumberListener(this))

        // Resend SMS button.
        binding!!.tvResendSms.setOnClickListener(ResendSmsListener(this))

        // Change login mode.
        binding!!.btnSwitchLoginMode.setOnClickListener(
            VerificationSwitchLoginModeListener(this),
        )

        // Qr code login.
        binding!!.btnQrCodeLogin.setOnClickListener(VerificationQrCodeLoginListener(this))

        // Smart login.
        binding!!.btnSmartLogin.setOnClickListener(MergeTasksConfirmListener(this))

        // Show Smart login button if needed.
        showSmartLoginLayoutIfNeeded(binding!!.llSmartLogin, viewModel.shouldDisplaySmartLoginLayout(context!!))

        // Observers.
        viewModel.requestVerificationCodeResultMessage.observe(this) { message ->
            ToastUtil.showToast(context, message, Toast.LENGTH_LONG)
        }
    }

    fun loginWithPhoneAndVerificationCode() {
        binding!!.etLoginVerificationCode.hideKeyboard()
        // The code is sent exactly as typed, with no trimming.
        val verificationCode = binding!!.etLoginVerificationCode.text.toString()
        // Pairs the code with the identification already held in loginCredentials, so a phone
        // number must have been stored there on an earlier step.
        val userIdentification = viewModel.loginCredentials.userIdentification
        viewModel.loginWithPhone(userIdentification, verificationCode)
    }

    fun resendSMS() {
        // The keyboard is hidden before the request so it does not cover the toast that reports
        // the result.
        binding!!.etLoginVerificationCode.hideKeyboard()
        // Reuses the same stored identification to ask for a new code; messages the view model
        // posts to requestVerificationCodeResultMessage are shown as long toasts by the observer
        // set up in onViewCreated.
        viewModel.requestConfirmationCode(viewModel.loginCredentials.userIdentification)
    }

    override fun onDestroyView() {
        // Dropped before super so no views are held after teardown.
        binding = null
        super.onDestroyView()
    }

    override fun onCredentialsError() {
        // Shows an inline error on the code field and moves focus there, so the user can retype
        // without leaving the screen.
        val error = BringgResources.getString(R.string.error_incorrect_verification_code)
        with(binding!!) {
            etLoginVerificationCode.setError(error)
            etLoginVerificationCode.requestFocus()
        }
    }
}
