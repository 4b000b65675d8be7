package evlaria.driver.infrastructure

import evlaria.account.LoginMerchant
import evlaria.content.ResultCallback
import evlaria.driver.model.result.DriverLoginResult
import evlaria.driver.model.result.PhoneVerificationRequestResult
import evlaria.driver.model.result.ResetPasswordRequestResult

/**
 * Each login overload reports its outcome through the callback rather than returning a value, so
 * callers must wait for the callback before relying on login state.
 */
interface DriverAuthenticationActions {
    /**
     * Logs driver using email and password
     * @param email driver email
     * @param password driver password
     * @param loginMerchant login data to be used by SAAS
     * @param callback callback, returns DriverLoginResult to the callback
     */
    fun loginWithEmail(email: String, password: String, loginMerchant: LoginMerchant, callback: ResultCallback<DriverLoginResult>)

    /**
     * Logs driver using OIDC token
     * @param region the country prefix of the region
     * @param token the token
     * @param callback callback, returns DriverLoginResult to the callback.
     */
    fun loginWithOIDCToken(region: String, token: String, callback: ResultCallback<DriverLoginResult>)

    /**
     * Logs driver using email and password
     * @param email driver email
     * @param password driver password
     * @param callback callback, returns DriverLoginResult to the callback
     */
    fun loginWithEmail(email: String, password: String, callback: ResultCallback<DriverLoginResult>)

    /**
     * Logs driver using a token and its secret.
     * @param region the country prefix of the region
     * @param token the token
     * @param secret the token secret
     * @param callback callback, returns DriverLoginResult to the callback.
     */
    fun loginWithTokenAndSecret(region: String, token: String, secret: String, callback: ResultCallback<DriverLoginResult>)

    /**
     * Tries to login driver using phone number and verification code received in pin_code
     * @param phone driver phone number
     * @param verificationCode one time  verification code
     * @param loginMerchant login data to be used by SAAS
     * @param callback callback, returns DriverLoginResult to the callback
     */
    fun loginWithPhone(phone: String, verificationCode: String, loginMerchant: LoginMerchant, callback: ResultCallback<DriverLoginResult>)

    /**
     * Tries to login driver using phone number and verification code received in pin_code
     * @param phone driver phone number
     * @param verificationCode one time  verification code
     * @param callback callback, returns DriverLoginResult to the callback
     */
    fun loginWithPhone(phone: String, verificationCode: String, callback: ResultCallback<DriverLoginResult>)

    /**
     * Logs out the user account.
     */
    fun logout()

    /**
     * Initiate password reset request for the given email.
     * @param email the driver email to send reset link
     * @param callback result callback
     */
    fun requestResetPasswordLink(email: String, callback: ResultCallback<ResetPasswordRequestResult>)

    /**
     * Requests a verification code for the phone; the code it sends is what loginWithPhone takes
     * as verificationCode.
     */
    fun requestPhoneVerification(phone: String, callback: ResultCallback<PhoneVerificationRequestResult>)
}
