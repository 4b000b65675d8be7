/*
 * Runs the login screen: each login path (email, phone with verification code, merchant choice, QR
 * code, OIDC/SSO) turns progress on, records what it sent in loginCredentials and passes this
 * object as the LoginCallback to the login API or SSO authenticator. The callback methods turn
 * progress off and post a DriverLoginResult to onLoginResult, which the screen observes. The
 * current form lives in loginUIState. saveLoginState writes it to shared preferences as an
 * ordinal, and restoreLastLoginState reads it back and deletes it. Merchant login and saving
 * credentials for smart login both need an earlier email or phone login to have set a non-null
 * authenticationCode.
 */
package com.galvoria.client.ui.login

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.util.Pair
import androidx.annotation.RequiresApi
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.login.SSOAuthenticator
import com.galvoria.client.controllers.login.SSORequestPayload
import com.galvoria.client.logging.analytics.Analytics
import com.galvoria.client.logging.analytics.event.AnalyticsEvent
import evlaria.account.KeyStoreUtils
import evlaria.account.LoginApi
import evlaria.account.LoginCallback
import evlaria.account.LoginError
import evlaria.account.LoginEvent
import evlaria.account.LoginMerchant
import evlaria.account.PhoneVerificationCodeRequest
import evlaria.account.ResetPasswordRequestCallback
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.content.ResultCallback
import evlaria.driver.model.result.DriverLoginResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.providers.LocalUserProvider
import evlaria.providers.RegionProvider
import evlaria.storage.kvs.SharedPreferencesWrapper
import org.json.JSONException
import org.json.JSONObject

