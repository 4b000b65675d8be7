/*
 * Declares the account operations: token refresh, login by email, phone code, QR code or OIDC
 * token, password resend, phone code request and logout. Login methods return a LoginResponse
 * directly, whereas logout reports through a nullable callback.
 */
package evlaria.connection.http.api

import evlaria.account.LoginResponse
import evlaria.connection.http.callbacks.ResponseCallback

interface AuthenticationApi {
    fun refreshTokens(url: String): LoginResponse
    fun loginWithEmail(email: String, password: String, merchantUuid: String?): LoginResponse
    fun loginWithPhone(phone: String, verificationCode: String, merchantUuid: String?, countryCode: String): LoginResponse
    fun requestResendPassword(email: String): Boolean
    fun logout(callback: ResponseCallback?)
    fun loginWithQRCode(token: String, secret: String): LoginResponse
    fun loginWithOIDCToken(token: String): LoginResponse
    fun requestPhoneVerificationCode(phone: String): Boolean
    fun createLoginUrl(token: String, secret: String): String
}
