/*
 * Declares two ways to start SSO login, from a request payload or from a resolved OpenID Connect
 * config, both reporting through a LoginCallback.
 */
package com.galvoria.client.controllers.login

import android.app.Activity
import evlaria.account.LoginCallback
import evlaria.account.oidc.OpenIdConnectLoginConfig

interface SSOAuthenticator {
    fun login(activity: Activity, payload: SSORequestPayload, loginCallback: LoginCallback)
    fun login(activity: Activity, config: OpenIdConnectLoginConfig, loginCallback: LoginCallback)
}
