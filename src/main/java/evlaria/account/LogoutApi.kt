/*
 * Contract for a single logout call that takes and returns nothing.
 */
package evlaria.account

interface LogoutApi {

    fun logout()
}