class LoginViewModel internal constructor(
    private val loginApi: LoginApi,
    private val localUserProvider: LocalUserProvider,
    private val regionProvider: RegionProvider,
    private val ssoAuthenticator: SSOAuthenticator,
    private val sharedPreferencesWrapper: SharedPreferencesWrapper
) : ViewModel(),
    LoginCallback {

    /**
     * Identifier (email or phone) and password or verification code of the latest attempt;
     * requestConfirmationCode resets the code to null, and loginWithMerchant and
     * trySaveCredentialsForSmartLogin both require it to be non-null again.
     */
    var loginCredentials = LoginCredentials("", null)

    /**
     * Has no value until onLoginUIStateChange or restoreLastLoginState sets it, and saveLoginState
     * requires a value.
     */
    private val _loginUIState: MutableLiveData<LoginUIState> = MutableLiveData()
    val loginUIState: LiveData<LoginUIState> = _loginUIState

    private val _showTroubleLoginDialog: MutableLiveData<Boolean> = MutableLiveData(false)
    val showTroubleLoginDialog: LiveData<Boolean> = _showTroubleLoginDialog

    private val _showProgress: MutableLiveData<Boolean> = MutableLiveData(false)
    val showProgress: LiveData<Boolean> = _showProgress

    /**
     * Single outlet for every outcome: failure, several merchants, an SSO config to follow, or
     * success, told apart by which DriverLoginResult constructor built it.
     */
    private val _onLoginResult: MutableLiveData<DriverLoginResult> = MutableLiveData()
    val onLoginResult: LiveData<DriverLoginResult> = _onLoginResult

    /**
     * Only ever set to true here; once set, loginWithMerchant takes the email-and-merchant path
     * whatever the current form.
     */
    private val _onLoginWithSmartLogin: MutableLiveData<Boolean> = MutableLiveData()
    val onLoginWithSmartLogin: LiveData<Boolean> = _onLoginWithSmartLogin

    private val _passwordRecoverResultMessage: MutableLiveData<String> = MutableLiveData()
    val passwordRecoverResultMessage: LiveData<String> = _passwordRecoverResultMessage

    private val _requestVerificationCodeResultMessage: MutableLiveData<String> = MutableLiveData()
    val requestVerificationCodeResultMessage: LiveData<String> = _requestVerificationCodeResultMessage

    private val _smartLoginChecked: MutableLiveData<Boolean> = MutableLiveData(false)
    val smartLoginChecked: LiveData<Boolean> = _smartLoginChecked

    /**
     * Reads the stored credentials under PASSWORD_KEY_NAME, the same key name
     * trySaveCredentialsForSmartLogin writes with.
     */
    fun getCredentialsForSmartLogin(onUserNotAuthenticatedListener: KeyStoreUtils.OnUserNotAuthenticatedCallback): Pair<String, String> {
        return localUserProvider
            .userCredentials
            .getCredentialsWithFingerprint(PASSWORD_KEY_NAME, onUserNotAuthenticatedListener)
    }

    fun getFeedbackExtraText(loginError: DriverLoginResult.Error?): String {
        val stringBuilder = StringBuilder()
        if (loginError != null) {
            stringBuilder.append("Login Failed. Reason = ")
            stringBuilder.append(loginError)
        }
        stringBuilder.append("Login Method:")
        stringBuilder.append(loginUIState.value?.name).append('\n').append("Login Credentials:")
        stringBuilder.append(loginCredentials.userIdentification).append('\n').append("Region:").append(regionProvider.region).append('\n')

        return stringBuilder.toString()
    }

    /**
     * Expects a JSON object with string fields region, token and secret; optString turns a missing
     * field into an empty string, so absent and empty fail alike. Returns true only once the login
     * request has been started.
     */
    fun handleQRCodeResult(result: String?): Boolean {
        if (result == null) {
            BringgLog.error(TAG, "login with QRCode failed: QRCode is empty")
            return false
        }
        val jsonObject = try {
            JSONObject(result)
        } catch (e: JSONException) {
            e.printStackTrace()
            BringgLog.error(TAG, "login with QRCode failed: parse exception")
            return false
        }
        val region = regionProvider.region
        // A local setup keeps its own region instead of the one in the QR code
        val regionFromQR = if ("local" == region) "local" else jsonObject.optString("region")
        if (regionFromQR.isEmpty()) {
            BringgLog.error(TAG, "login with QRCode failed: region is empty")
            return false
        }
        val token = jsonObject.optString("token")
        val secret = jsonObject.optString("secret")
        if (token.isEmpty()) {
            BringgLog.error(TAG, "login with QRCode failed: token is empty")
            return false
        }
        if (secret.isEmpty()) {
            BringgLog.error(TAG, "login with QRCode failed: secret is empty")
            return false
        }
        showProgress(true)
        loginWithQRCode(regionFromQR, token, secret)
        return true
    }

    /**
     * isDeviceSecure exists from API 23 (M) on; a null KeyguardManager gives null, and comparing
     * with true then gives false.
     */
    fun isSmartLoginAllowedOnDevice(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?)?.isDeviceSecure == true

    /**
     * Credentials are kept so that, if the API answers with several merchants, loginWithMerchant
     * can resend them with the chosen merchant.
     */
    fun loginWithEmail(email: String, password: String, smartLoginCBChecked: Boolean) {
        showProgress(true)
        loginCredentials = LoginCredentials(email, password)
        _smartLoginChecked.value = smartLoginCBChecked
        loginApi.loginWithEmail(email, password, this)
    }

    fun loginWithMerchant(merchant: LoginMerchant) {
        showProgress(true)
        // A merchant with an OIDC config sends no password request; onShouldLoginWithSSO turns
        // progress off and posts the config so the screen starts SSO.
        merchant.oidcConfig?.let { oidcConfig ->
            onShouldLoginWithSSO(oidcConfig)
            return
        }

        when {
            loginUIState.value == LoginUIState.EMAIL || onLoginWithSmartLogin.value == true -> {
                reportAnalyticsEvent("login_with_merchant_and_mail")
                loginApi.loginWithEmailAndMerchant(
                    loginCredentials.userIdentification,
                    loginCredentials.authenticationCode!!,
                    merchant,
                    this
                )
            }

            // In the VERIFICATION form the stored code is the SMS verification code from
            // loginWithPhone.
            loginUIState.value == LoginUIState.VERIFICATION -> {
                reportAnalyticsEvent("login_with_merchant_and_phone")
                loginApi.loginWithPhoneAndMerchant(
                    loginCredentials.userIdentification,
                    loginCredentials.authenticationCode!!,
                    merchant,
                    this
                )
            }
        }
    }

    /**
     * The SSO authenticator reports back through the same LoginCallback methods as the other login
     * paths.
     */
    fun loginWithOIDCToken(activity: Activity, payload: SSORequestPayload) {
        BringgLog.info(LogTag.LOGIN, "login via sso auth payload")
        showProgress(true)
        reportAnalyticsEvent("oidc")
        ssoAuthenticator.login(activity, payload, this)
    }

    fun loginWithPhone(phone: String, verificationCode: String) {
        showProgress(true)
        reportAnalyticsEvent("phone")

        var phoneNumber = phone

        // A blank field, as after restoring the VERIFICATION form, falls back to the number
        // requestConfirmationCode saved under PREF_KEY_PHONE_NUMBER, or to an empty string if none
        // was saved.
        if (phoneNumber.isEmpty()) {
            phoneNumber = sharedPreferencesWrapper.getString(PREF_KEY_PHONE_NUMBER, "")
        }

        this.loginCredentials = LoginCredentials(phoneNumber, verificationCode)

        loginApi.loginWithPhone(phoneNumber, verificationCode, this)
    }

    fun loginWithQRCode(region: String, token: String, secret: String) {
        BringgLog.info(LogTag.LOGIN, "login via qr, region=$region")
        showProgress(true)
        reportAnalyticsEvent("qr_login")
        loginApi.loginWithQRCode(region, token, secret, this)
    }

    /**
     * The callbacks use postValue, so they may be called from a background thread; each clears
     * progress before posting.
     */
    override fun onLoginFailed(loginError: LoginError) {
        showProgress(false)
        _onLoginResult.postValue(DriverLoginResult(loginError))
    }

    override fun onLoginMultipleResults(merchants: List<LoginMerchant>) {
        showProgress(false)
        _onLoginResult.postValue(DriverLoginResult(merchants))
    }

    override fun onLoginSuccess() {
        showProgress(false)
        _onLoginResult.postValue(DriverLoginResult())
    }

    fun onLoginUIStateChange(uiState: LoginUIState) {
        _loginUIState.value = uiState
    }

    /**
     * Starts the OIDC flow with the config that onShouldLoginWithSSO posted in onLoginResult.
     */
    fun onLoginWithSSO(
        activity: Activity,
        openIdConnectLoginConfig: OpenIdConnectLoginConfig
    ) {
        ssoAuthenticator.login(activity, openIdConnectLoginConfig, this)
    }

    fun onLoginWithSmartLogin() {
        _onLoginWithSmartLogin.value = true
    }

    override fun onShouldLoginWithSSO(config: OpenIdConnectLoginConfig) {
        showProgress(false)
        _onLoginResult.postValue(DriverLoginResult(config))
    }

    /**
     * A message is posted on both success and failure; the email fills the placeholder
     * "email_address_for_recovery" in one string and "username" in the other.
     */
    fun recoverPassword(email: String) {
        showProgress(true)
        loginApi.forgotPassword(email, object : ResultCallback<ResetPasswordRequestCallback> {
            override fun onResult(resetPasswordRequestCallback: ResetPasswordRequestCallback) {
                showProgress(false)
                val resendPasswordMsg: String = if (resetPasswordRequestCallback.success()) {
                    BringgResources
                        .getStringFormat(R.string.password_on_the_way)
                        .with("email_address_for_recovery", email)
                        .format()
                } else {
                    BringgResources
                        .getStringFormat(R.string.password_resend_failed)
                        .with("username", email)
                        .format()
                }
                _passwordRecoverResultMessage.postValue(resendPasswordMsg)
            }
        })
    }

    /**
     * Every event is named "user_login_attempt"; the method parameter tells the paths apart, and
     * region is read at the moment of logging.
     */
    internal fun reportAnalyticsEvent(loginType: String) {
        val event: AnalyticsEvent = AnalyticsEvent("user_login_attempt")
            .withParameter("method", loginType)
            .withParameter("region", regionProvider.region)

        Analytics.log(event)
    }

    /**
     * The number is saved before the request so loginWithPhone can still find it if the field is
     * empty later. Success moves the screen to the VERIFICATION form; failure posts a message
     * whose "error_reason" placeholder is filled with the phone number.
     */
    fun requestConfirmationCode(phone: String) {
        BringgLog.info(TAG, "request confirmation code for phone $phone")

        showProgress(true)
        reportAnalyticsEvent("request_confirmation")
        loginCredentials = LoginCredentials(phone, null)

        sharedPreferencesWrapper.edit().putString(PREF_KEY_PHONE_NUMBER, phone).apply()

        loginApi.requestConfirmation(
            phone,
            object : ResultCallback<PhoneVerificationCodeRequest> {
                override fun onResult(result: PhoneVerificationCodeRequest) {
                    showProgress(false)
                    if (result.success()) {
                        onLoginUIStateChange(LoginUIState.VERIFICATION)
                    } else {
                        val requestConfirmationMsg = BringgResources
                            .getStringFormat(R.string.error_request_confirmation)
                            .with("error_reason", phone)
                            .format()
                        _requestVerificationCodeResultMessage.postValue(requestConfirmationMsg)
                    }
                }
            })
    }

    fun restoreLastLoginState() {
        // With nothing saved the default is the PHONE ordinal. Values are enum ordinals, so
        // reordering LoginUIState would change which form a saved value restores.
        val lastLoginScreen = sharedPreferencesWrapper.getInt(PREF_KEY_LAST_LOGIN_FORM, LoginUIState.PHONE.ordinal)

        // An ordinal that matches none of the listed states leaves loginUIState unchanged.
        when {
            lastLoginScreen == LoginUIState.PHONE.ordinal -> {
                onLoginUIStateChange(LoginUIState.PHONE)
            }

            lastLoginScreen == LoginUIState.EMAIL.ordinal -> {
                onLoginUIStateChange(LoginUIState.EMAIL)
            }

            lastLoginScreen == LoginUIState.VERIFICATION.ordinal -> {
                onLoginUIStateChange(LoginUIState.VERIFICATION)
            }

            lastLoginScreen == LoginUIState.RECOVER_PASS.ordinal -> {
                onLoginUIStateChange(LoginUIState.RECOVER_PASS)
            }

            lastLoginScreen == LoginUIState.QR_CODE.ordinal -> {
                onLoginUIStateChange(LoginUIState.QR_CODE)
            }
        }

        // The saved key is removed after reading, so one save restores the form only once.
        sharedPreferencesWrapper.Editor().remove(PREF_KEY_LAST_LOGIN_FORM).apply()
    }

    /**
     * Stores the current form's ordinal for restoreLastLoginState; loginUIState must already have
     * a value.
     */
    fun saveLoginState() {
        sharedPreferencesWrapper.edit()
            ?.putInt(
                PREF_KEY_LAST_LOGIN_FORM,
                loginUIState.value!!.ordinal
            )
            ?.apply()
    }

    /**
     * Both the device check and stored smart-login credentials are needed before the layout is
     * offered.
     */
    fun shouldDisplaySmartLoginLayout(context: Context): Boolean {
        return isSmartLoginAllowedOnDevice(context) &&
                localUserProvider.userCredentials.hasSmartLoginCredentials()
    }

    fun showProgress(show: Boolean) {
        _showProgress.value = show
    }

    fun showTroubleLoginDialog(show: Boolean) {
        _showTroubleLoginDialog.value = show
    }

    /**
     * Returns true only when the device has a secure lock screen and the store reports the
     * password saved; authenticationCode must be non-null, as set by loginWithEmail or
     * loginWithPhone.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun trySaveCredentialsForSmartLogin(context: Context, onUserNotAuthenticatedCallback: KeyStoreUtils.OnUserNotAuthenticatedCallback): Boolean {
        if (isSmartLoginAllowedOnDevice(context)) {
            val saved = localUserProvider.userCredentials.encryptAndStorePassword(
                loginCredentials.userIdentification,
                PASSWORD_KEY_NAME,
                loginCredentials.authenticationCode!!,
                onUserNotAuthenticatedCallback
            )
            if (saved) {
                reportAnalyticsEvent("smart_login_saved")
                return true
            }
        }

        return false
    }

    /**
     * Overload of onLoginSuccess that passes the LoginEvent on inside the posted result.
     */
    override fun onLoginSuccess(event: LoginEvent) {
        showProgress(false)
        _onLoginResult.postValue(DriverLoginResult(event))
    }

    companion object {
        /**
         * These keys name values already stored on devices, so renaming one leaves the old stored
         * value unread.
         */
        const val PREF_KEY_LAST_LOGIN_FORM = "last_login_screen"
        const val PREF_KEY_PHONE_NUMBER = "phone number"
        const val PASSWORD_KEY_NAME = "pkm_key"
        const val TAG = "LoginViewModel"
    }
}
