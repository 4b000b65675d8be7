/*
 * Delivers the response held in the shared reference at run time, not at construction, to the
 * login result callback.
 */
package account.login

import evlaria.account.LoginResponse
import evlaria.account.LoginResultCallback
import kotlin.jvm.internal.Ref

class LoginResultRunnable(
    private val callback: LoginResultCallback,
    private val responseRef: Ref.ObjectRef<LoginResponse>,
) : Runnable {
    override fun run() { callback.onLoginResult(responseRef.element) }
}
