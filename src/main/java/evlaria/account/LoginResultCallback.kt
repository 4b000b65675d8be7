/*
 * Receives the final LoginResponse; the executor calls it on the main thread.
 */
package evlaria.account

interface LoginResultCallback {
    fun onLoginResult(result: LoginResponse)
}
