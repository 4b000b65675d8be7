/*
 * Receives a login result and passes it to the user account for dispatch, together with the
 * caller's callback and a credentials type chosen from kind. The merchant is only logged.
 */
package account.login

import evlaria.account.LoginCallback
import evlaria.account.LoginMerchant
import evlaria.account.LoginResponse
import evlaria.account.LoginResultCallback
import evlaria.account.UserAccount
import evlaria.logging.BringgLog
import evlaria.logging.LogTag

class LoginResponseCallback(
    private val userAccount: UserAccount,
    private val merchant: LoginMerchant?,
    private val callback: LoginCallback,
    private val kind: Int,
) : LoginResultCallback {
    /**
     * Kind 0 is an email login and kind 1 a phone login; the kind names the credentials type.
     */
    override fun onLoginResult(result: LoginResponse) {
        BringgLog.info(LogTag.LOGIN, "login response, merchant=$merchant")
        // Any kind other than 0 counts as a phone login.
        userAccount.dispatchLoginResponse(if (kind == 0) "email" else "phone", callback, result)
    }
}
