/*
 * Runs the login screen, which hosts one login fragment at a time (email, phone, verification, QR
 * code or password recovery) and also handles SSO, QR deep links and smart login. LoginViewModel
 * holds the state, and its LiveData is observed in onCreate: state changes and login results go to
 * LoginPresenter, which calls back into the LoginContract.View methods here. Smart login has two
 * paths through the device lock screen, and both end in onActivityResult. One saves the
 * credentials after a successful login and the other reads them back to log in. The binding lives
 * from onCreate to onDestroy, and the presenter is attached for the same span.
 */
package com.galvoria.client.ui.login

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.env.EnvironmentLaunchArguments
import com.galvoria.client.controllers.env.LocalEnvironmentSetter
import com.galvoria.client.controllers.login.QRCodeRequestPayload
import com.galvoria.client.controllers.login.SSORequestPayload
import com.galvoria.client.databinding.ActivityLoginBinding
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.activities.TaskListActivity
import com.galvoria.client.ui.dialogs.AuthenticationErrorDialog
import com.galvoria.client.ui.dialogs.DynamicTranslationsFailureDialog
import com.galvoria.client.ui.dialogs.LoginFailureDialog
import com.galvoria.client.ui.dialogs.LoginTroubleshootDialog
import com.galvoria.client.ui.dialogs.MultipleMerchantsLoginDialog
import com.galvoria.client.ui.login.fragments.EmailLoginFragment
import com.galvoria.client.ui.login.fragments.PhoneLoginFragment
import com.galvoria.client.ui.login.fragments.QRCodeLoginFragment
import com.galvoria.client.ui.login.fragments.RecoverPasswordFragment
import com.galvoria.client.ui.login.fragments.VerificationLoginFragment
import com.galvoria.client.util.UIState
import com.galvoria.client.util.Utils
import com.galvoria.client.util.ext.forEachDeep
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.account.LoginEvent
import evlaria.account.LoginMerchant
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.driver.model.result.DriverLoginResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.util.event.EventObserver
import java.util.ArrayList

/**
 * Screen hosting the login flows (email, phone, verification, QR code, SSO) and smart login.
 */
class LoginActivity : ForegroundAwareActivity(), LoginContract.View {

    /**
     * Clears the binding and detaches the presenter, so the presenter stops calling View methods
     * on this destroyed activity.
     */
    override fun onDestroy() {
        binding = null
        loginPresenter.detachView()
        super.onDestroy()
    }
    /**
     * The factory gives the view model the application's shared SDK client, so login calls go
     * through the same client the rest of the app uses.
     */
    private val viewModel by viewModels<LoginViewModel> {
        LoginViewModelFactory((application as BringgApp).sdkClientInstance)
    }

