/*
 * Runs SSO login in two stages. The payload overload fetches an OpenID Connect config on the
 * network executor and passes it to the main-thread executor, which then calls the config
 * overload. That overload signs in through an OIDC client and exchanges the ID token through
 * loginApi. Each failure ends in onLoginFailed with OPEN_ID_CONNECT, or with CANCELED when the
 * user cancels.
 */
package com.galvoria.client.controllers.login

import android.app.Activity
import com.galvoria.client.auth.oidc.OIDCAuthenticationClientFactory
import com.galvoria.client.auth.oidc.OIDCAuthorizationException
import com.galvoria.client.auth.oidc.OIDCConfiguration
import com.galvoria.client.auth.oidc.OIDCSession
import com.galvoria.client.auth.oidc.OIDCSignInListener
import evlaria.account.LoginApi
import evlaria.account.LoginCallback
import evlaria.account.LoginError
import evlaria.account.oidc.OpenIdConnectDataProvider
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

@Mockable
open class SSOClient constructor(
        private val oidcClientFactory: OIDCAuthenticationClientFactory,
        private val openIdConnectDataProvider: OpenIdConnectDataProvider,
        private val loginApi: LoginApi,
        private val executors: Executors
) : SSOAuthenticator {
    private val TAG = SSOClient::class.java.simpleName

    open fun createOIDCConfiguration(config: OpenIdConnectLoginConfig): OIDCConfiguration {
        // Uses only the first redirect and logout redirect URIs; first() throws
        // NoSuchElementException if either list is empty. The scope is fixed to "openid profile".
        return OIDCConfiguration(
            config.clientId,
            config.redirectUris.first(),
            config.issuer,
            "openid profile",
            config.logoutRedirectUris.first())
    }

    override fun login(activity: Activity, payload: SSORequestPayload, loginCallback: LoginCallback) {
        // Returns at once; the outcome arrives later through loginCallback.
        executors.network().execute(ConfigFetchTask(payload, activity, loginCallback))
    }

    override fun login(activity: Activity, config: OpenIdConnectLoginConfig, loginCallback: LoginCallback) {
        val authenticationClient = oidcClientFactory.getAuthenticationClient(activity, createOIDCConfiguration(config))
        authenticationClient.signIn(activity, object : OIDCSignInListener {
            override fun onUserAuthorized(session: OIDCSession) {
                val token = session.tokens.idToken
                // Only the ID token is used, and a session without one is treated as an OIDC
                // failure.
                if (token != null) {
                    loginApi.loginWithOIDCToken(config.region, token, loginCallback)
                } else {
                    BringgLog.error(LogTag.LOGIN, "oidc token is null")
                    loginCallback.onLoginFailed(LoginError.OPEN_ID_CONNECT)
                }
            }

            override fun onError(ex: OIDCAuthorizationException) {
                BringgLog.error(LogTag.LOGIN, "oidc error: $ex")
                loginCallback.onLoginFailed(LoginError.OPEN_ID_CONNECT)
            }

            override fun onUserCanceled() {
                loginCallback.onLoginFailed(LoginError.CANCELED)
            }
        })
    }

    private inner class ConfigFetchTask(private val payload: SSORequestPayload, private val activity: Activity, private val callback: LoginCallback) : Runnable {
        override fun run() {
            // This blocking fetch runs on the network executor, and a null config is passed on to
            // be rejected on the main thread.
            val config = openIdConnectDataProvider.getOpenIdConnectLoginConfig(payload.merchantUuid, "urn:x-bringg:client:drv")
            // The handler, and so the sign-in that uses the activity, runs on the main-thread
            // executor.
            executors.mainThread().execute(ConfigLoginHandler(config))
        }

        private inner class ConfigLoginHandler(private val config: OpenIdConnectLoginConfig?) : Runnable {
            override fun run() {
                // A null or invalid config ends login before any OIDC client is created.
                if (config == null || !config.isValid) {
                    BringgLog.error(LogTag.LOGIN, "failed to get oidc login config: $config")
                    callback.onLoginFailed(LoginError.OPEN_ID_CONNECT)
                } else {
                    // Calls the outer SSOClient overload that takes a config.
                    login(activity, config, callback)
                }
            }
        }
    }
}
