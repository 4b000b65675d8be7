package evlaria.account

import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.logging.BringgLog
import evlaria.logging.LogTag

/**
 * Exactly which callback fires on each outcome is up to the implementation of LoginApi.
 */
interface LoginCallback {
    /**
     * Logged in to Bringg successfully.
     */
    fun onLoginSuccess()

    /**
     * Results for login query were undistinguishable.
     *
     * @param merchants List of unique merchants under which the logged in data holder belongs.
     */
    fun onLoginMultipleResults(merchants: List<LoginMerchant>)

    /**
     * Login attempt failed.
     *
     * @param loginError Reason for login failure.
     */
    fun onLoginFailed(loginError: LoginError)

    /**
     * when SSO is enabled we need to transfer a info to login with SSO
     */
    fun onShouldLoginWithSSO(config: OpenIdConnectLoginConfig)

    /**
     *  Logged in to Bringg successfully with [LoginEvent]
     */
    fun onLoginSuccess(event: LoginEvent) {
        // The event is only logged here. Implementers that need it must override this method.
        BringgLog.info(LogTag.LOGIN, "onLoginSuccess() called with: event = [$event]")
        // By default this delegates to the no-argument overload, so the event counts as a success.
        onLoginSuccess()
    }
}
