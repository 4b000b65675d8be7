/*
 * Turns a no-argument function call into a login success notification.
 */
package account.login

import evlaria.account.LoginCallback

class LoginSuccessCallback(private val callback: LoginCallback) : () -> Unit {
    override fun invoke() { callback.onLoginSuccess() }
}
