/*
 * Models a driver login outcome in which a null error means success. Each secondary constructor
 * pairs an Error with its payload, so merchant lists, OIDC configs and login events all report
 * success as false. @Parcelize generates the Parcelable code, so instances can be passed through
 * Android bundles and intents.
 */
package evlaria.driver.model.result

import android.os.Parcelable
import evlaria.account.LoginError
import evlaria.account.LoginEvent
import evlaria.account.LoginMerchant
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.util.annotations.Mockable
import kotlinx.parcelize.Parcelize

@Mockable
@Parcelize
data class DriverLoginResult(
    val error: Error? = null,
    val userMerchantList: List<LoginMerchant> = listOf(),
    val openIdConnectLoginConfig: OpenIdConnectLoginConfig? = null,
    val loginEvent: LoginEvent? = null
) : Parcelable {
    /**
     * Derived from error alone, so it stays false even when the result also carries merchants or a
     * config.
     */
    val success: Boolean get() = error == null

    /**
     * For example, passing two merchants gives error MULTIPLE_MERCHANTS with success false, and
     * the caller then has to pick one of them.
     */
    constructor(userMerchantList: List<LoginMerchant>)
        : this(Error.MULTIPLE_MERCHANTS, userMerchantList)

    constructor(loginError: LoginError)
        : this(Error.from(loginError))

    constructor(openIdConnectLoginConfig: OpenIdConnectLoginConfig)
        : this(Error.LOGIN_WITH_OIDC, openIdConnectLoginConfig = openIdConnectLoginConfig)

    constructor(event: LoginEvent) : this(Error.LOGIN_EVENT, loginEvent = event)

    enum class Error {
        INVALID_RESPONSE,
        LOGIN_CANCELED,
        USER_LOCKED,
        NOT_A_DRIVER,
        LOGIN_WITH_OIDC,
        NETWORK_ERROR,
        TIMEOUT,
        INVALID_CREDENTIALS,
        REJECTED_BY_REMOTE,
        INVALID_REGION,
        MULTIPLE_MERCHANTS,
        LOGIN_EVENT;

        companion object {
            /**
             * The when has no else branch, so it compiles only while it covers every LoginError
             * value, and each new value must be mapped here. MULTIPLE_MERCHANTS and LOGIN_EVENT
             * never come from this mapping.
             */
            fun from(loginError: LoginError) = when (loginError) {
                LoginError.INVALID_RESPONSE -> INVALID_RESPONSE
                LoginError.CANCELED -> LOGIN_CANCELED
                LoginError.LOCKED -> USER_LOCKED
                LoginError.UNAUTHORIZED_AS_DRIVER -> NOT_A_DRIVER
                LoginError.OPEN_ID_CONNECT -> LOGIN_WITH_OIDC
                LoginError.TIMEOUT -> TIMEOUT
                LoginError.CONNECTIVITY -> NETWORK_ERROR
                LoginError.INVALID_CREDENTIALS -> INVALID_CREDENTIALS
                LoginError.UNKNOWN -> REJECTED_BY_REMOTE
                LoginError.INVALID_REGION -> INVALID_REGION
            }
        }
    }
}
