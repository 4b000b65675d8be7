/*
 * Logs a user in from a token and secret for a given region, then reports a TokensRefreshStage to
 * the caller. refreshTokens checks the region, builds the login URL and runs a RefreshTokensTask
 * on the network executor. onRefreshTokensResult compares the responding user with the current
 * one: it either stops, logs the new user in directly, or clears credentials and hands off to
 * LogoutAndSetUserRunnable. The fields stay public or internal so that runnable and
 * UserLoginCallback can reach userAccount, api, executors and logTag.
 */
package evlaria.account

import account.login.RefreshTokensTask

import evlaria.SDKExecutors
import evlaria.connection.http.api.AuthenticationApi
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog
import evlaria.util.ext.isNullOrEmpty

/**
 * A class to incapsulate logic related to refresh token action
 */
open class LoginTokenActionExecutor(val userAccount: UserAccount,
                                    val endPointConfigProvider: EndPointConfigProvider,
                                    val api: AuthenticationApi,
                                    val executors: SDKExecutors) {

    /**
     * Shared with LogoutAndSetUserRunnable so both classes log under one tag.
     */
    internal val logTag = "LoginTokenExecutor"

    fun refreshTokens(region: String, token: String, secret: String, callback: ResultCallback<TokensRefreshStage>) {
        // An empty region makes no request and reports INVALID_REGION synchronously.
        if (region.isNullOrEmpty()) {
            callback.onResult(TokensRefreshStage.INVALID_REGION)
            return
        }
        BringgLog.info(logTag, "got refresh tokens when already logged-in, starting refresh tokens flow")
        // The region's API base URL is joined directly to the login path built from the token and
        // secret.
        val url = endPointConfigProvider.getApiUrl(region) + api.createLoginUrl(token, secret)
        // Runs off the caller's thread; the task gets this executor, the URL, the region and the
        // callback.
        executors.network().execute(RefreshTokensTask(this, url, region, callback))
    }

    // Decides from the login response whether the user stays, a new user is logged in, or the current one is replaced
    internal fun onRefreshTokensResult(region: String, response: LoginResponse, callback: ResultCallback<TokensRefreshStage>) {
        val currentUser = userAccount.currentUser
        val newUser = response.user?.user
        // A response without a user changes no state.
        if (newUser == null) {
            BringgLog.info(logTag, "got refresh tokens got no user, login failed, response=$response")
            callback.onResult(TokensRefreshStage.LOGIN_FAILED)
        } else if (currentUser != null && newUser.id == currentUser.id) {
            BringgLog.info(logTag, "user already logged in")
            callback.onResult(TokensRefreshStage.SAME_USER)
        } else if (userAccount.getAuthenticationToken() == null) {
            BringgLog.info(logTag, "refresh tokens logging in new user")
            userAccount.setRegion(region)
            userAccount.handleLoginResponse(region, response, UserLoginCallback(this, null))
            callback.onResult(TokensRefreshStage.LOGIN_SUCCESS)
        } else {
            // This branch is reached when a token exists and the user differs or is null. The
            // callback hears CURRENT_USER_LOGOUT first, then a second result through the runnable.
            BringgLog.info(logTag, "refresh tokens logging out current user")
            callback.onResult(TokensRefreshStage.CURRENT_USER_LOGOUT)
            userAccount.clearCredentials()
            executors.network().execute(LogoutAndSetUserRunnable(this, region, response, callback))
        }
    }
}
