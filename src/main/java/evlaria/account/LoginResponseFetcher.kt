/*
 * Returns a LoginResponse synchronously for credentials, validation and optional merchant.
 */
package evlaria.account

interface LoginResponseFetcher {
    fun login(
            credentials: String,
            validation: String,
            merchantUuid: String?
    ): LoginResponse
}
