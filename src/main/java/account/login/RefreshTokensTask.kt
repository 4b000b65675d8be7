/*
 * Refreshes tokens in two hops. run calls the executor's API synchronously with the given URL,
 * then posts the response, region and callback to the executor's main-thread executor for
 * handling.
 */
package account.login

import evlaria.account.LoginTokenActionExecutor
import evlaria.account.TokensRefreshStage
import evlaria.content.ResultCallback

class RefreshTokensTask(
    private val executor: LoginTokenActionExecutor,
    private val url: String,
    private val region: String,
    private val callback: ResultCallback<TokensRefreshStage>,
) : Runnable {
    /**
     * Sends the refresh request on the calling (network) thread; the result is handled on the main
     * thread.
     */
    override fun run() {
        val response = executor.api.refreshTokens(url)
        executor.executors.mainThread().execute { executor.onRefreshTokensResult(region, response, callback) }
    }
}
