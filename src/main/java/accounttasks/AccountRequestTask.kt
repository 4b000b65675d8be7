/*
 * Acts as an endpoint-change listener. When the endpoint is saved, it makes a blocking API
 * request, wraps the boolean outcome in a result object and posts that object to the callback on
 * the main thread.
 */
package accounttasks

import evlaria.account.EndPointChangeListener
import evlaria.account.PhoneVerificationCodeRequest
import evlaria.account.ResetPasswordRequestCallback
import evlaria.account.UserAccount
import evlaria.content.ResultCallback

/**
 * Once the endpoints are refreshed, sends an account request for [identity] and hands the outcome
 * to [callback] on the main thread: kind 0 asks for a password reset e-mail, kind 1 for a phone
 * verification code.
 */
class AccountRequestTask(
    private val userAccount: UserAccount,
    private val identity: String,
    private val callback: ResultCallback<*>,
    private val kind: Int,
) : EndPointChangeListener {
    @Suppress("UNCHECKED_CAST")
    override fun onEndpointSaved() {
        // A true return maps to a null error and false to NETWORK_ERROR. Any kind other than 0
        // takes the phone branch.
        val result: Any = if (kind == 0) {
            ResetPasswordRequestCallback(if (userAccount.apiManager.requestResendPassword(identity)) null
                else ResetPasswordRequestCallback.Error.NETWORK_ERROR)
        } else {
            PhoneVerificationCodeRequest(if (userAccount.apiManager.requestPhoneVerificationCode(identity)) null
                else PhoneVerificationCodeRequest.Error.NETWORK_ERROR)
        }
        // The cast is unchecked, so the callback's type argument must match the result class for
        // this kind; a mismatch fails only inside onResult.
        userAccount.executors.mainThread().execute { (callback as ResultCallback<Any>).onResult(result) }
    }
}
