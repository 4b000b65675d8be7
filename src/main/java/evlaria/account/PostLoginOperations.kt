/*
 * Applies the configuration JSON received at login, then decides how strings are handled. The
 * remote translations flag is read back from the provider. When it is on, remote strings are
 * updated with callbacks that report the login result. When it is off, stored strings are cleared
 * and success is reported at once. An exception thrown during these steps reports INVALID_RESPONSE
 * instead.
 */
package evlaria.account

import account.login.LoginSuccessCallback
import account.login.TranslationFailureHandler

import evlaria.configuration.ConfigurationUpdater
import evlaria.configuration.resources.ResourceUpdater
import evlaria.logging.BringgLog
import evlaria.providers.ConfigProvider

import org.json.JSONObject

open class PostLoginOperations(private val configurationUpdater: ConfigurationUpdater,
                               private val configurationProvider: ConfigProvider,
                               private val resourceUpdater: ResourceUpdater) {

    private val logTag = PostLoginOperations::class.java.simpleName

    fun perform(callback: LoginCallback, configuration: JSONObject) {
        try {
            configurationUpdater.updateConfiguration(configuration)
            // Read after the update so the translations flag reflects the new configuration.
            val config = configurationProvider.configuration

            if (config.isRemoteTranslationsEnabled) {
                resourceUpdater.updateStrings(
                        LoginSuccessCallback(callback),
                        TranslationFailureHandler(callback)
                )
            } else {
                resourceUpdater.clearStrings()
                callback.onLoginSuccess()
            }
        } catch (e: Exception) {
            BringgLog.error(logTag, "perform: ${e.message}")
            callback.onLoginFailed(LoginError.INVALID_RESPONSE)
        }
    }

}
