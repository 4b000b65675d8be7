/*
 * Notified when a user logs in with region and configuration, logs out, or fails authentication.
 */
package evlaria.account

import evlaria.models.User
import evlaria.models.configuration.Configuration

interface LoginStateListener {
    fun onUserLoggedIn(region: String, user: User, configuration: Configuration)

    fun onLoggedOut()

    fun onAuthenticationError()
}
