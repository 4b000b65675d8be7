/*
 * Supplies the signed-in user, possibly null, together with their credentials.
 */
package evlaria.providers

import evlaria.account.UserCredentials
import evlaria.models.User

interface LocalUserProvider {

    val currentUser: User?

    val userCredentials: UserCredentials

}
