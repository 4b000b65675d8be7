/*
 * Adapts the driver-facing authentication interface onto LoginApi and LogoutApi, passing arguments
 * straight through to the matching LoginApi call. Every login variant hands LoginApi a new
 * DriverSdkLoginCallback built from mainThreadExecutor and the caller's callback. The
 * phone-verification and password-reset requests instead wrap the caller's callback in an inline
 * adapter that converts the account-layer result into the driver result type. Logout is
 * fire-and-forget, and no state is kept between calls.
 */
package evlaria.driver.implementation

import evlaria.account.LoginApi
import evlaria.account.LoginMerchant
import evlaria.account.LogoutApi
import evlaria.account.PhoneVerificationCodeRequest
import evlaria.account.ResetPasswordRequestCallback
import evlaria.content.ResultCallback
import evlaria.driver.infrastructure.DriverAuthenticationActions
import evlaria.driver.model.result.DriverLoginResult
import evlaria.driver.model.result.PhoneVerificationRequestResult
import evlaria.driver.model.result.ResetPasswordRequestResult

import java.util.concurrent.Executor

internal class DriverSdkAuthenticationActions(private val loginApi: LoginApi, private val logoutApi: LogoutApi, private val mainThreadExecutor: Executor) :
    DriverAuthenticationActions {

    override fun loginWithEmail(email: String, password: String, callback: ResultCallback<DriverLoginResult>) {
        // Each call builds its own DriverSdkLoginCallback, so concurrent logins never share a
        // callback wrapper.
        loginApi.loginWithEmail(email, password, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }

    override fun loginWithOIDCToken(region: String, token: String, callback: ResultCallback<DriverLoginResult>) {
        loginApi.loginWithOIDCToken(region, token, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }

    override fun loginWithPhone(phone: String, verificationCode: String, callback: ResultCallback<DriverLoginResult>) {
        loginApi.loginWithPhone(phone, verificationCode, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }

    override fun loginWithTokenAndSecret(region: String, token: String, secret: String, callback: ResultCallback<DriverLoginResult>) {
        // The token-and-secret pair is sent through LoginApi's QR-code login, with region passed
        // along unchanged.
        loginApi.loginWithQRCode(region, token, secret, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }

    /**
     * No callback is taken, so the caller gets no report of whether logout finished or failed.
     */
    override fun logout() {
        logoutApi.logout()
    }

    override fun requestPhoneVerification(phone: String, callback: ResultCallback<PhoneVerificationRequestResult>) {
        // Unlike the login paths, mainThreadExecutor is not used here, so the caller's callback
        // runs on whatever thread LoginApi delivers its result.
        loginApi.requestConfirmation(phone, object : ResultCallback<PhoneVerificationCodeRequest> {
            override fun onResult(result: PhoneVerificationCodeRequest) {
                // Only the error mapped by Error.from(result) is carried into
                // PhoneVerificationRequestResult; nothing else from the request result is copied.
                callback.onResult(PhoneVerificationRequestResult(PhoneVerificationRequestResult.Error.from(result)))
            }
        })
    }

    override fun requestResetPasswordLink(email: String, callback: ResultCallback<ResetPasswordRequestResult>) {
        loginApi.forgotPassword(email, object : ResultCallback<ResetPasswordRequestCallback> {
            override fun onResult(result: ResetPasswordRequestCallback) {
                // As with phone verification, the result is converted in place and delivered
                // without switching threads.
                callback.onResult(ResetPasswordRequestResult(ResetPasswordRequestResult.Error.from(result)))
            }
        })
    }

    /**
     * The merchant overloads differ from the plain ones only in which LoginApi method they call.
     */
    override fun loginWithEmail(email: String, password: String, merchant: LoginMerchant, callback: ResultCallback<DriverLoginResult>) {
        loginApi.loginWithEmailAndMerchant(email, password, merchant, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }

    override fun loginWithPhone(phone: String, verificationCode: String, merchant: LoginMerchant, callback: ResultCallback<DriverLoginResult>) {
        loginApi.loginWithPhoneAndMerchant(phone, verificationCode, merchant, DriverSdkLoginCallback(mainThreadExecutor, callback))
    }
}
