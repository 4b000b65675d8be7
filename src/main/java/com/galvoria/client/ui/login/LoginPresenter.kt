/*
 * Turns login UI states and sign-in results into calls on the attached view, choosing a screen,
 * dialog or handler per case. Branches that reach the view use !!, so they throw when no view is
 * attached.
 */
package com.galvoria.client.ui.login

import com.galvoria.client.R
import evlaria.driver.model.result.DriverLoginResult
import evlaria.logging.BringgLog

class LoginPresenter : LoginContract.Presenter() {
    val tag: String = "LoginPresenter"

    /**
     * Change the main fragment displays in the screen according to what state we got
     *
     * @param uiState
     * state of ui, switch will display different fragment in each state
     */
    override fun changeUIStateFragment(uiState: LoginUIState) {
        when (uiState) {
            LoginUIState.PHONE -> view!!.showPhoneLoginScreen()
            LoginUIState.EMAIL -> view!!.showEmailLoginScreen()
            LoginUIState.VERIFICATION -> view!!.showVerificationScreen()
            LoginUIState.QR_CODE -> view!!.showQrCodeLoginScreen()
            LoginUIState.RECOVER_PASS -> view!!.showPasswordRecoveryScreen()
        }
    }

    /**
     * Successes go straight to the view, while failures are first logged and then dispatched by
     * error kind.
     */
    override fun onLoginResult(result: DriverLoginResult) {
        if (result.success) {
            BringgLog.info(tag, "login succeeded")
            view!!.onLoginSuccess()
        } else {
            BringgLog.error(tag, "login failed: " + result.error)
            when (result.error) {
                DriverLoginResult.Error.MULTIPLE_MERCHANTS -> view!!.onLoginWithMultiMerchants(result.userMerchantList)
                // A LOGIN_EVENT result is a failure that still ends in onLoginSuccess, carrying
                // its event, and a null loginEvent throws.
                DriverLoginResult.Error.LOGIN_EVENT -> view!!.onLoginSuccess(result.loginEvent!!)
                DriverLoginResult.Error.LOGIN_WITH_OIDC -> view!!.onLoginWithSSO(result.openIdConnectLoginConfig!!)
                // A cancelled login is logged as a failure but changes nothing on screen.
                DriverLoginResult.Error.LOGIN_CANCELED -> {
                }
                DriverLoginResult.Error.TIMEOUT -> view!!.handleTimeoutLoginError()
                DriverLoginResult.Error.NOT_A_DRIVER -> view!!.showLoginFailedDialog(
                    R.string.error_login_not_a_driver,
                    result.error
                )
                DriverLoginResult.Error.NETWORK_ERROR -> view!!.showLoginFailedDialog(
                    R.string.connection_error_title,
                    result.error
                )
                // Bad credentials go to their own handler instead of a dialog, and any unlisted
                // error falls to the general message.
                DriverLoginResult.Error.INVALID_CREDENTIALS -> view!!.handleCredentialsLoginError()
                else -> view!!.showLoginFailedDialog(R.string.general_error, result.error)
            }
        }
    }
}
