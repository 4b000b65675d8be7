/*
 * Presents the email and password login form, checks the email, and passes credentials to the
 * activity-scoped LoginViewModel, showing field errors on the inputs. Every method reaches the
 * views through the binding, which exists only between onCreateView and onDestroyView, so none may
 * run outside that window. Text watchers enable the sign-in button only while the password has at
 * least four characters, and the keyboard Done action calls attemptEmailLogin. An empty email with
 * one particular password opens the server menu dialog instead of logging in.
 */
package com.galvoria.client.ui.login.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentLoginEmailBinding
import com.galvoria.client.ui.login.LoginFragment
import com.galvoria.client.ui.login.LoginViewModel
import com.galvoria.client.util.Utils
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ui.dialogs.ServerMenuDialog
import evlaria.logging.BringgLog
import listeners.SignInClickListener
import listeners.ForgotPasswordClickListener
import listeners.TroubleshootClickListener
import listeners.SwitchLoginModeClickListener
import listeners.QrCodeLoginClickListener
import listeners.SmartLoginClickListener

class EmailLoginFragment : Fragment(), LoginFragment {
    /**
     * Non-null only while the view exists; the binding!! calls throw if they run after
     * onDestroyView clears it.
     */
    var binding: FragmentLoginEmailBinding? = null

    /**
     * Scoped to the hosting activity, so the same instance is shared with that activity's other
     * fragments and survives this fragment's view being recreated.
     */
    val viewModel: LoginViewModel by activityViewModels()

    /**
     * Attempts to sign in with the account specified by the login form.
     * If there are form errors (invalid email, missing fields), the
     * errors are presented and no actual login attempt is made.
     */
    fun attemptEmailLogin() {
        BringgLog.info(TAG, "attempt to login with email")

        // Reset errors.
        showEmailError(null)
        // Clearing both errors also calls requestFocus twice, so focus ends on the password field
        // unless an email error below moves it back.
        showPasswordError(null)

        // Store values at the time of the login attempt.
        val emailStr = binding!!.etLoginEmail.text.toString()
        val passwordStr = binding!!.etLoginPassword.text.toString()

        // An empty email is not rejected at once: the password is first compared against a fixed
        // hash.
        if (emailStr.isEmpty()) {
            // Check if the password hash matches the magic value that opens the server selection dialog.
            val isServerAddressSelect = evlaria.util.Utils.sha256(Utils.transformation(passwordStr)) ==
                    "48bd900db19ed27c9e181c07136a1da9a667bef905296fda73c5742d86b61f5e"
            if (isServerAddressSelect) {
                val application = requireActivity().application as BringgApp
                val dialog = ServerMenuDialog.newInstance(application.environment, null, null)
                dialog.show(childFragmentManager, "ServerMenuDialog")
                // The password field is cleared once the dialog is shown; the email stays empty
                // and no login is attempted.
                binding!!.etLoginPassword.setText("")
            } else {
                showEmailError(BringgResources.getString(R.string.error_field_required))
            }
        } else if (!evlaria.util.Utils.isEmailValid(emailStr)) {
            showEmailError(BringgResources.getString(R.string.error_invalid_email))
        } else {
            binding!!.etLoginPassword.hideKeyboard()
            // The keyboard is hidden and the analytics event reported before the view model starts
            // the login, and the checkbox's checked state is passed as the third argument.
            viewModel.reportAnalyticsEvent("email")
            viewModel.loginWithEmail(emailStr, passwordStr, binding!!.cbEnableSmartLogin.isChecked)
        }
    }

    /**
     * True only for a password of four or more characters: "abc" gives false, "abcd" gives true.
     */
    private val isPasswordLengthValid: Boolean
        get() = !binding!!.etLoginPassword.text.isNullOrEmpty() && binding!!.etLoginPassword.text.toString().length >= 4

    /**
     * @param error The error string or no error if the param is set as null
     */
    private fun showEmailError(error: String?) {
        binding!!.etLoginEmail.error = error
        // Focus moves to the field even when error is null, so clearing an error also takes focus.
        binding!!.etLoginEmail.requestFocus()
    }

    /**
     * @param error The error string or no error if the param is set as null
     */
    private fun showPasswordError(error: String?) {
        binding!!.etLoginPassword.error = error
        binding!!.etLoginPassword.requestFocus()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        binding = FragmentLoginEmailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCredentialsError() {
        // Wrong credentials are shown on the password field rather than on the email field.
        showPasswordError(BringgResources.getString(R.string.wrong_credentials_message))
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment keeps no reference to views after its view is
        // destroyed.
        binding = null
        super.onDestroyView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Done on the keyboard starts a login only while the sign-in button is enabled and then
        // consumes the event; otherwise returning false leaves the default IME handling in place.
        binding!!.etLoginPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (binding!!.btnLoginSignIn.isEnabled) {
                    attemptEmailLogin()
                    return@setOnEditorActionListener true
                }
            }
            false
        }
        binding!!.etLoginEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Allow sign-in only if password length is at least 4 and not empty
                val isPasswordValid = isPasswordLengthValid
                // The expression comes down to the password check alone, so an email edit only
                // re-applies the four-character rule.
                binding!!.btnLoginSignIn.isEnabled =
                        (!binding!!.etLoginEmail.text.isNullOrEmpty() && isPasswordValid) || isPasswordValid
            }
        })
        binding!!.etLoginPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Runs after every password edit; deleting the fourth character of "abcd" disables the
            // button.
            override fun afterTextChanged(s: Editable?) {
                // Allow sign-in only if password length is at least 4
                binding!!.btnLoginSignIn.isEnabled = isPasswordLengthValid
            }
        })
        binding!!.btnLoginSignIn.setOnClickListener(SignInClickListener(this))
        binding!!.btnForgotPassword.setOnClickListener(ForgotPasswordClickListener(this))
        binding!!.btnTroubleshootLogin.setOnClickListener(TroubleshootClickListener(this))
        binding!!.btnSwitchLoginMode.setOnClickListener(SwitchLoginModeClickListener(this))
        binding!!.btnQrCodeLogin.setOnClickListener(QrCodeLoginClickListener(this))
        binding!!.btnSmartLogin.setOnClickListener(SmartLoginClickListener(this))

        // The checkbox is hidden when the device does not allow smart login, yet attemptEmailLogin
        // still reads its checked state.
        binding!!.cbEnableSmartLogin.visibility = if (viewModel.isSmartLoginAllowedOnDevice(context!!)) View.VISIBLE else View.GONE
        showSmartLoginLayoutIfNeeded(binding!!.llSmartLogin, viewModel.shouldDisplaySmartLoginLayout(context!!))
    }

    companion object {
        /**
         * Log tag used by attemptEmailLogin.
         */
        const val TAG = "EmailLoginFragment"
    }
}
