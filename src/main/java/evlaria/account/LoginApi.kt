package evlaria.account

import evlaria.content.ResultCallback

@JvmSuppressWildcards
interface LoginApi {
    /**
     * Authenticates with email,password
     */
    fun loginWithEmail(email: String, password: String, callback: LoginCallback)

    /**
     * Double check the merchant sent was returned by server as login option
     */
    fun loginWithEmailAndMerchant(
        email: String,
        password: String,
        merchant: LoginMerchant,
        callback: LoginCallback
    )

    /**
     * The verificationCode is the one sent to the phone by requestConfirmation.
     */
    fun loginWithPhone(phone: String, verificationCode: String, callback: LoginCallback)

    /**
     * Double check the merchant sent was returned by server as login option
     */
    fun loginWithPhoneAndMerchant(
        phone: String,
        verificationCode: String,
        merchant: LoginMerchant,
        callback: LoginCallback
    )

    /**
     * The QR flow, OIDC login and refreshTokens all take a region as well as tokens.
     */
    fun loginWithQRCode(
        region: String,
        token: String,
        secret: String,
        callback: LoginCallback
    )
    /**
     * Unlike the QR login, only a token is passed here, with no secret.
     */
    fun loginWithOIDCToken(
        region: String,
        token: String,
        callback: LoginCallback
    )

    /**
     * Requests reset user password.
     *
     * @param email Email address for which password reset should be requested.
     */
    fun forgotPassword(
        email: String,
        requestCallback: ResultCallback<ResetPasswordRequestCallback>
    )

    /**
     * Must be called before loginWithPhone so the user has a verification code to enter.
     */
    fun requestConfirmation(phone: String, callbackPhoneVerificationCode: ResultCallback<PhoneVerificationCodeRequest>)

    /**
     * Uses the same region, token and secret arguments as loginWithQRCode, but reports a
     * TokensRefreshStage instead of login outcomes.
     */
    fun refreshTokens(
        region: String,
        token: String,
        secret: String,
        callback: ResultCallback<TokensRefreshStage>
    )
}
