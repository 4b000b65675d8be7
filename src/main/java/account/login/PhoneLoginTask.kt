/*
 * Keeps the phone credentials and region code until run, then starts a phone login on the user
 * account. The result goes to the caller's callback.
 */
package account.login

import evlaria.account.LoginCallback
import evlaria.account.UserAccount

class PhoneLoginTask(
    private val userAccount: UserAccount,
    private val phoneNumber: String,
    private val password: String,
    private val regionCode: String,
    private val callback: LoginCallback,
) : Runnable {
    /**
     * Logs in by phone with no merchant selected, once the endpoints are refreshed.
     */
    override fun run() { userAccount.loginWithPhone(phoneNumber, password, regionCode, null, callback) }
}
