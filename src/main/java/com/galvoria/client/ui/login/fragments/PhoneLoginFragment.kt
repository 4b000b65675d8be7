/*
 * Lets the user request a phone verification code. The country code picker is tied to the phone
 * field, so it can build and validate the full number. The request button is enabled only while
 * the field has text. Pressing it, or the keyboard Done action, runs requestVerificationCode,
 * which validates the number and passes it to the shared LoginViewModel, whose result messages
 * come back as long toasts. The binding exists only between onCreateView and onDestroyView, and
 * the non-null accesses throw outside that window.
 */
package com.galvoria.client.ui.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.galvoria.client.R
import com.galvoria.client.databinding.FragmentLoginPhoneBinding
import com.galvoria.client.ui.login.LoginFragment
import com.galvoria.client.ui.login.LoginViewModel
import com.galvoria.client.util.ext.hideKeyboard
import com.galvoria.client.util.ui.custom_views.FontUtil
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.logging.BringgLog
import listeners.QrCodeLoginClickListener
import listeners.RequestCodeClickListener
import listeners.SmartLoginClickListener
import listeners.SwitchLoginModeClickListener
import listeners.TroubleshootClickListener

class PhoneLoginFragment : Fragment(), LoginFragment {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the
     * destroyed view hierarchy.
     */
    private var binding: FragmentLoginPhoneBinding? = null
    /**
     * Scoped to the hosting activity, so this instance is shared with anything else that asks for
     * it from the same activity.
     */
    private val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginPhoneBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Local non-null copy that the listeners below capture.
        val binding = binding!!
        binding.etLoginPhone
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE && binding.btnRequestConfirmationCode.isEnabled) {
                    requestVerificationCode()
                    return@setOnEditorActionListener true
                }

                false
            }

        // Registration lets the picker read this field when building fullNumberWithPlus and
        // checking isValidFullNumber.
        binding.countryCodePicker.registerCarrierNumberEditText(binding.etLoginPhone)

        FontUtil.setFont(binding.countryCodePicker.textView_selectedCountry)


        binding.etLoginPhone.doAfterTextChanged {
            // Only emptiness is checked here; whether the number is valid is decided later, in
            // requestVerificationCode.
            binding.btnRequestConfirmationCode.isEnabled = !binding.etLoginPhone.text.isNullOrEmpty()
        }

        binding.btnRequestConfirmationCode.setOnClickListener(RequestCodeClickListener(this))
        binding.btnTroubleshootLogin.setOnClickListener(TroubleshootClickListener(this))
        binding.btnSwitchLoginMode.setOnClickListener(SwitchLoginModeClickListener(this))
        binding.btnQrCodeLogin.setOnClickListener(QrCodeLoginClickListener(this))
        binding.btnSmartLogin.setOnClickListener(SmartLoginClickListener(this))

        showSmartLoginLayoutIfNeeded(
            binding.llSmartLogin,
            viewModel.shouldDisplaySmartLoginLayout(context!!)
        )

        viewModel.requestVerificationCodeResultMessage.observe(this) { message ->
            ToastUtil.showToast(context, message, Toast.LENGTH_LONG)
        }
    }

    fun requestVerificationCode() {
        var valid = true
        // Read before validation so the rejected number can also be logged.
        val phoneNumber = binding!!.countryCodePicker.fullNumberWithPlus

        if (!binding!!.countryCodePicker.isValidFullNumber) {
            val errorString = getString(R.string.error_invalid_phone)
            binding!!.etLoginPhone.error = errorString
            binding!!.etLoginPhone.requestFocus()
            // On a rejected number the field shows the error, takes focus, and the picker shows an
            // example number as a hint.
            binding!!.countryCodePicker.setHintExampleNumberEnabled(true)
            valid = false
        } else {
            binding!!.etLoginPhone.error = null
        }

        if (!valid) {
            BringgLog.error(TAG, "provided phone number [$phoneNumber] is not a valid phone number")
            return
        }

        // Reached only for a valid number; the keyboard is dismissed before the request is sent.
        binding!!.etLoginPhone.hideKeyboard()
        viewModel.requestConfirmationCode(phoneNumber)
    }

    override fun showSmartLoginLayoutIfNeeded(view: View, showSmartLogin: Boolean) {
        super.showSmartLoginLayoutIfNeeded(view, showSmartLogin)
    }

    override fun onCredentialsError() {
    }

    companion object {
        const val TAG = "PhoneLoginFragment"
    }
}
