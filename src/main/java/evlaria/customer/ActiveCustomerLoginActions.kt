/*
 * Contract for customer login with token, secret and region.
 */
package evlaria.customer

import evlaria.account.LoginCallback

interface ActiveCustomerLoginActions {

    fun login(token: String, secret: String, region: String, callback: LoginCallback)

    fun logout()
}
