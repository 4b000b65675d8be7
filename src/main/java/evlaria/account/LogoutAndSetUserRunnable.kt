/*
 * Runs the logout half of a user switch. It calls api.logout and, on success or error alike, posts
 * to the main thread a region update and handleLoginResponse for the saved response. The caller's
 * callback is wrapped in UserLoginCallback, so it receives LOGIN_SUCCESS or LOGIN_ERROR after the
 * CURRENT_USER_LOGOUT already sent.
 */
package evlaria.account

import evlaria.connection.http.callbacks.ResponseCallback
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog

import org.json.JSONObject

class LogoutAndSetUserRunnable(private val executor: LoginTokenActionExecutor,
                               private val region: String,
                               private val response: LoginResponse,
                               private val callback: ResultCallback<TokensRefreshStage>) : Runnable {

    override fun run() {
        // The new user is logged in whether or not the logout request succeeded
        executor.api.logout(object : ResponseCallback {
            override fun onSuccess(response: JSONObject) {
                logoutComplete()
            }

            override fun onError(statusCode: Int, responseCode: Int, message: String) {
                logoutComplete()
            }

            private fun logoutComplete() {
                BringgLog.info(
                        executor.logTag,
                        "refresh tokens current user logged out, starting new user login, region=$region, user=${response.user?.user}"
                )
                // userAccount is updated on the main thread, not on the network thread that ran
                // the logout.
                executor.executors.mainThread().execute {
                    executor.userAccount.setRegion(region)
                    // The callback is non-null here, so the login outcome is forwarded.
                    executor.userAccount.handleLoginResponse(region, response, UserLoginCallback(executor, callback))
                }
            }
        })
    }
}
