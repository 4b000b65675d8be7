/*
 * Adapts LoginCallback results into TokensRefreshStage values. Success maps to LOGIN_SUCCESS.
 * Failure, a multi-merchant result or an SSO requirement maps to LOGIN_ERROR. Each result is
 * posted to the main thread, and nothing is reported when the callback is null.
 */
package evlaria.account

import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.content.ResultCallback

class UserLoginCallback(private val executor: LoginTokenActionExecutor,
                        private val callback: ResultCallback<TokensRefreshStage>?) : LoginCallback {
    /**
     * The event is ignored; only success matters here.
     */
    override fun onLoginSuccess(event: LoginEvent) {
        onLoginSuccess()
    }

    override fun onLoginFailed(loginError: LoginError) {
        callback?.run {
            executor.executors.mainThread().execute { onResult(TokensRefreshStage.LOGIN_ERROR) }
        }
    }

    /**
     * A merchant choice cannot be made in this flow, so it counts as a failure.
     */
    override fun onLoginMultipleResults(merchants: List<LoginMerchant>) {
        onLoginFailed(LoginError.INVALID_RESPONSE)
    }

    override fun onLoginSuccess() {
        callback?.run {
            executor.executors.mainThread().execute { onResult(TokensRefreshStage.LOGIN_SUCCESS) }
        }
    }

    override fun onShouldLoginWithSSO(config: OpenIdConnectLoginConfig) {
        onLoginFailed(LoginError.INVALID_RESPONSE)
    }

}