    /**
     * Assigned in onCreate; any observer or callback that reaches it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var loginPresenter: LoginPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        // The presenter comes from the application's provider, keyed by this activity, and is
        // attached before the observers below can deliver anything to it.
        loginPresenter = (application as BringgApp).presenterProvider.of(this) as LoginPresenter
        loginPresenter.attachView(this)

        // UI state changes go to the presenter, which picks the matching show*Screen method, so
        // fragments are swapped only through the presenter.
        viewModel.loginUIState.observe(this) { loginPresenter.changeUIStateFragment(it) }
        viewModel.showTroubleLoginDialog.observe(this) { showTroubleshootDialog() }
        viewModel.showProgress.observe(this) { if (it == true) showLoading() else hideLoading() }
        // Login results also go through the presenter, which turns them into onLoginSuccess, the
        // multi-merchant or SSO callbacks, or the handle*Error calls.
        viewModel.onLoginResult.observe(this) { loginPresenter.onLoginResult(it) }
        viewModel.passwordRecoverResultMessage.observe(this) { ToastUtil.showToast(this, it, Toast.LENGTH_LONG) }
        // Asks for the device lock-screen credential with request code 2; on confirmation,
        // onActivityResult reads the stored credentials and logs in.
        viewModel.onLoginWithSmartLogin.observe(this) { requestDeviceCredentials(LOGIN_WITH_CREDENTIALS_REQUEST_CODE) }

        // Restores what onPause stored with saveLoginState, so the screen comes back in the same
        // login mode.
        viewModel.restoreLastLoginState()

        // Apply a server environment passed in the launch extras, if any.
        intent.extras?.let {
            // Launch extras can name a server URL and realtime endpoint, which are applied to the
            // SDK client before any login below runs.
            val environmentParams = EnvironmentLaunchArguments(it)
            if (!environmentParams.isEmpty()) {
                val sdkClient = (application as BringgApp).sdkClientInstance
                val envSetter = LocalEnvironmentSetter(sdkClient)
                envSetter.setServerEnvironment(environmentParams.url, environmentParams.realtime)
            }
        }
        // Runs after the environment is set, so an SSO or QR login carried by the launch intent
        // goes to the chosen server.
        handleLoginIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        // The extra is reset to false before the dialog shows, so a later resume with the same
        // intent does not show the authentication error again.
        if (intent.getBooleanExtra(KEY_AUTHENTICATION_ERROR_OCCURRED, false)) {
            intent.putExtra(KEY_AUTHENTICATION_ERROR_OCCURRED, false)
            AuthenticationErrorDialog().show(supportFragmentManager, "AuthenticationErrorDialog")
            BringgLog.info(TAG, "authentication error dialog displayed")
        }
    }

    override fun onResume() {
        super.onResume()
        (application as BringgApp).uiController.uiState = UIState.login_screen
    }

    override fun handleCredentialsLoginError() {
        // In VERIFICATION and EMAIL modes, each LoginFragment shows the credential error inline.
        // Any other mode, for example PHONE, gets the generic failure dialog instead.
        if (viewModel.loginUIState.value != LoginUIState.VERIFICATION && viewModel.loginUIState.value != LoginUIState.EMAIL) {
            showLoginFailedDialog(R.string.error_login, DriverLoginResult.Error.INVALID_CREDENTIALS)
        } else {
            supportFragmentManager.fragments.forEach {
                if (it is LoginFragment) {
                    it.onCredentialsError()
                }
            }
        }
    }

    override fun handleTimeoutLoginError() {
        // Timeouts are reported only in QR_CODE mode; in every other mode this method does
        // nothing.
        if (viewModel.loginUIState.value == LoginUIState.QR_CODE) {
            showLoginFailedDialog(R.string.error_login_timeout_qr, DriverLoginResult.Error.NETWORK_ERROR)
        }
    }

    override fun hideLoading() {
        binding!!.layoutProgressBar.loginStatus.visibility = View.GONE

        // Re-enables every view in the tree, undoing showLoading.
        binding!!.root.forEachDeep { it.isEnabled = true }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK is handled. If the user cancels the lock-screen check, nothing happens,
        // so a save request leaves the user on the login screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SAVE_CREDENTIALS_REQUEST_CODE) {
                try {
                    // Runs after the device credential check. If the save succeeds, the task list
                    // opens; if it returns false, the user stays here.
                    val success = viewModel.trySaveCredentialsForSmartLogin(this) {}
                    if (success) {
                        val i = Intent(this, TaskListActivity::class.java)
                        startActivity(i)
                        this.finish()
                    }
                } catch (e: Exception) {
                    ToastUtil.showToast(this, BringgResources.getString(R.string.confirm_credentials_failed), Toast.LENGTH_SHORT)
                    BringgLog.error("LoginViewModel", "save credentials failed to encrypt key")
                }
            } else if (requestCode == LOGIN_WITH_CREDENTIALS_REQUEST_CODE) {
                val pair: Pair<String, String>
                try {
                    // A failure to read or decrypt the stored pair ends the smart-login attempt
                    // with a toast.
                    pair = viewModel.getCredentialsForSmartLogin {}
                } catch (e: Exception) {
                    e.printStackTrace()
                    BringgLog.error(TAG, "failed to decrypt: " + e.message)
                    ToastUtil.showToast(this,  BringgResources.getString(R.string.confirm_credentials_failed), Toast.LENGTH_LONG)
                    return
                }
                // An empty email means no credentials were saved, so the user is told to log in
                // and turn on smart login first.
                if (pair.first.isNullOrEmpty()) {
                    ToastUtil.showToast(this, BringgResources.getString(R.string.need_to_login_and_enable_smart_login), Toast.LENGTH_LONG)
                    return
                }
                if (pair.second.isNullOrEmpty()) {
                    ToastUtil.showToast(this, BringgResources.getString(R.string.confirm_credentials_failed), Toast.LENGTH_LONG)
                    BringgLog.error(TAG, "failed to obtain password for smart login")
                    return
                }
                viewModel.reportAnalyticsEvent("smart_login")
                // Starts a normal email login with the stored pair; its result comes back through
                // onLoginResult like any other login.
                viewModel.loginWithEmail(pair.first, pair.second, false)
            }
        }
    }

    private fun requestDeviceCredentials(requestCode: Int) {
        // createConfirmDeviceCredentialIntent returns null when no secure lock screen is set,
        // which leads to the else branch.
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        val intent = km?.createConfirmDeviceCredentialIntent(null, null)
        if (intent != null) {
            startActivityForResult(intent, requestCode)
        } else {
            ToastUtil.showToast(this,  BringgResources.getString(R.string.error_action_unavailable), Toast.LENGTH_SHORT)
            // In the save case the login has already succeeded, so the task list opens even
            // without a lock screen. In the login case only the toast is shown.
            if (requestCode == SAVE_CREDENTIALS_REQUEST_CODE) {
                startActivity(Intent(this, TaskListActivity::class.java))
                this.finish()
            }
        }
    }

    override fun onLoginSuccess() {
        // With smart login checked, going to the task list waits until onActivityResult handles
        // SAVE_CREDENTIALS_REQUEST_CODE.
        if (viewModel.smartLoginChecked.value == true) {
            requestDeviceCredentials(SAVE_CREDENTIALS_REQUEST_CODE)
        } else {
            val i = Intent(this, TaskListActivity::class.java)
            startActivity(i)
            this.finish()
        }
    }

    override fun onLoginWithMultiMerchants(userMerchantList: List<LoginMerchant>) {
        // An empty merchant list is ignored. The dialog is shown only while the activity is still
        // running and in the foreground.
        if(userMerchantList.isNotEmpty()) {
            val multipleMerchantsLoginDialog = MultipleMerchantsLoginDialog.newInstance(userMerchantList as ArrayList<LoginMerchant>)
            if (!isFinishing && isInForeground) {
                multipleMerchantsLoginDialog.show(
                    supportFragmentManager,
                    MultipleMerchantsLoginDialog::class.java.simpleName
                )
            }
        }
    }

    override fun onLoginWithSSO(openIdConnectLoginConfig: OpenIdConnectLoginConfig) {
        viewModel.onLoginWithSSO(this, openIdConnectLoginConfig)
    }

    /**
     * SSO or QR payloads that arrive while this activity already exists are handled here, the same
     * way as at launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLoginIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Saves the login mode for restoreLastLoginState and clears the UI state flag that
        // onResume set.
        viewModel.saveLoginState()
        (application as BringgApp).uiController.uiState = null
    }

    // region View

    override fun showEmailLoginScreen() {
        replaceLoginFragment(EmailLoginFragment(), EmailLoginFragment::class.java.simpleName)
    }

    override fun showLoading() {
        binding!!.layoutProgressBar.loginStatus.visibility = View.VISIBLE
        // Disables every view in the tree while a login runs, so no second request can start;
        // hideLoading reverses this.
        binding!!.root.forEachDeep { it.isEnabled = false }
    }

    override fun showLoginFailedDialog(id: Int, loginError: DriverLoginResult.Error?) {
        val dialog = LoginFailureDialog.newInstance(id)
        dialog.show(supportFragmentManager, "LoginFailureDialog")
        // Only the feedback button does something here: it sends feedback that includes the login
        // error that caused the dialog.
        dialog.action.observe(this, EventObserver {
            if (it == LoginFailureDialog.DialogAction.BUTTON_FEEDBACK) {
                sendFeedback(loginError)
            }
        })
    }

    override fun showPasswordRecoveryScreen() {
        replaceLoginFragment(RecoverPasswordFragment(), RecoverPasswordFragment::class.java.simpleName)
    }

    override fun showPhoneLoginScreen() {
        replaceLoginFragment(PhoneLoginFragment(), PhoneLoginFragment::class.java.simpleName)
    }

    override fun showQrCodeLoginScreen() {
        replaceLoginFragment(QRCodeLoginFragment(), QRCodeLoginFragment::class.java.simpleName)
    }

    override fun showVerificationScreen() {
        replaceLoginFragment(VerificationLoginFragment(), VerificationLoginFragment::class.java.simpleName)
    }

    override fun onLoginSuccess(event: LoginEvent) {
        // A translations failure still counts as a login, and any action on its dialog goes on to
        // the normal success path.
        if (event == LoginEvent.DYNAMIC_TRANSLATIONS_FAILURE) {
            val dialog = DynamicTranslationsFailureDialog()
            dialog.show(supportFragmentManager, DynamicTranslationsFailureDialog.TAG)
            dialog.action.observe(this, EventObserver {
                onLoginSuccess()
            })
        } else {
            onLoginSuccess()
        }
    }

    // endregion

    private fun replaceLoginFragment(fragment: Fragment, tag: String) {
        BringgLog.info(TAG, "set login method to $tag")
        // replace drops whichever login fragment the container held before, so only one login mode
        // is shown at a time.
        supportFragmentManager.beginTransaction()
                .replace(R.id.layout_fragment_container, fragment, tag)
                .commit()
    }

    private fun handleLoginIntent(intent: Intent) {
        val ssoPayload = SSORequestPayload.fromIntent(intent)
        // An SSO payload wins over a QR payload, so when both are present only the SSO login runs.
        if (ssoPayload.isNotEmpty()) {
            viewModel.loginWithOIDCToken(this, ssoPayload)
            return
        }

        val qrCodePayload = QRCodeRequestPayload.fromIntent(intent)
        // fromIntent gives null when the intent has no QR data, and then no login starts.
        qrCodePayload?.let {
            BringgLog.info(LogTag.LOGIN, "login via qr code payload")
            viewModel.loginWithQRCode(
                region = it.region,
                token = it.token,
                secret = it.secret
            )
        }
    }

    private fun sendFeedback(loginError: DriverLoginResult.Error?) {
        // The extra text comes from the view model and includes the given error, which is null
        // when sent from the troubleshoot dialog.
        Utils.sendSupportEmail(BringgApp.getInstance(), this, "android-login-feedbacks@support.example", "Login Feedback", viewModel.getFeedbackExtraText(loginError))
    }

    private fun showTroubleshootDialog() {
        // The dialog is not shown while in the background; it is not queued for later.
        if (isInForeground) {
            val dialog = LoginTroubleshootDialog()
            dialog.onSendFeedback { sendFeedback(null) }
            dialog.show(supportFragmentManager, dialog.tag)
        }
    }

    /**
     * Non-null only between onCreate and onDestroy; the !! uses elsewhere depend on that.
     */
    private var binding: ActivityLoginBinding? = null

    companion object {
        const val TAG = "LoginActivity"
        /**
         * Request codes 1 and 2 tell onActivityResult whether the lock-screen check was for saving
         * or for reading the stored credentials.
         */
        const val SAVE_CREDENTIALS_REQUEST_CODE = 1
        const val LOGIN_WITH_CREDENTIALS_REQUEST_CODE = 2
        const val KEY_AUTHENTICATION_ERROR_OCCURRED = "authentication_error_occurred"
    }
}
