/*
 * Adapts the lower-level login callbacks to a single ResultCallback of DriverLoginResult. Each
 * outcome is wrapped in a DriverLoginResult built from its argument and delivered through
 * resultExecutor, so the caller receives it on that executor rather than on the thread that
 * reported it.
 */
package evlaria.driver.implementation

import evlaria.account.LoginCallback
import evlaria.account.LoginError
import evlaria.account.LoginEvent
import evlaria.account.LoginMerchant
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.content.ResultCallback
import evlaria.driver.model.result.DriverLoginResult
import evlaria.logging.BringgLog

import java.util.concurrent.Executor

internal class DriverSdkLoginCallback(
    private val resultExecutor: Executor,
    private val callback: ResultCallback<DriverLoginResult>
): LoginCallback {

    private val logTag = "DriverSdkLoginCallback"

    override fun onLoginFailed(loginError: LoginError) {
        BringgLog.error(logTag, "got login error response, loginError={$loginError")
        resultExecutor.execute {
            callback.onResult(DriverLoginResult(loginError))
        }
    }

    override fun onLoginMultipleResults(merchants: List<LoginMerchant>) {
        // Multiple merchants and SSO are logged as errors but still passed on, carrying the
        // merchant list or the SSO config for the caller.
        BringgLog.error(logTag, "got multiple merchant response, customer interface doesn't support multiple merchants, merchants=$merchants")
        resultExecutor.execute {
            callback.onResult(DriverLoginResult(merchants))
        }
    }

    override fun onShouldLoginWithSSO(config: OpenIdConnectLoginConfig) {
        BringgLog.error(logTag, "got merchant sso login response, customer interface doesn't support sso login, config=$config")
        resultExecutor.execute {
            callback.onResult(DriverLoginResult(config))
        }
    }

    override fun onLoginSuccess() {
        resultExecutor.execute {
            // The no-argument result stands for success.
            callback.onResult(DriverLoginResult())
        }
    }
}
