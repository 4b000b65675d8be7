/*
 * Starts a server logout with itself as the response callback. Both the success and the error path
 * end by clearing the stored credentials on the user account.
 */
package account.login

import evlaria.account.UserAccount
import evlaria.connection.http.api.AuthenticationApi
import evlaria.connection.http.callbacks.ResponseCallback
import org.json.JSONObject

class LogoutTask(
    private val userAccount: UserAccount,
    private val api: AuthenticationApi,
    val kind: Int,
) : Runnable, ResponseCallback {
    /**
     * Logs out on the server; the credentials are cleared when it answers.
     */
    override fun run() { api.logout(this) }

    /**
     * The response body is not read. A success only triggers the clear.
     */
    override fun onSuccess(response: JSONObject) { userAccount.clearCredentials() }

    /**
     * A failed logout request still clears the credentials, so the user is never kept logged in.
     */
    override fun onError(statusCode: Int, responseCode: Int, textResponseMessage: String) { userAccount.clearCredentials() }
}
