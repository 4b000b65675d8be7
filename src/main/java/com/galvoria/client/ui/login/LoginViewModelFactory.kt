/*
 * Builds a LoginViewModel from one SDK client, which serves as its login API, local user provider,
 * region provider and shared-preferences source. It also wires an SSOClient from a new OIDC
 * authentication client factory and the client's OpenID Connect data provider, login API and
 * executors.
 */
package com.galvoria.client.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.auth.oidc.OIDCAuthenticationClientFactory
import com.galvoria.client.controllers.login.SSOClient
import evlaria.BringgSDKClient

class LoginViewModelFactory(private val sdkClientInstance: BringgSDKClient) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a LoginViewModel is always built, so the unchecked cast to T holds
     * only when LoginViewModel is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val loginApi = sdkClientInstance.loginApi
        val authenticationClientFactory = OIDCAuthenticationClientFactory()
        val oidProvider = sdkClientInstance.openIdConnectDataProvider
        val loginApiForSSO = sdkClientInstance.loginApi
        val executors = sdkClientInstance.sdkExecutors

        return LoginViewModel(
            loginApi = loginApi,
            localUserProvider = sdkClientInstance,
            regionProvider = sdkClientInstance,
            ssoAuthenticator = SSOClient(
                authenticationClientFactory,
                oidProvider,
                loginApiForSSO,
                executors
            ),
            sharedPreferencesWrapper = sdkClientInstance.sharedPreferencesWrapper
        ) as T
    }
}
