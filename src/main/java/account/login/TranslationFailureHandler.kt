/*
 * Ignores the thrown error and still reports login success, tagged with the
 * dynamic-translations-failure event.
 */
package account.login

import evlaria.account.LoginCallback
import evlaria.account.LoginEvent

class TranslationFailureHandler(private val callback: LoginCallback) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) { callback.onLoginSuccess(LoginEvent.DYNAMIC_TRANSLATIONS_FAILURE) }
}
