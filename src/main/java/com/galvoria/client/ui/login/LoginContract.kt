/*
 * Sets the contract between the login screen and its presenter. The presenter receives UI state
 * changes and login results from the view. It answers through View calls that switch screens, show
 * errors or dialogs, and report the outcome of a login. This includes login with several merchants
 * and SSO.
 */
package com.galvoria.client.ui.login

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.ProgressViewable
import evlaria.account.LoginEvent
import evlaria.account.LoginMerchant
import evlaria.account.oidc.OpenIdConnectLoginConfig
import evlaria.driver.model.result.DriverLoginResult

interface LoginContract {
    interface View : ProgressViewable {
        fun showEmailLoginScreen()

        fun showLoginFailedDialog(id: Int, loginError: DriverLoginResult.Error?)
        fun showPasswordRecoveryScreen()
        fun showPhoneLoginScreen()
        fun showQrCodeLoginScreen()
        fun showVerificationScreen()

        fun handleCredentialsLoginError()
        fun handleTimeoutLoginError()

        fun onLoginSuccess()
        /**
         * Receives a success that carries an extra event, such as a translations failure, which
         * the view may handle before the plain onLoginSuccess.
         */
        fun onLoginSuccess(event: LoginEvent)
        fun onLoginWithMultiMerchants(userMerchantList: List<LoginMerchant>)
        fun onLoginWithSSO(openIdConnectLoginConfig: OpenIdConnectLoginConfig)

    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Maps a LoginUIState to one of the View's show*Screen calls.
         */
        abstract fun changeUIStateFragment(uiState: LoginUIState)
        abstract fun onLoginResult(result: DriverLoginResult)
    }
}
